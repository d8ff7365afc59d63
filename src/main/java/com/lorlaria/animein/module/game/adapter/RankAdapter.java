/*
 * Fills ranking rows in a RecyclerView from a list of Rank entries. onCreateViewHolder inflates
 * the row layout, stores the parent's Context in a field and sets a bold font on the three labels.
 * onBindViewHolder fills each row from the entry at its position, and later reuses that stored
 * Context for image loading and for the click that opens ProfileActivity. Up to three images per
 * entry are packed so filled slots start at imagePk3 and move toward imagePk1, and empty slots
 * stay INVISIBLE so the row keeps its width.
 */
package com.lorlaria.animein.module.game.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.adapter.viewholder.RankViewHolder;
import com.lorlaria.animein.module.game.object.Rank;
import com.lorlaria.animein.module.profile.ProfileActivity;
import com.lorlaria.animein.resource.ResPro;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set on every onCreateViewHolder call. A holder is always created before it is bound, so
     * onBindViewHolder and the click listener find it set.
     */
    private Context context;
    private ArrayList <Rank> ranks;
    /**
     * Reloaded from assets each time a row view is created, but only carlitoBold is applied to any
     * view.
     */
    Typeface hankenBook, hankenLight, carlitoBold;


    /**
     * Keeps the caller's list reference, so changes to that list appear once the adapter is
     * notified.
     */
    public RankAdapter(ArrayList <Rank> ranks) {
        this.ranks = ranks;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        hankenBook = Typeface.createFromAsset(context.getAssets(),  "fonts/Hanken-Book.ttf");
        hankenLight = Typeface.createFromAsset(context.getAssets(),  "fonts/Hanken-Light.ttf");
        carlitoBold = Typeface.createFromAsset(context.getAssets(),  "fonts/Carlito-Bold.ttf");

        view = inflater.inflate(R.layout.row_item_battle_rank,parent,false);
        RankViewHolder holder = new RankViewHolder(view);

        holder.labelRank.setTypeface(carlitoBold);
        holder.labelBp.setTypeface(carlitoBold);
        holder.labelUsername.setTypeface(carlitoBold);

        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Rank rank = ranks.get(position);
        final RankViewHolder rankViewHolder = (RankViewHolder) holder;

        TextView labelUsername = rankViewHolder.labelUsername;
        TextView labelRank = rankViewHolder.labelRank;
        TextView labelBp = rankViewHolder.labelBp;
        ImageView iconPro = rankViewHolder.iconPro;
        ImageView iconRank = rankViewHolder.iconRank;
        ImageView imagePk1 = rankViewHolder.imagePk1;
        ImageView imagePk2 = rankViewHolder.imagePk2;
        ImageView imagePk3 = rankViewHolder.imagePk3;
        LinearLayout contentMarginMedal = rankViewHolder.contentMarginMedal;

        labelUsername.setText(rank.getUsername());
        labelRank.setText("TOP "+rank.getRank());
        labelBp.setText(rank.getBp()+" BP");

        // A pro value of "0" hides the badge; any other value is mapped to a drawable through
        // ResPro.getResource.
        if (rank.getPro().equalsIgnoreCase("0")) {
            iconPro.setVisibility(View.GONE);
        } else {
            iconPro.setImageResource(ResPro.getResource(rank.getPro()));
            iconPro.setVisibility(View.VISIBLE);
        }

        // Rank must parse as a decimal integer. 1 and 2 get their own medals, and any other value
        // up to 10 except 0 gets the third medal, which also covers negatives. 0 or anything above
        // 10 hides the icon; e.g. "7" shows ic_medal_rank_3 and "11" shows none.
        iconRank.setVisibility(View.VISIBLE);
        if (Integer.parseInt(rank.getRank()) == 1) {
            iconRank.setImageResource(R.drawable.ic_medal_rank_1);
        } else if (Integer.parseInt(rank.getRank()) == 2) {
            iconRank.setImageResource(R.drawable.ic_medal_rank_2);
        } else if (Integer.parseInt(rank.getRank()) <= 10 && Integer.parseInt(rank.getRank()) != 0) {
            iconRank.setImageResource(R.drawable.ic_medal_rank_3);
        } else {
            iconRank.setVisibility(View.GONE);
        }

        // imagePk3 is filled first. An empty string means no image, and INVISIBLE rather than GONE
        // keeps the slot's space.
        if (rank.getImage_pk_3().equalsIgnoreCase("")) {
            imagePk3.setVisibility(View.INVISIBLE);
        } else {
            imagePk3.setVisibility(View.VISIBLE);
            PicassoImageLoadingService service = new PicassoImageLoadingService(context);
            service.loadImage(rank.getImage_pk_3(), imagePk3);
        }

        // Runs after both icons are final, so the spacer shows whenever the pro icon, the rank
        // icon or both are visible.
        if (iconPro.getVisibility() == View.VISIBLE || iconRank.getVisibility() == View.VISIBLE) {
            contentMarginMedal.setVisibility(View.VISIBLE);
        } else {
            contentMarginMedal.setVisibility(View.GONE);
        }

        // If imagePk3 is still free, the second image moves into it and imagePk2 stays INVISIBLE,
        // which is what the next block tests to decide where the first image goes.
        if (rank.getImage_pk_2().equalsIgnoreCase("")) {
            imagePk2.setVisibility(View.INVISIBLE);
        } else {
            if (imagePk3.getVisibility() == View.INVISIBLE) {
                imagePk3.setVisibility(View.VISIBLE);
                PicassoImageLoadingService service = new PicassoImageLoadingService(context);
                service.loadImage(rank.getImage_pk_2(), imagePk3);
                imagePk2.setVisibility(View.INVISIBLE);
            } else {
                imagePk2.setVisibility(View.VISIBLE);
                PicassoImageLoadingService service = new PicassoImageLoadingService(context);
                service.loadImage(rank.getImage_pk_2(), imagePk2);
            }
        }

        // The first image takes the highest-numbered free slot. With only image_pk_1 set, imagePk3
        // and imagePk2 are both INVISIBLE, so it loads into imagePk3. With image_pk_2 and
        // image_pk_1 set but not image_pk_3, image_pk_2 already sits in imagePk3, so image_pk_1
        // loads into imagePk2 and imagePk1 stays hidden.
        if (rank.getImage_pk_1().equalsIgnoreCase("")) {
            imagePk1.setVisibility(View.INVISIBLE);
        } else {
            if (imagePk3.getVisibility() == View.INVISIBLE) {
                imagePk3.setVisibility(View.VISIBLE);
                PicassoImageLoadingService service = new PicassoImageLoadingService(context);
                service.loadImage(rank.getImage_pk_1(), imagePk3);
                imagePk2.setVisibility(View.INVISIBLE);
                imagePk1.setVisibility(View.INVISIBLE);
            } else {
                if (imagePk2.getVisibility() == View.INVISIBLE) {
                    imagePk2.setVisibility(View.VISIBLE);
                    PicassoImageLoadingService service = new PicassoImageLoadingService(context);
                    service.loadImage(rank.getImage_pk_1(), imagePk2);
                    imagePk1.setVisibility(View.INVISIBLE);
                } else {
                    imagePk1.setVisibility(View.VISIBLE);
                    PicassoImageLoadingService service = new PicassoImageLoadingService(context);
                    service.loadImage(rank.getImage_pk_1(), imagePk1);
                }
            }
        }

        // Replaces any listener left on a recycled row view. The captured rank is this position's
        // entry, and its id_user and username go to ProfileActivity as extras.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("id_user", rank.getId_user());
                intent.putExtra("username", rank.getUsername());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return ranks.size();
    }


}
