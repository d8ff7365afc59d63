/*
 * Lists a movie's trailers and opens the chosen trailer's link outside the app. Holders get their
 * fonts once when created; binding passes the context and Trailer to TrailerViewHolder.bind and
 * sets two click listeners. Both the play button and the thumbnail send an ACTION_VIEW intent
 * built from the trailer's YouTube URL, so Android chooses which installed app or browser opens
 * it.
 */
package com.lorlaria.animein.module.movie.episode.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.movie.episode.adapter.viewholder.TrailerViewHolder;
import com.lorlaria.animein.module.movie.episode.object.Trailer;

import java.util.ArrayList;

public class TrailerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Trailer> trailers;
    /**
     * Taken from the parent in onCreateViewHolder; the click listeners use it later to start the
     * viewing intent.
     */
    private Context context;
    Typeface hankenBook, carlitoBold;

    public TrailerAdapter(ArrayList<Trailer> trailers) {
        this.trailers = trailers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        view = inflater.inflate(R.layout.row_item_movie_trailer_new, parent, false);
        viewHolder = new TrailerViewHolder(view);

        ((TrailerViewHolder)viewHolder).labelName.setTypeface(carlitoBold);
        ((TrailerViewHolder)viewHolder).labelTime.setTypeface(hankenBook);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TrailerViewHolder vHolder = (TrailerViewHolder) holder;
        final Trailer trailer = trailers.get(position);

        // The row's text and image are filled in by bind; this adapter adds only the click
        // handling.
        vHolder.bind(context, trailer);

        vHolder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL string is parsed as it stands, without checking its scheme or host
                // before it is handed to the system.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(trailer.getUrl_youtube()));
                context.startActivity(intent);
            }
        });

        // The thumbnail repeats the play button's action, so tapping anywhere on the image also
        // starts the trailer.
        vHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(trailer.getUrl_youtube()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return trailers.size();
    }
}
