/*
 * Lists medals in an ArrayAdapter, one image per row, reusing recycled row views and loading each
 * image through PicassoImageLoadingService.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.profile.object.Medal;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class MedalAdapter extends ArrayAdapter<Medal> {
    private ArrayList<Medal> medals;
    private Context context;

    public MedalAdapter(Context context, ArrayList<Medal> medals) {
        super(context, R.layout.row_item_medal, medals);
        this.context = context;
        this.medals = medals;
    }

    @Override
    public Medal getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Medal medal = getItem(position);
        View v = convertView;
        // Inflates only when no recycled row is passed in; otherwise the old row is refilled, so
        // every view set here must be set again on each call.
        if (v == null) {

            LayoutInflater li = LayoutInflater.from(getContext());
            v = li.inflate(R.layout.row_item_medal, parent, false);

        }

        ImageView imgView = (ImageView) v.findViewById(R.id.imageView);
        // A new loading service is built on every getView call, using the context stored by the
        // constructor.
        PicassoImageLoadingService preloadingService = new PicassoImageLoadingService(context);
        preloadingService.loadImage(medal.getImage(), imgView);

        return v;
    }
}
