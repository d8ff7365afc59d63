package com.lorlaria.animein.support;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads an image URL into an ImageView through Picasso.
 */
public class PicassoImageLoadingService {

    private final Context context;

    public PicassoImageLoadingService(Context context) {
        this.context = context;
    }

    /** An empty or null URL clears the view instead of loading (Picasso refuses an empty path). */
    public void loadImage(String url, ImageView imageView) {
        Picasso.with(context).load(url == null || url.isEmpty() ? null : url).into(imageView);
    }
}
