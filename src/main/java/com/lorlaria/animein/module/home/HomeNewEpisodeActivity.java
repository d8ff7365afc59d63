/*
 * Shows a screen of new home episodes in a MovieListFragment and lets the user switch between grid
 * and list layouts. The toggle stores an int under "VIEW_GRID" through SessionManager.
 * loadFragment reads that value, picks the layout, updates the toggle icon and replaces the
 * fragment so the list is rebuilt in the chosen layout.
 */
package com.lorlaria.animein.module.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lorlaria.animein.R;
import com.lorlaria.animein.fragment.MovieListFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.support.RootActivity;

import java.util.HashMap;
import java.util.Map;

public class HomeNewEpisodeActivity extends RootActivity {
    MovieListFragment.LayoutType layoutType;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_new_episode);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored value: 0 becomes 1, and any other value becomes 0. The screen
                // then reloads so the new layout shows at once.
                if (SessionManager.getInt(getContext(), "VIEW_GRID") == 0) {
                    SessionManager.saveUserFieldInt(getContext(), "VIEW_GRID", 1);
                }
                else {
                    SessionManager.saveUserFieldInt(getContext(), "VIEW_GRID", 0);
                }
                loadFragment();
            }
        });

        loadFragment();
    }

    private void loadFragment() {
        // A stored 0 selects GRID and any other value selects LIST.
        if (SessionManager.getInt(getContext(), "VIEW_GRID") == 0) {
            layoutType = MovieListFragment.LayoutType.GRID;
        }
        else {
            layoutType = MovieListFragment.LayoutType.LIST;
        }

        ImageView btnView = ((ImageView) findViewById(R.id.btnView));
        if (layoutType == MovieListFragment.LayoutType.GRID) {
            btnView.setImageResource(R.drawable.ic_type_grid);
        }
        else if (layoutType == MovieListFragment.LayoutType.LIST) {
            btnView.setImageResource(R.drawable.ic_type_list);
        }

        Map<String, String> params = new HashMap<>();
        // Each load asks the HOME_EPISODE endpoint with a "limit" of "27". The replace call
        // discards the previous fragment instance in the container.
        params.put("limit", "27");
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFragmentList, MovieListFragment.newInstance(layoutType, MovieListFragment.EndpointType.HOME_EPISODE, params)).commit();
    }
}
