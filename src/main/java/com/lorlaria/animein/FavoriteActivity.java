/*
 * Hosts the favourites list fragment and a share toggle whose label shows flag_movie, which is
 * kept as "Y" or "N". A tap sends the opposite flag to the server. Only the success callback
 * stores the new flag and relabels the button, so a failed request leaves the screen as it was.
 * One NetCaller, built in onCreate, serves every toggle request.
 */
package com.lorlaria.animein;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlaria.animein.fragment.MovieListFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.support.RootActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's favourite movies (MovieListFragment, USER_FAVORITE). The extra "flag_movie" ("Y" or
 * "N", from the profile data) tells whether the list is shared on the user's profile; the share
 * button switches it.
 */
public class FavoriteActivity extends RootActivity {

    private String flag_movie;
    private TextView btnShare;
    private NetCaller net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        // Built once and reused by doShare; errors go to renderAppError.
        net = NetCaller.forActivity(this, this, this::renderAppError);

        // null before the profile's first load: not shared.
        flag_movie = "Y".equalsIgnoreCase(getIntent().getStringExtra("flag_movie")) ? "Y" : "N";

        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        ((TextView) findViewById(R.id.labelHeader)).setTypeface(bold);
        btnShare = findViewById(R.id.btnShare);
        btnShare.setTypeface(bold);
        showShare();

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite state: "Y" becomes "N", and "N" becomes "Y".
                doShare(flag_movie.equals("Y") ? "N" : "Y");
            }
        });

        // VIEW_GRID 0 selects the grid layout, and any other value selects the list.
        MovieListFragment.LayoutType layoutType = SessionManager.getInt(getContext(), "VIEW_GRID") == 0
                ? MovieListFragment.LayoutType.GRID : MovieListFragment.LayoutType.LIST;
        // After recreation the fragment manager restores the list fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, MovieListFragment.newInstance(
                    layoutType, MovieListFragment.DataSort.EMPTY, MovieListFragment.EndpointType.USER_FAVORITE,
                    new HashMap<>())).commit();
        }
    }

    private void showShare() {
        btnShare.setText(flag_movie.equals("Y") ? "Dibagikan di profil" : "Tidak dibagikan");
    }

    private void doShare(String flag) {
        Map<String, String> params = new HashMap<>();
        params.put("flag_movie", flag);

        net.enqueue(ApiHub.user().userFavoriteShare(params), env -> {
            // Stored only after success, so the button text follows the server's state.
            flag_movie = flag;
            showShare();
        }, this::showLoading, this::hideLoading);
    }
}
