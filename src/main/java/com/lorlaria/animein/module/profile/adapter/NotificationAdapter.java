/*
 * Shows notifications as rows whose content is filled by NotificationViewHolder.bind; the adapter
 * only sets fonts and wires the claim button. A tap opens NotificationClaimModal for the
 * notification's id and the hosting NotificationActivity. When the modal closes after completing,
 * the notification is marked as claimed in place and every row is rebound, so bind draws the
 * claimed state.
 */
package com.lorlaria.animein.module.profile.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.profile.NotificationActivity;
import com.lorlaria.animein.module.profile.adapter.viewholder.NotificationViewHolder;
import com.lorlaria.animein.module.profile.modal.NotificationClaimModal;
import com.lorlaria.animein.module.profile.object.Notification;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Notification> notifications;
    /**
     * Passed to each claim modal so the modal can work with the screen that hosts the list.
     */
    NotificationActivity notificationActivity;

    Typeface hankenBook;

    public NotificationAdapter(ArrayList<Notification> notifications, NotificationActivity notificationActivity) {
        this.notifications = notifications;
        this.notificationActivity = notificationActivity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        // Kept local because only onCreateViewHolder applies this font, to all five text views.
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");

        View view = inflater.inflate(R.layout.row_item_notification, parent, false);
        NotificationViewHolder holder = new NotificationViewHolder(view);
        holder.labelTime.setTypeface(carlitoBold);
        holder.labelMessage.setTypeface(carlitoBold);
        holder.labelBonus.setTypeface(carlitoBold);
        holder.labelBonusDetail.setTypeface(carlitoBold);
        holder.btnClaimBonus.setTypeface(carlitoBold);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder notificationHolder = (NotificationViewHolder) holder;

        final Notification notification = notifications.get(position);

        // Text and bonus display are left to the holder, which receives the context captured in
        // onCreateViewHolder.
        notificationHolder.bind(context, notification);

        notificationHolder.btnClaimBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declared final so the dismiss listener below can ask this same modal whether it
                // finished.
                final NotificationClaimModal modal = new NotificationClaimModal(context, notification.getId(), notificationActivity);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // onDismiss runs however the dialog closes, including a cancel, so isDone
                        // separates a completed claim from a closed modal.
                        if(modal.isDone()){
                            // Changes the Notification object held in the list given to the
                            // constructor, so the new flag lasts through later binds.
                            notification.setFlag_bonus_claim("1");

                            notifyDataSetChanged();
                        }
                    }
                });
                modal.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }
}
