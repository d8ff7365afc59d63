/*
 * Holds the views of one season card; the adapter writes the season, the view and favourite
 * counts, and the image.
 */
package com.lorlaria.animein.module.movie.episode.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;

/**
 * One season card of the carousel; MovieSeasonAdapter fills it.
 */
public class MovieSeasonViewHolder extends RecyclerView.ViewHolder {

    public TextView labelSeason, labelViews, labelFavorites;
    public ImageView imageView;

    /**
     * Views are found once here and reused on every bind.
     */
    public MovieSeasonViewHolder(View view) {
        super(view);
        labelSeason = (TextView) view.findViewById(R.id.labelSeason);
        labelViews = (TextView) view.findViewById(R.id.labelViews);
        labelFavorites = (TextView) view.findViewById(R.id.labelFavorites);
        imageView = (ImageView) view.findViewById(R.id.imageView);
    }
}
