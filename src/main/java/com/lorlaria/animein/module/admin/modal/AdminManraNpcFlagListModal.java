/*
 * Shows a paged list of flags for one NPC id in a dialog, with pull-to-refresh and further pages
 * loaded as the user scrolls down. The fields page, isLoading and hasMore are shared by refresh,
 * loadNextPage, getData and the scroll listener. refresh restarts at page 1, loadNextPage advances
 * the page, and getData fetches that page and appends its rows to flags, which the adapter
 * displays. Tapping a row stores that flag and dismisses the dialog, and the caller then reads
 * isChoose and getFlagChoose.
 */
package com.lorlaria.animein.module.admin.modal;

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
import com.lorlaria.animein.module.admin.adapter.AdminManraNpcFlagListAdapter;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.AdminManraNpcMapper;
import com.lorlaria.animein.object.ManraNpcFlag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdminManraNpcFlagListModal extends Dialog {

    RecyclerView rv;
    /**
     * Backing list shared with the adapter; rows are cleared and appended in place and the adapter
     * is notified, so this list object must stay the same one the adapter holds.
     */
    public ArrayList<ManraNpcFlag> flags = new ArrayList<>();
    public Context context;
    private DialogNetLocal.Handle netHandle;
    AdminManraNpcFlagListAdapter adapter;
    String id_manra_npc;

    private SwipeRefreshLayout swipeLayout;

    /**
     * 1-based page number sent with the next request; limit is the page size and is also used to
     * guess whether more pages exist.
     */
    private int page = 1;
    private final int limit = 20;

    /**
     * isLoading blocks overlapping requests; hasMore stops further page loads once the last page
     * has been reached.
     */
    private boolean isLoading = false;
    private boolean hasMore = true;

    private boolean isChoose;
    private ManraNpcFlag flagChoose;

    public AdminManraNpcFlagListModal(Context context, LifecycleOwner owner, String id_manra_npc) {
        super(context);
        this.context = context;
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
        this.id_manra_npc = id_manra_npc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.modal_game_choose_npc_list);

        TextView labelInternet = findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        swipeLayout.setColorSchemeColors(context.getResources().getColor(R.color.main));

        adapter = new AdminManraNpcFlagListAdapter(flags, new AdminManraNpcFlagListAdapter.ActionFlag() {
            @Override
            public void doChoose(ManraNpcFlag manraNpcFlag) {
                flagChoose = manraNpcFlag;
                isChoose = true;
                dismiss();
            }
        });

        rv = findViewById(R.id.listItem);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // Only downward scrolls can reach the end; this also skips the zero-delta call
                // RecyclerView makes after a layout pass.
                if (dy <= 0) return;
                if (isLoading || !hasMore) return;

                GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
                if (lm == null) return;

                // With 6 rows visible starting at position 10 of 20 loaded, 6 + 10 = 16 reaches 20
                // - 4 = 16, so the next page is requested.
                int visible = lm.getChildCount();
                int total = lm.getItemCount();
                int first = lm.findFirstVisibleItemPosition();

                // load the next page when within 4 items of the end
                if (visible + first >= total - 4) loadNextPage();
            }
        });

        adapter.notifyDataSetChanged();

        refresh();
    }

    /**
     * Paging is reset and the list emptied before fetching, so page 1 replaces the old rows
     * instead of adding to them; the swipe spinner is shown, which also covers the first load from
     * onCreate.
     */
    private void refresh() {
        page = 1;
        hasMore = true;

        flags.clear();
        adapter.notifyDataSetChanged();

        getData(true);
    }

    /**
     * The page is advanced before the request, so getData sends the new page number.
     */
    private void loadNextPage() {
        if (isLoading || !hasMore) return;
        page += 1;
        getData(false);
    }

    public boolean isChoose() {
        return isChoose;
    }

    public ManraNpcFlag getFlagChoose() {
        return flagChoose;
    }

    /**
     * Only one request runs at a time: isLoading is set here and cleared in the finally block
     * whenever the response callback runs, even when that callback returns early on missing data.
     */
    private void getData(boolean showSwipeSpinner) {
        if (isLoading) return;
        isLoading = true;

        if (showSwipeSpinner) {
            swipeLayout.setRefreshing(true);
        }

        Map<String, String> params = new HashMap<>();
        params.put("id_manra_npc", id_manra_npc);
        params.put("page",  String.valueOf(page));
        params.put("limit", String.valueOf(limit));

        netHandle.enqueue(
                ApiHub.admin().adminManraNpcListFlag(params),
                (Envelope env) -> {
                    try {
                        JsonObject data = EnvelopeUtils.dataObj(env.data);
                        if (data == null) return;

                        // list
                        JsonArray list = JsonHelpers.arrFlexible(data, "list");
                        JsonHelpers.forEachObj(list, o -> {
                            ManraNpcFlag flag = AdminManraNpcMapper.toManraNpcFlag(o);
                            // Entries the mapper turns into null are skipped, so a page can add
                            // fewer rows than the response held.
                            if (flag != null) flags.add(flag);
                        });
                        adapter.notifyDataSetChanged();


                        JsonObject paging = JsonHelpers.objFlexible(data, "paging");

                        int totalPage = JsonHelpers.iFlex(paging, "total_page", 0);

                        // With a positive total, hasMore holds while the current page is below it,
                        // so page 3 of 3 ends loading. A total of 0 switches to the page-size
                        // test: a full page of 20 keeps hasMore true, while 7 rows or no list
                        // stops it.
                        if (totalPage > 0) {
                            hasMore = page < totalPage;
                        } else {
                            // without paging info, a full page means there may be more
                            hasMore = list != null && list.size() >= limit;
                        }

                    } finally {
                        // Because this runs in finally, the spinner stops and later loads are
                        // unblocked whenever the callback runs.
                        isLoading = false;
                        swipeLayout.setRefreshing(false);
                    }
                }
        );
    }
}
