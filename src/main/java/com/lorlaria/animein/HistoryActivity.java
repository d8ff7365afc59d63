/*
 * Hosts the watch-history list fragment under a header and a back button, and chooses a grid or a
 * list from the stored VIEW_GRID setting. Unlike the favourites screen, it calls the newInstance
 * form without a sort argument and passes an empty parameter map.
 */
package com.lorlaria.animein;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlaria.animein.fragment.MovieListFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.support.RootActivity;

import java.util.HashMap;

/** The movies the user watched (MovieListFragment, USER_HISTORY). Opened without extras. */
public class HistoryActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        ((TextView) findViewById(R.id.labelHeader)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf"));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // VIEW_GRID 0 selects the grid layout, and any other value selects the list.
        MovieListFragment.LayoutType layoutType = SessionManager.getInt(getContext(), "VIEW_GRID") == 0
                ? MovieListFragment.LayoutType.GRID : MovieListFragment.LayoutType.LIST;
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, MovieListFragment.newInstance(
                    layoutType, MovieListFragment.EndpointType.USER_HISTORY, new HashMap<>())).commit();
        }
    }
}
