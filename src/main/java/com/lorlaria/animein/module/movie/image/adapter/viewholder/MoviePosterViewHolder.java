/*
 * Keeps the views of one RecyclerView row, using the same IDs and types as MovieCoverViewHolder.
 * They are found once at creation so that rebinding a recycled row needs no further lookups.
 */
package com.lorlaria.animein.module.movie.image.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;

import pl.droidsonroids.gif.GifImageView;

public class MoviePosterViewHolder extends RecyclerView.ViewHolder{

    public TextView labelUsername, labelPoint;
    public GifImageView imagePokemon;
    public ImageView imageView, imagePro, btnUp, imageRank;

    /**
     * The item layout must provide each ID as the cast type. A mismatch throws ClassCastException
     * here, and an ID missing from the layout leaves that field null for the binding code.
     */
    public MoviePosterViewHolder(View view) {
        super(view);
        labelUsername = (TextView) view.findViewById(R.id.labelUsername);
        labelPoint = (TextView) view.findViewById(R.id.labelPoint);
        imagePokemon = (GifImageView) view.findViewById(R.id.imagePokemon);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        imagePro = (ImageView) view.findViewById(R.id.imagePro);
        btnUp = (ImageView) view.findViewById(R.id.btnUp);
        imageRank = (ImageView) view.findViewById(R.id.imageRank);

    }
}
