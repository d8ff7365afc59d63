/*
 * Shows the user's battle history in a dialog with pull-to-refresh. Opening the dialog and each
 * swipe call getData, which asks userBattleHistory with no parameters. getData turns each object
 * in the reply's history entry into a History item through BattleHistoryMapper. It then replaces
 * the list and attaches a new HistoryAdapter to the RecyclerView. The labelInternet view is hidden
 * on creation and not shown anywhere in this class.
 */
package com.lorlaria.animein.module.game.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.adapter.HistoryAdapter;
import com.lorlaria.animein.module.game.object.History;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.BattleHistoryMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryModal extends Dialog {


    // Context
    public Context context;

    // Global Variable
    public ArrayList<History> histories = new ArrayList<>();
    /**
     * The local variable of the same name in onCreate shadows this field, so the field stays null
     * until the first successful getData callback assigns it.
     */
    HistoryAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    private TextView labelInternet;
    private DialogNetLocal.Handle netHandle;

    /**
     * Assigned in onCreate and used by getData's callback, which needs it to attach the new
     * adapter.
     */
    RecyclerView rv;

    // Constructor
    public HistoryModal(Context context, LifecycleOwner owner) {
        super(context);
        this.context = context;
        // Every history request of this dialog goes through this handle.
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf" );
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf" );

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_game_lobby_history);
        labelInternet = (TextView) findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        // Initialize SwipeRefreshLayout
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Detect SwipeRefreshLayout
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Refresh color
        swipeLayout.setColorSchemeColors(context.getResources().getColor(R.color.main));

        TextView btnYes = (TextView) findViewById(R.id.btnYes);
        btnYes.setTypeface(fontBold);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Starts with the current histories list, which is empty on first open, so the list shows
        // no rows until data arrives.
        HistoryAdapter adapter = new HistoryAdapter(histories);
        rv = (RecyclerView)findViewById(R.id.listItem);

        // One column in vertical orientation, so the grid behaves like a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Runs after rv is set, because the response callback calls rv.setAdapter.
        getData();
    }


    /**
     * Builds a fresh list from the reply and swaps it in only when the reply holds a data object.
     */
    private void getData(){

        Map<String, String> parameter = new HashMap<>();
        netHandle.enqueue(ApiHub.battle().userBattleHistory(parameter), envelope -> {
            JsonObject result = EnvelopeUtils.dataObj(envelope.data);
            // A reply without a data object leaves the list that is currently shown unchanged.
            if (result == null) return;
            JsonArray h = JsonHelpers.arrFlexible(result, "history");
            ArrayList<History> fresh = new ArrayList<>();
            JsonHelpers.forEachObj(h, one -> {
                History item = BattleHistoryMapper.toItem(one);
                // Items the mapper returns as null are skipped, so five objects with one
                // unmappable entry give four rows.
                if (item != null) fresh.add(item);
            });
            // The list is replaced rather than filled in place, so the old adapter still holds the
            // old list; this is why a new adapter is built and attached.
            histories = fresh;
            adapter = new HistoryAdapter(histories);
            rv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        });
    }

}
