/*
 * Holds the views of one movie card and fills them from a Movie. The constructor finds each view
 * once by id. bind sets title, genre, views, favorites and year, then loads the poster with Glide,
 * falling back to bg_episode when the load fails. It is the long row without the synopsis label.
 */
package com.lorlaria.animein.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlaria.animein.R;
import com.lorlaria.animein.object.Movie;

/**
 * A movie card (row_item_movie): poster, title, genre, views, favorites and year.
 */
public class MovieViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView labelGenre, labelTitle, labelViews, labelDate, labelFavorites;

    /**
     * Caches the views once per inflated card, so rebinding while scrolling reuses them.
     */
    public MovieViewHolder(View view) {
        super(view);
        image = (ImageView) view.findViewById(R.id.image);
        labelGenre = (TextView) view.findViewById(R.id.labelGenre);
        labelTitle = (TextView) view.findViewById(R.id.labelTitle);
        labelViews = (TextView) view.findViewById(R.id.labelViews);
        labelDate = (TextView) view.findViewById(R.id.labelDate);
        labelFavorites = (TextView) view.findViewById(R.id.labelFavorites);
    }

    public void bind(Context context, Movie movie) {
        labelTitle.setText(movie.getTitle());
        labelGenre.setText(movie.getGenre());
        labelViews.setText(movie.getViews());
        labelFavorites.setText(movie.getFavorites());
        labelDate.setText(movie.getYear());
        // Passing context ties Glide's request to that context's lifecycle; a new load into this
        // image view replaces any pending one from the card's previous movie.
        Glide.with(context).load(movie.getImage_poster()).error(R.drawable.bg_episode).into(image);
    }
}
