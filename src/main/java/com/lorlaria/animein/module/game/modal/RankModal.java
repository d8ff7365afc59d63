/*
 * Shows the battle rank list in a dialog. onCreate builds the view, wires pull-to-refresh and a
 * close button, and starts the first fetch. Each fetch, initial or from a swipe, calls the
 * rank-list endpoint, maps every object in the rank array to a Rank, and sets a fresh adapter on
 * the recycler view.
 */
package com.lorlaria.animein.module.game.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.adapter.RankAdapter;
import com.lorlaria.animein.module.game.object.Rank;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.BattleRankMapper;

import java.util.ArrayList;
import java.util.HashMap;

public class RankModal extends Dialog {

    public Context context;
    /**
     * Replaced with a new list on each successful fetch rather than mutated, so it holds only the
     * latest response.
     */
    public ArrayList<Rank> ranks = new ArrayList<>();
    RankAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    private TextView labelInternet;
    RecyclerView rv;
    /**
     * Attached in the constructor to this dialog and the lifecycle owner; getData enqueues every
     * request through it.
     */
    private DialogNetLocal.Handle netHandle;
    public RankModal(@NonNull Context context, LifecycleOwner lifecycleOwner) {
        super(context);
        this.context = context;
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), lifecycleOwner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface typeUI = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface typeUIBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_game_lobby_rank_list);

        labelInternet = (TextView) findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Each swipe repeats the full request. Results replace the list, so repeated swipes do not
        // pile up rows.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        swipeLayout.setColorSchemeColors(context.getResources().getColor(R.color.main));

        TextView btnYes = (TextView) findViewById(R.id.btnYes);
        btnYes.setTypeface(typeUIBold);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Starts from the empty list, so the recycler has an adapter before the first response
        // arrives.
        RankAdapter adapter = new RankAdapter(ranks);
        rv = (RecyclerView) findViewById(R.id.listItem);
        // With one span, the grid lays items out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Sends an empty argument map. A response without a data object returns early and keeps the
     * previous rows on screen.
     */
    private void getData() {
        HashMap<String, String> args = new HashMap<>();
        netHandle.enqueue(
                ApiHub.battle().userBattleRankList(args),
                env -> {
                    JsonObject response = EnvelopeUtils.dataObj(env.data);
                    if (response == null) return;

                    // Items the mapper returns null for are dropped, so the list can be shorter
                    // than the array. For example, three objects with one mapping to null give two
                    // rows.
                    JsonArray array = JsonHelpers.arrFlexible(response, "rank");
                    ArrayList<Rank> out = new ArrayList<>();
                    JsonHelpers.forEachObj(array, item -> {
                        Rank r = BattleRankMapper.toItem(item);
                        if (r != null) out.add(r);
                    });
                    this.ranks = out;

                    // A new adapter is set instead of updating the old one, because the old
                    // adapter was built around the previous list object.
                    adapter = new RankAdapter(ranks);
                    rv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
        );
    }

}
