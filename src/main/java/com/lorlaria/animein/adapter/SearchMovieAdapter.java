/*
 * Reuses ArrayAdapter's inflation of row_item_search and only swaps the text it writes.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.object.Movie;

import java.util.ArrayList;

/** The #movie suggestions under the chat input: one title a row. */
public class SearchMovieAdapter extends ArrayAdapter<Movie> {

    public SearchMovieAdapter(Context context, ArrayList<Movie> movies) {
        super(context, R.layout.row_item_search, movies);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no field id, ArrayAdapter needs the layout root to be a TextView, which the cast
        // also relies on. The text it set from toString is replaced; for example, title Title
        // becomes #Title.
        View v = super.getView(position, convertView, parent);
        ((TextView) v).setText("#" + getItem(position).getTitle());
        return v;
    }
}
