/*
 * Checks that MovieLongAdapter picks its view holder class from its view type. With the default
 * type it creates a MovieViewHolder, and after setViewType(VT_ID_LONG) it creates a
 * MovieLongViewHolder.
 */
package com.lorlaria.animein.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lorlaria.animein.adapter.viewholder.MovieLongViewHolder;
import com.lorlaria.animein.adapter.viewholder.MovieViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MovieLongAdapterTest {

    @Test
    public void eachViewTypeInflatesItsOwnRow() {
        // The parent gets a real activity context so that the row layouts can be inflated into it.
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        MovieLongAdapter adapter = new MovieLongAdapter(new ArrayList<>());
        // The list is empty, so position 0 has no item; the test relies on the view type coming
        // from the adapter's setting alone.
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)) instanceof MovieViewHolder);
        adapter.setViewType(MovieLongAdapter.VT_ID_LONG);
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)) instanceof MovieLongViewHolder);
    }
}
