/*
 * Holds the views of one long movie row and fills them from a Movie. The constructor looks each
 * view up once by id. bind copies title, genre, synopsis, views, favorites and year into the six
 * labels, then has Glide load the poster, falling back to bg_episode when that load fails.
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
 * A movie row (row_item_movie_long): the card's fields plus the synopsis beside the poster.
 */
public class MovieLongViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView labelGenre, labelTitle, labelDesc, labelViews, labelDate, labelFavorites;

    /**
     * Looks the views up once per inflated row, so bind needs no findViewById when rows are
     * recycled; the casts assume the layout holds an ImageView and TextViews under these ids.
     */
    public MovieLongViewHolder(View view) {
        super(view);
        image = (ImageView) view.findViewById(R.id.image);
        labelGenre = (TextView) view.findViewById(R.id.labelGenre);
        labelTitle = (TextView) view.findViewById(R.id.labelTitle);
        labelDesc = (TextView) view.findViewById(R.id.labelDesc);
        labelViews = (TextView) view.findViewById(R.id.labelViews);
        labelDate = (TextView) view.findViewById(R.id.labelDate);
        labelFavorites = (TextView) view.findViewById(R.id.labelFavorites);
    }

    public void bind(Context context, Movie movie) {
        labelTitle.setText(movie.getTitle());
        labelGenre.setText(movie.getGenre());
        labelDesc.setText(movie.getSynopsis());
        labelViews.setText(movie.getViews());
        labelFavorites.setText(movie.getFavorites());
        labelDate.setText(movie.getYear());
        // Glide ties the load to context's lifecycle, and a new load into the same image view
        // replaces the pending one from the row's previous movie.
        Glide.with(context).load(movie.getImage_poster()).error(R.drawable.bg_episode).into(image);
    }
}
