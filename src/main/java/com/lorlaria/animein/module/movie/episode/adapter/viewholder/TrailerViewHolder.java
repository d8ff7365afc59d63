/*
 * Fills one trailer row: name and time as text, and the thumbnail loaded through Picasso. The
 * views are looked up once per holder, and the clicks on the holder's views are set by the
 * adapter.
 */
package com.lorlaria.animein.module.movie.episode.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.movie.episode.object.Trailer;
import com.lorlaria.animein.support.PicassoImageLoadingService;

/**
 * One trailer: thumbnail, name and time. TrailerAdapter sets the clicks of btnPlay and imageView.
 */
public class TrailerViewHolder extends RecyclerView.ViewHolder {

    public TextView labelName, labelTime;
    public View btnPlay;
    public ImageView imageView;

    public TrailerViewHolder(View view) {
        super(view);
        labelName = (TextView) view.findViewById(R.id.labelName);
        labelTime = (TextView) view.findViewById(R.id.labelTime);
        btnPlay = view.findViewById(R.id.btnPlay);
        imageView = (ImageView) view.findViewById(R.id.imageView);
    }

    /**
     * A new loading service is made on each bind. All three views are rewritten, so a recycled row
     * shows only this trailer.
     */
    public void bind(Context context, Trailer trailer) {
        labelName.setText(trailer.getName());
        labelTime.setText(trailer.getTime());
        new PicassoImageLoadingService(context).loadImage(trailer.getThumbnail(), imageView);
    }
}
