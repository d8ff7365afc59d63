/*
 * Renders battle History records as rows with time, username, battle type, result, an optional
 * rank medal, an optional pro icon and up to three images. onCreateViewHolder inflates the row and
 * sets fonts. onBindViewHolder fills every view from the record, pushes non-empty images toward
 * the rightmost image view, and colours the type and result labels by their text. Tapping a row
 * opens ProfileActivity for that record's user.
 */
package com.lorlaria.animein.module.game.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.adapter.viewholder.HistoryViewHolder;
import com.lorlaria.animein.module.game.object.History;
import com.lorlaria.animein.module.profile.ProfileActivity;
import com.lorlaria.animein.resource.ResPro;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder and used at bind time for image loading, colours
     * and starting the profile screen.
     */
    private Context context;
    private ArrayList<History> histories;
    Typeface hankenBook, hankenLight, carlitoBold;

    public HistoryAdapter(ArrayList<History> histories) {
        this.histories = histories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from((context = parent.getContext()));
        // All three typefaces are loaded on every view holder creation, but only carlitoBold is
        // applied to the row labels here.
        hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        View view = inflater.inflate(R.layout.row_item_battle_history, parent, false);
        HistoryViewHolder viewHolder = new HistoryViewHolder(view);
        viewHolder.labelRank.setTypeface(carlitoBold);
        viewHolder.labelStatus.setTypeface(carlitoBold);
        viewHolder.labelUsername.setTypeface(carlitoBold);
        viewHolder.labelTime.setTypeface(carlitoBold);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder historiesViewHolder = (HistoryViewHolder) holder;
        History history = histories.get(position);
        TextView labelUsername = historiesViewHolder.labelUsername;
        TextView labelRank = historiesViewHolder.labelRank;
        TextView labelStatus = historiesViewHolder.labelStatus;
        TextView labelTime = historiesViewHolder.labelTime;
        ImageView iconPro = historiesViewHolder.iconPro;
        ImageView iconRank = historiesViewHolder.iconRank;
        ImageView imagePk_1 = historiesViewHolder.imagePk1;
        ImageView imagePk_2 = historiesViewHolder.imagePk2;
        ImageView imagePk_3 = historiesViewHolder.imagePk3;
        LinearLayout contentMarginMedal = historiesViewHolder.contentMarginMedal;

        labelTime.setText(history.getTime());
        // The medal is made visible again first because recycled rows may still have it hidden
        // from an earlier bind. The rank string must parse as an integer. For example, "1" and "2"
        // get their own medals, "3" through "10" share the third medal, and "0" or "11" hide it.
        iconRank.setVisibility(View.VISIBLE);
        if (Integer.parseInt(history.getRank()) == 1) {
            iconRank.setImageResource(R.drawable.ic_medal_rank_1);
        } else if (Integer.parseInt(history.getRank()) == 2) {
            iconRank.setImageResource(R.drawable.ic_medal_rank_2);
        } else if (Integer.parseInt(history.getRank()) <= 10 && Integer.parseInt(history.getRank()) != 0) {
            iconRank.setImageResource(R.drawable.ic_medal_rank_3);
        } else {
            iconRank.setVisibility(View.GONE);
        }

        labelUsername.setText(history.getUsername());
        labelRank.setText(history.getType());
        labelStatus.setText(history.getStatus());


        // A pro value of "0" hides the icon. Any other value is mapped to a drawable by ResPro.
        if (history.getPro().equalsIgnoreCase("0")) {
            iconPro.setVisibility(View.GONE);
        } else {
            iconPro.setImageResource(ResPro.getResource(history.getPro()));
            iconPro.setVisibility(View.VISIBLE);
        }

        // Images fill from the right, so the third view is decided first, and the other two may
        // move into it when it is empty. INVISIBLE rather than GONE keeps each view's space in the
        // row.
        if (history.getImage_pk_3().equalsIgnoreCase("")) {
            imagePk_3.setVisibility(View.INVISIBLE);
        } else {
            imagePk_3.setVisibility(View.VISIBLE);
            // A new loader is created for each image that is shown.
            PicassoImageLoadingService picassoImageLoadingService = new PicassoImageLoadingService(context);
            picassoImageLoadingService.loadImage(history.getImage_pk_3(), imagePk_3);
        }

        // The medal margin container depends on the final visibility of both the rank medal and
        // the pro icon, so it must run after both are set above.
        if (iconPro.getVisibility() == View.VISIBLE || iconRank.getVisibility() == View.VISIBLE) {
            contentMarginMedal.setVisibility(View.VISIBLE);
        } else {
            contentMarginMedal.setVisibility(View.GONE);
        }

        // If the third image was empty, the second image is drawn in the third view and the second
        // view stays blank.
        if (history.getImage_pk_2().equalsIgnoreCase("")) {
            imagePk_2.setVisibility(View.INVISIBLE);
        } else {
            if (imagePk_3.getVisibility() == View.INVISIBLE) {
                imagePk_3.setVisibility(View.VISIBLE);
                PicassoImageLoadingService picassoImageLoadingService = new PicassoImageLoadingService(context);
                picassoImageLoadingService.loadImage(history.getImage_pk_2(), imagePk_3);
                imagePk_2.setVisibility(View.INVISIBLE);
            } else {
                imagePk_2.setVisibility(View.VISIBLE);
                PicassoImageLoadingService picassoImageLoadingService = new PicassoImageLoadingService(context);
                picassoImageLoadingService.loadImage(history.getImage_pk_2(), imagePk_2);
            }

        }

        // The first image takes the rightmost view still free. For example, with image 1 = "a",
        // image 2 = "b" and image 3 empty: "b" lands in the third view, "a" lands in the second,
        // and the first view stays invisible.
        if (history.getImage_pk_1().equalsIgnoreCase("")) {
            imagePk_1.setVisibility(View.INVISIBLE);
        } else {
            if (imagePk_3.getVisibility() == View.INVISIBLE) {
                imagePk_3.setVisibility(View.VISIBLE);
                PicassoImageLoadingService picassoImageLoadingService = new PicassoImageLoadingService(context);
                picassoImageLoadingService.loadImage(history.getImage_pk_1(), imagePk_3);
                imagePk_2.setVisibility(View.INVISIBLE);
                imagePk_1.setVisibility(View.INVISIBLE);
            } else if (imagePk_2.getVisibility() == View.INVISIBLE) {
                imagePk_2.setVisibility(View.VISIBLE);
                PicassoImageLoadingService picassoImageLoadingService = new PicassoImageLoadingService(context);
                picassoImageLoadingService.loadImage(history.getImage_pk_1(), imagePk_2);
                imagePk_1.setVisibility(View.INVISIBLE);
            } else {
                imagePk_1.setVisibility(View.VISIBLE);
                PicassoImageLoadingService picassoImageLoadingService = new PicassoImageLoadingService(context);
                picassoImageLoadingService.loadImage(history.getImage_pk_1(), imagePk_1);
            }

        }


        // The type is compared without case: RANK gets the main colour, VS gets the info colour,
        // and anything else gets the secondary text colour.
        if (history.getType().equalsIgnoreCase("RANK")) {
            labelRank.setTextColor(context.getResources().getColor(R.color.main));
        } else if (history.getType().equalsIgnoreCase("VS")) {
            labelRank.setTextColor(context.getResources().getColor(R.color.info));
        } else {
            labelRank.setTextColor(context.getResources().getColor(R.color.text_secondary));
        }

        // The result is coloured the same way: WIN is success, LOSE is danger, and any other
        // status is warning.
        if (history.getStatus().equalsIgnoreCase("WIN")) {
            labelStatus.setTextColor(context.getResources().getColor(R.color.success));
        } else if (history.getStatus().equalsIgnoreCase("LOSE")) {
            labelStatus.setTextColor(context.getResources().getColor(R.color.danger));
        } else {
            labelStatus.setTextColor(context.getResources().getColor(R.color.warning));
        }

        // The profile screen is given the record's user id and username as extras.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, ProfileActivity.class);
                myIntent.putExtra("id_user", history.getId_user());
                myIntent.putExtra("username", history.getUsername());
                context.startActivity(myIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

}
