/*
 * A dialog that lists draft flags for one id_manra page by page, with swipe-to-refresh and loading
 * of more pages near the end of the list. refresh resets paging, clears the list and fetches page
 * 1. Scrolling calls loadNextPage, which requests the page after loadedPage. getData appends the
 * mapped flags, records loadedPage and decides hasMore from the paging data. Tapping a flag stores
 * it, sets isChoose and dismisses, and the host then reads isChoose and getFlagChoose.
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
import com.lorlaria.animein.module.game.choose.adapter.FlagListAdapter;
import com.lorlaria.animein.module.game.choose.object.Flag;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.ManraFlagMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameChooseFlagListModal extends Dialog {

    /**
     * The adapter is built on this same list, so any change to it needs notifyDataSetChanged.
     */
    public ArrayList<Flag> flags = new ArrayList();
    FlagListAdapter adapter;
    public Context context;
    RecyclerView rv;
    private SwipeRefreshLayout swipeLayout;
    String id_manra;

    /**
     * page is the page number being requested, and loadedPage is the last page whose items were
     * appended. Because the next page is computed from loadedPage, a request that brings no data
     * asks for the same page again.
     */
    private int page = 1;
    /**
     * Sent to the server, and also used to guess whether more pages exist when the response gives
     * no total_page.
     */
    private final int limit = 20;
    private boolean isLoading = false;
    /**
     * Once false, scrolling loads nothing more until a refresh sets it back to true.
     */
    private boolean hasMore = true;
    private int loadedPage = 0;

    private DialogNetLocal.Handle netHandle;
    public GameChooseFlagListModal(@NonNull Context context, LifecycleOwner owner, String id_manra) {
        super(context);
        this.context = context;
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
        this.id_manra = id_manra;
    }

    private Flag flagChoose;
    private boolean isChoose;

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
                refresh();
            }
        });

        swipeLayout.setColorSchemeColors(context.getResources().getColor(R.color.main));

        adapter = new FlagListAdapter(flags, new FlagListAdapter.ActionFlag() {
            @Override
            public void doChoose(Flag f) {
                flagChoose = f;
                isChoose = true;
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
                // Only downward scrolls can trigger a load.
                if (dy <= 0) return;
                // A set isLoading alone does not block. The handle must also report a request in
                // flight, so a flag left set after a failure cannot stall paging.
                if ((isLoading && netHandle.isLoading()) || !hasMore) return;

                GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
                if (lm == null) return;

                int visible = lm.getChildCount();
                int total   = lm.getItemCount();
                int first   = lm.findFirstVisibleItemPosition();

                // Loads when the last visible row is within four rows of the end. For example, 20
                // items, 6 visible and first at 10 give 16 >= 16, so the next page loads.
                if (visible + first >= total - 4) {
                    loadNextPage();
                }
            }
        });
        adapter.notifyDataSetChanged();
        refresh();
    }

    /**
     * The list is emptied before the request goes out, so it shows nothing until page 1 arrives.
     */
    private void refresh() {
        page = 1;
        loadedPage = 0;
        hasMore = true;
        flags.clear();
        adapter.notifyDataSetChanged();
        getData(true);
    }

    /**
     * This guard must run before page advances. Without it, page would advance while a request is
     * in flight, and that page number would never be fetched.
     */
    private void loadNextPage() {
        if ((isLoading && netHandle.isLoading()) || !hasMore) return;
        page = loadedPage + 1;
        getData(false);
    }

    public boolean isChoose() {
        return isChoose;
    }

    public Flag getFlagChoose() {
        return flagChoose;
    }

    /**
     * isLoading is set before enqueueing and cleared in finally. That way even the early return on
     * null data re-enables paging and stops the spinner. A failed request never reaches that
     * finally, so a flag left set with no request in flight does not block the next load.
     */
    private void getData(boolean showRefresh) {
        if (isLoading && netHandle.isLoading()) return;
        isLoading = true;
        if (showRefresh) swipeLayout.setRefreshing(true);

        Map<String, String> q = new HashMap<>();
        q.put("id_manra", id_manra);
        // Status and sort are fixed, so this dialog only lists draft flags sorted by newest
        // chapter.
        q.put("status", "draft");
        q.put("page", String.valueOf(page));
        q.put("limit", String.valueOf(limit));
        q.put("sort", "chapter_new");

        netHandle.enqueue(ApiHub.manra().blockFlagList(q), env -> {
            try {
                JsonObject data = EnvelopeUtils.dataObj(env.data);
                // This early return skips the paging update, so loadedPage and hasMore keep their
                // previous values.
                if (data == null) return;

                JsonArray items = JsonHelpers.arrFlexible(data, "items");
                JsonHelpers.forEachObj(items, it -> {
                    Flag f = ManraFlagMapper.toFlag(it);
                    if (f != null) {
                        this.flags.add(f);
                    }
                });
                adapter.notifyDataSetChanged();
                // Recorded only after the items are appended, so loadNextPage moves past this page
                // only when it actually arrived.
                loadedPage = page;

                JsonObject paging = JsonHelpers.objFlexible(data, "paging");
                int totalPage = JsonHelpers.iFlex(paging, "total_page", 0);
                // With a total, page 2 of 3 keeps hasMore true and page 3 of 3 sets it false.
                // Without a total, 20 items means more may exist, while 15 ends paging. A last
                // page with exactly 20 items costs one more request, which returns nothing.
                if (totalPage > 0) {
                    hasMore = page < totalPage;
                } else {
                    hasMore = (items != null && items.size() >= limit);
                }

            } finally {
                isLoading = false;
                swipeLayout.setRefreshing(false);
            }
        });
    }


}
