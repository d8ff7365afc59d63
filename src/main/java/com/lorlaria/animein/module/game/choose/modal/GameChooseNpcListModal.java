/*
 * A dialog that lists draft NPCs for one id_manra, fetched in a single request with no paging.
 * Opening the dialog and swiping to refresh both call getData, which replaces the list with the
 * mapped NPCs when a data object arrives. Tapping an NPC stores it, sets isChoose and dismisses,
 * and the host then reads isChoose and getNpcChoose.
 */
package com.lorlaria.animein.module.game.choose.modal;

import android.app.Dialog;
import android.content.Context;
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
import com.lorlaria.animein.module.game.choose.adapter.NpcAdapter;
import com.lorlaria.animein.module.game.choose.object.Npc;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.ManraNpcMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameChooseNpcListModal extends Dialog {

    /**
     * The adapter is built on this same list, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    public ArrayList<Npc> npcs = new ArrayList();
    NpcAdapter adapter;
    public Context context;

    RecyclerView rv;
    private SwipeRefreshLayout swipeLayout;
    String id_manra;


    private Npc npcChoose;
    private boolean isChoose;

    private DialogNetLocal.Handle netHandle;
    public GameChooseNpcListModal(@NonNull Context context, LifecycleOwner owner, String id_manra) {
        super(context);
        this.context = context;
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
        this.id_manra = id_manra;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_game_choose_npc_list);

        TextView labelInternet = findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);
        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing here stops a second fetch while one is running. Each response clears and
                // refills the list, so the last response to arrive decides what is shown.
                getData();
            }
        });

        swipeLayout.setColorSchemeColors(context.getResources().getColor(R.color.main));

        adapter = new NpcAdapter(npcs, new NpcAdapter.ActionNpc() {
            @Override
            public void doChoose(Npc n) {
                npcChoose = n;
                isChoose = true;
                dismiss();
            }
        });
        rv = findViewById(R.id.listItem);
        GridLayoutManager manager = new GridLayoutManager(context, 1);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        // The first load does not turn on the refresh spinner. Only the swipe gesture shows it.
        getData();
    }

    public boolean isChoose() {
        return isChoose;
    }

    public Npc getNpcChoose() {
        return npcChoose;
    }

    private void getData(){
        Map<String, String> q = new HashMap<>();
        q.put("id_manra", id_manra);
        q.put("status", "draft");

        netHandle.enqueue(ApiHub.manra().npcList(q), env -> {
            // The spinner is stopped before the null check, so it also stops when the response has
            // no data object.
            swipeLayout.setRefreshing(false);
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            if (data == null) return;

            JsonArray npcsArr = JsonHelpers.arrFlexible(data, "npcs");
            // The list is cleared only once a data object has arrived, so a response without one
            // leaves the old list on screen.
            npcs.clear();
            JsonHelpers.forEachObj(npcsArr, it -> {
                Npc n = ManraNpcMapper.toNpc(it);
                // Items the mapper returns as null are skipped and not added to the list.
                if (n != null) npcs.add(n);
            });
            adapter.notifyDataSetChanged();

        });
    }


}
