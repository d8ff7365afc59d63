/*
 * Lists video sources for a dialog, reusing recycled rows and highlighting the source whose link
 * matches curLink.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.stream.object.Video;

import java.util.ArrayList;

/**
 * The sources of the quality dialog: name and quality, the one playing (its link is curLink) marked.
 */
public class VideoAdapter extends ArrayAdapter<Video> {

    private final String curLink;
    private final int resource;
    private final Typeface face;

    public VideoAdapter(Context context, ArrayList<Video> videos, String curLink, int resource) {
        super(context, resource, videos);
        this.curLink = curLink;
        this.resource = resource;
        // Loaded once per adapter and applied to each row in getView.
        face = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled view is reused as is, since every field it shows is overwritten below.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        Video video = getItem(position);
        TextView labelName = view.findViewById(R.id.labelName);
        TextView labelQuality = view.findViewById(R.id.labelQuality);
        labelName.setTypeface(face);
        labelQuality.setTypeface(face);
        labelName.setText(video.getName());
        labelQuality.setText(video.getQuality());
        // curLink must be non-null, as equalsIgnoreCase is called on it. A match in any letter
        // case turns the row to the main color, and every other row is reset to the text color, so
        // recycled rows lose an old highlight.
        int color = getContext().getResources().getColor(curLink.equalsIgnoreCase(video.getLink()) ? R.color.main : R.color.text);
        labelName.setTextColor(color);
        labelQuality.setTextColor(color);
        return view;
    }
}
