/*
 * Caches the views of one row: a name label, view and like counts, a GIF image view, icons named
 * pro and rank, and a layout container. Each view is found by id once in the constructor. Filling
 * the views and choosing what to show is left to whatever binds the row.
 */
package com.lorlaria.animein.module.profile.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;

import pl.droidsonroids.gif.GifImageView;

public class LoveViewHolder extends RecyclerView.ViewHolder {
    public TextView labelName;
    public TextView labelViews;
    public TextView labelLikes;
    public GifImageView imageView;
    public ImageView iconPro;
    public ImageView iconRank;
    public LinearLayout contentMarginMedal;

    public LoveViewHolder(@NonNull View itemView) {
        super(itemView);

        labelName = itemView.findViewById(R.id.labelName);
        labelViews = itemView.findViewById(R.id.labelViews);
        labelLikes = itemView.findViewById(R.id.labelLikes);
        imageView = itemView.findViewById(R.id.imageView);
        iconPro = itemView.findViewById(R.id.iconPro);
        iconRank = itemView.findViewById(R.id.iconRank);
        contentMarginMedal = itemView.findViewById(R.id.contentMarginMedal);
    }
}
