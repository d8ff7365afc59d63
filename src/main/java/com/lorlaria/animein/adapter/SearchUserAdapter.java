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
import com.lorlaria.animein.object.User;

import java.util.ArrayList;

/** The @mention suggestions under the chat input: one username a row. */
public class SearchUserAdapter extends ArrayAdapter<User> {

    public SearchUserAdapter(Context context, ArrayList<User> users) {
        super(context, R.layout.row_item_search, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of row_item_search must be a TextView, both for ArrayAdapter and for the cast.
        // The default text is replaced by the username after @; for example, name becomes @name.
        View v = super.getView(position, convertView, parent);
        ((TextView) v).setText("@" + getItem(position).getUsername());
        return v;
    }
}
