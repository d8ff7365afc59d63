/*
 * Shows a list of Banned entries as rows and lets the user vote on one by tapping its row.
 * onCreateViewHolder inflates each row and sets its fonts, and onBindViewHolder fills the row
 * through BannedViewHolder.bind. A tap opens a BannedVoteModal. When that dialog closes after a
 * completed vote, the entry's local vote count goes up by one, the list is redrawn, and the
 * hosting BannedActivity is reset.
 */
package com.lorlaria.animein.module.game.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.BannedActivity;
import com.lorlaria.animein.module.game.adapter.viewholder.BannedViewHolder;
import com.lorlaria.animein.module.game.modal.BannedVoteModal;
import com.lorlaria.animein.module.game.object.Banned;

import java.util.ArrayList;

public class BannedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Captured from the parent in onCreateViewHolder, so it is null until the first row is
     * created. The click handler casts it to BannedActivity.
     */
    private Context context;
    private ArrayList<Banned> banneds;
    Typeface hankenBook;

    public BannedAdapter(ArrayList<Banned> banneds) {
        this.banneds = banneds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from((context = parent.getContext()));
        // The font is read from assets again each time a view holder is created.
        hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");

        View view = inflater.inflate(R.layout.row_item_battle_banned, parent, false);
        BannedViewHolder viewHolder = new BannedViewHolder(view);
        viewHolder.labelName.setTypeface(hankenBook);
        viewHolder.labelCode.setTypeface(hankenBook);
        viewHolder.labelVotes.setTypeface(hankenBook);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannedViewHolder bannedViewHolder = (BannedViewHolder) holder;
        Banned banned = banneds.get(position);
        bannedViewHolder.bind(context, banned);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vote modal needs a lifecycle owner taken from the row's view tree. If there
                // is none, the tap does nothing.
                LifecycleOwner lc = ViewTreeLifecycleOwner.get(holder.itemView);

                if (lc != null) {
                    BannedVoteModal modal = new BannedVoteModal(context, banned, lc);
                    modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Only a vote the modal reports as done counts, and any other
                            // dismissal changes nothing. Bumping the in-memory count lets the row
                            // show the new total without reloading the list.
                            if (modal.isDone()) {
                                banned.setVotes(banned.getVotes() + 1);
                                notifyDataSetChanged();
                                ((BannedActivity)context).reset();
                            }
                        }
                    });
                    modal.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return banneds.size();
    }
}
