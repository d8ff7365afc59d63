/*
 * Fills a list of genre chips from GenreUser items, styling each chip as chosen or not chosen.
 * ArrayAdapter keeps the list and supplies items, and getView reuses a recycled row when one is
 * given before filling in the name, font, colour and background.
 */
package com.lorlaria.animein.module.movie.episode.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.movie.episode.object.GenreUser;
import com.lorlaria.animein.support.ColorResPicker;

import java.util.ArrayList;

public class GenreUserAdapter extends ArrayAdapter<GenreUser> {

    private ArrayList<GenreUser> genreUsers;
    private Context context;

    /**
     * The same list is passed to the superclass, which is where getItem and the item count read
     * from.
     */
    public GenreUserAdapter(@NonNull Context context, ArrayList<GenreUser> genreUsers) {
        super(context, R.layout.row_item_movie_info_genre, genreUsers);
        this.context = context;
        this.genreUsers = genreUsers;
    }

    /**
     * This only delegates to ArrayAdapter, so it returns the element at that position of the list
     * passed in.
     */
    @Nullable
    @Override
    public GenreUser getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        GenreUser item = getItem(position);
        View listItem = convertView;

        // Check if an existing view is being reused, otherwise inflate the view
        if (listItem == null) {
            listItem = LayoutInflater.from(getContext()).inflate(R.layout.row_item_movie_info_genre, parent, false);
        }

        // Lookup view for data population
        TextView labelName = (TextView) listItem.findViewById(R.id.labelName);
        LinearLayout content = (LinearLayout) listItem.findViewById(R.id.content);
        // The font is loaded from assets on every getView call, not cached.
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");

        // Populate the data into the template view using the data object
        labelName.setTypeface(hankenLight);
        labelName.setText(item.getName());

        // Both branches set the colour and the background, because a reused convertView still
        // shows the previous item's chosen or unchosen style.
        if (!item.isChoose()){
            labelName.setTextColor(ColorResPicker.getColor(context, R.color.text));
            content.setBackgroundResource(R.drawable.border_edit_text);
        } else {
            labelName.setTextColor(ColorResPicker.getColor(context, R.color.text_light));
            content.setBackgroundResource(R.drawable.border_button_primary);
        }

        // Return the completed view to render on screen
        return listItem;
    }
}
