/*
 * Shows every NPC in a single-column dialog list, loaded in one unpaged request with an empty
 * parameter map. Each load, from onCreate or from pull-to-refresh, replaces the contents of npcs,
 * which the adapter shows. Picking a row stores that NPC and dismisses the dialog, and the caller
 * then reads isChoose and getNpcChoose.
 */
package com.lorlaria.animein.module.admin.modal;

import android.app.Dialog;
import android.content.Context;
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
import com.lorlaria.animein.module.admin.adapter.AdminManraNpcListAdapter;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.AdminManraNpcMapper;
import com.lorlaria.animein.object.ManraNpc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdminManraNpcListModal extends Dialog {

    RecyclerView rv;
    /**
     * Shared with the adapter and refilled in place, so the adapter keeps seeing the same list
     * object.
     */
    public ArrayList<ManraNpc> npcs = new ArrayList<>();
    public Context context;
    private DialogNetLocal.Handle netHandle;
    AdminManraNpcListAdapter adapter;
    /**
     * Stay false and null if the dialog is dismissed without a pick.
     */
    private boolean isChoose;
    private ManraNpc npcChoose;

    private SwipeRefreshLayout swipeLayout;

    public AdminManraNpcListModal(Context context, LifecycleOwner owner) {
        super(context);
        this.context = context;
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.modal_admin_manra_npc_list);

        TextView labelInternet = findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole list; there is no page state to reset.
                getData();
            }
        });
        swipeLayout.setColorSchemeColors(context.getResources().getColor(R.color.main));

        adapter = new AdminManraNpcListAdapter(npcs, new AdminManraNpcListAdapter.ActionManraNpcList() {
            @Override
            public void doChoose(ManraNpc manraNpc, int i) {
                npcChoose = manraNpc;
                isChoose = true;
                dismiss();
            }
        });

        rv = findViewById(R.id.listItem);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        getData();
    }

    public boolean isChoose() {
        return isChoose;
    }

    public ManraNpc getNpcChoose() {
        return npcChoose;
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();

        netHandle.enqueue(
                ApiHub.admin().adminManraNpcList(params),
                (Envelope env) -> {
                    // When the response has no data object, the old rows stay as they are, since
                    // clearing happens only after this check.
                    JsonObject data = EnvelopeUtils.dataObj(env.data);
                    if (data == null) return;

                    JsonArray list = JsonHelpers.arrFlexible(data, "list");

                    // Clearing before adding makes each load a full replacement, so a refresh does
                    // not duplicate rows.
                    npcs.clear();

                    JsonHelpers.forEachObj(list, o -> {
                        ManraNpc npc = AdminManraNpcMapper.toManraNpc(o);
                        // Entries the mapper turns into null are dropped.
                        if (npc != null) npcs.add(npc);
                    });
                    adapter.notifyDataSetChanged();
                }
        );
    }
}
