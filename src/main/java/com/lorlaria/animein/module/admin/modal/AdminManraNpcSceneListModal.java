/*
 * Shows a paged, pull-to-refresh list of scenes for one NPC id and reports which action the user
 * picked. onCreate wires the swipe layout, the adapter and an infinite-scroll listener, then calls
 * refresh. Both refresh and loadNextPage lead into getData, which appends the next page of mapped
 * scenes to the manraNpcScenes list that the adapter renders. The isLoading and hasMore flags
 * block overlapping or needless requests. Choosing, editing or creating from the adapter sets one
 * flag and dismisses; choose and edit also store the scene. Callers then read isChoose, isEdit,
 * isCreate and getManraNpcSceneChoose.
 */
package com.lorlaria.animein.module.admin.modal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.admin.adapter.AdminManraNpcSceneAdapter;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.AdminManraNpcMapper;
import com.lorlaria.animein.object.ManraNpcScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdminManraNpcSceneListModal extends Dialog {
    //origin
    public Context context;
    private DialogNetLocal.Handle netHandle;
    private SwipeRefreshLayout swipeLayout;
    RecyclerView rv;
    //logic
    public ArrayList<ManraNpcScene> manraNpcScenes = new ArrayList<>();
    AdminManraNpcSceneAdapter adapter;
    /**
     * One-based page number sent to the server. refresh resets it to 1 and only loadNextPage
     * increases it.
     */
    private int page = 1;
    private final int limit = 20;
    /**
     * True while a request is in flight. It is cleared in getData's finally block, so it also
     * resets when a response has no data.
     */
    private boolean isLoading = false;
    private boolean hasMore = true;
    String id_manra_npc;
    /**
     * Each adapter action sets one of these flags and dismisses the dialog straight away.
     */
    private boolean isChoose,isCreate,isEdit;
    private ManraNpcScene manraNpcSceneChoose;

    public AdminManraNpcSceneListModal(@NonNull Context context, LifecycleOwner owner,String id_manra_npc) {
        super(context);
        this.context = context;
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
        this.id_manra_npc=id_manra_npc;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_admin_manra_npc_scene_list);



        findViewById(R.id.labelInternet).setVisibility(View.GONE);

        swipeLayout = findViewById(R.id.swipe_container);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        swipeLayout.setColorSchemeColors(context.getResources().getColor(R.color.main));

        adapter = new AdminManraNpcSceneAdapter(manraNpcScenes, new AdminManraNpcSceneAdapter.ActionAdminManraNpcScene() {
            @Override
            public void doChoose(ManraNpcScene manraNpcScene) {
                // Choose and edit both store the scene, so the caller has to check the flags to
                // tell them apart.
                manraNpcSceneChoose=manraNpcScene;
                isChoose=true;
                dismiss();
            }

            @Override
            public void doEdit(ManraNpcScene manraNpcScene) {
                manraNpcSceneChoose=manraNpcScene;
                isEdit=true;
                dismiss();
            }

            @Override
            public void doCreate() {
                // Create stores no scene, because nothing was picked.
                isCreate=true;
                dismiss();
            }
        });

        rv = findViewById(R.id.listItem);
        GridLayoutManager manager = new GridLayoutManager(context, 1);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can start a load; upward scrolls and zero movement are
                // ignored.
                if (dy <= 0) return;
                if (isLoading || !hasMore) return;

                GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
                if (lm == null) return;

                int visibleCount = lm.getChildCount();
                int totalCount = lm.getItemCount();
                int firstVisible = lm.findFirstVisibleItemPosition();

                // Loads early, once the visible range reaches within four rows of the end. For
                // example, first visible 10 plus 8 visible is 18, which meets 22 - 4, so the next
                // page is requested.
                if ((firstVisible + visibleCount) >= (totalCount - 4)) {
                    loadNextPage();
                }
            }
        });
        adapter.notifyDataSetChanged();

        //ajax
        refresh();


    }

    private void refresh() {
        page = 1;
        hasMore = true;
        // The list is cleared and the adapter notified before fetching, so old rows never appear
        // beside the page-1 results.
        manraNpcScenes.clear();
        adapter.notifyDataSetChanged();
        getData(true);
    }


    private void loadNextPage() {
        // The same check is made here so page is not incremented when getData would refuse to run,
        // which would skip a page.
        if (isLoading || !hasMore) return;
        page++;
        getData(false);
    }

    public boolean isChoose() {
        return isChoose;
    }

    public ManraNpcScene getManraNpcSceneChoose() {
        return manraNpcSceneChoose;
    }

    private void getData(boolean isRefresh) {
        if (isLoading) return;
        isLoading = true;
        // The spinner shows only for a refresh; paging loads without it.
        if (isRefresh) {swipeLayout.setRefreshing(true);}

        Map<String, String> q = new HashMap<>();
        q.put("id_manra_npc", id_manra_npc);
        q.put("page", String.valueOf(page));
        q.put("limit", String.valueOf(limit));
        netHandle.enqueue(ApiHub.admin().adminManraNpcListScene(q), env -> {

            try {

                JsonObject data = EnvelopeUtils.dataObj(env.data);
                // Returning here still runs the finally block, so the loading flag and spinner are
                // reset.
                if (data == null) return;

                JsonArray list = JsonHelpers.arrFlexible(data, "list");
                JsonHelpers.forEachObj(list, o -> {
                    ManraNpcScene s = AdminManraNpcMapper.toManraNpcScene(o);
                    // Entries the mapper returns as null are dropped, so a page can add fewer rows
                    // than the server listed.
                    if (s != null) manraNpcScenes.add(s);

                });
                adapter.notifyDataSetChanged();

                JsonObject pagination = JsonHelpers.objFlexible(data, "pagination");
                int total = JsonHelpers.iFlex(pagination, "total", 0);
                if (total > 0) {
                    // With a positive total, more pages exist while the current page number is
                    // below it. Page 2 with total 3 keeps loading; page 3 stops.
                    hasMore = (page < total);
                } else {
                    // Without a total, a full page means more may follow. 20 items with limit 20
                    // keeps paging, while 13 stops it.
                    hasMore = (list != null && list.size() >= limit);
                }
            }finally {
                isLoading = false;
                swipeLayout.setRefreshing(false);

            }

        });
    }

    public boolean isCreate() {
        return isCreate;
    }

    public boolean isEdit() {
        return isEdit;
    }
}
