/*
 * Shows banned candidates in a three-column grid and a label naming who is banned next. getData
 * loads the list from userBattleBannedList into a new BannedAdapter, and reset fills the label
 * from userBattleBannedInfoNext. getData passes reset in the slot where other calls pass
 * hideLoading, so the label request follows the list request. Pull-to-refresh runs getData again.
 * Both requests send an empty parameter map and report errors through renderAppError.
 */
package com.lorlaria.animein.module.game;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.adapter.BannedAdapter;
import com.lorlaria.animein.module.game.object.Banned;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Pokémon that can be voted off battles, with their votes, and the ones banned next. A tap on
 * a row opens the vote (BannedAdapter); a vote that went through calls reset().
 */
public class BannedActivity extends RootActivity {

    /**
     * Grid of candidates; it gets a new adapter on each load.
     */
    private RecyclerView rv;
    /**
     * Text of the next banned names. Only reset writes it.
     */
    private TextView labelNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banned);

        Typeface semiHemat = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        TextView labelHeader = findViewById(R.id.labelHeader);
        labelHeader.setTypeface(semiHemat);
        labelNext = findViewById(R.id.labelNext);
        labelNext.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf"));
        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> finish());

        SwipeRefreshLayout swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this::getData);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        rv = findViewById(R.id.listItem);
        // Three columns per row.
        rv.setLayoutManager(new GridLayoutManager(this, 3));

        getData();
    }

    /**
     * Reloads who is banned next, which a vote can change. The rows keep their local counts.
     */
    public void reset() {
        // Each call builds its own NetCaller and ends with hideLoading, which also closes the
        // loading that getData started.
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.battle().userBattleBannedInfoNext(new HashMap<>()),
                        (Envelope env) -> {
                            JsonObject d = EnvelopeUtils.dataObj(env.data);
                            // Missing data leaves the label as it was.
                            if (d == null) return;
                            String next = "";
                            // Names are joined with a comma only between them. Both present gives
                            // "A, B", only the second gives "B", and neither gives "-".
                            for (String key : new String[]{"pokemon_banned_1", "pokemon_banned_2"}) {
                                JsonObject b = JsonHelpers.objFlexible(d, key);
                                if (b == null) continue;
                                next += (next.isEmpty() ? "" : ", ") + JsonHelpers.str(b, "name", "");
                            }
                            labelNext.setText("Banned berikutnya: " + (next.isEmpty() ? "-" : next));
                        },
                        this::showLoading,
                        this::hideLoading);
    }

    private void getData() {
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ApiHub.battle().userBattleBannedList(new HashMap<>()),
                        (Envelope env) -> {
                            JsonObject d = EnvelopeUtils.dataObj(env.data);
                            if (d == null) return;
                            // A fresh list each load, so the rows drop any locally changed votes
                            // and take the server's counts.
                            ArrayList<Banned> banneds = new ArrayList<>();
                            // The slot is the row's place at the time it is added. The first
                            // object gets 1, and the third gets 3.
                            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(d, "pokemon"), (JsonObject o) ->
                                    banneds.add(new Banned(banneds.size() + 1,
                                            JsonHelpers.str(o, "id", ""),
                                            JsonHelpers.str(o, "no", ""),
                                            JsonHelpers.str(o, "name", ""),
                                            JsonHelpers.iFlex(o, "votes_banned", 0))));
                            // Replacing the adapter redraws the whole grid.
                            rv.setAdapter(new BannedAdapter(banneds));
                        },
                        this::showLoading,
                        this::reset);
    }
}
