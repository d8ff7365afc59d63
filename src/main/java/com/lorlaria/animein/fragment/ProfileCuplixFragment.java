/*
 * Loads one user's clips page by page with the fypListScroll call and shows them in a three-column
 * grid. getData sends the page size, sort and user plus one cursor_ parameter per CURSOR_KEYS
 * entry. On success it stores the cursors the server returned, so the next call goes on after the
 * last page. A pull to refresh clears the cursors and reloads from the start. Scrolling to the
 * last cell asks for the next page unless a call is running or a page came back empty, and a tap
 * hands the clip and the current cursors to FypActivity.
 */
package com.lorlaria.animein.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lorlaria.animein.FypActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.FypMapper;
import com.lorlaria.animein.object.Fyp;
import com.lorlaria.animein.resource.tool.NumberFormat;
import com.lorlaria.animein.support.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The clips (cuplix) of one user, newest first, in a grid of thumbnails with their views; more
 * load when the last row shows. A tap opens FypActivity at that clip, carrying the list's paging
 * cursors and the user, so the player goes on through the same user's clips.
 */
public class ProfileCuplixFragment extends RootFragment {

    private static final String ARG_ID_USER = "id_user";
    /**
     * Sent both to the list call and to FypActivity, so the player pages in the same order as the
     * grid.
     */
    private static final String SORT = "scroll_new";

    private String id_user;
    private final ArrayList<Fyp> fyps = new ArrayList<>();
    private CuplixGridAdapter adapter;
    /**
     * isLoading is true between the call's start and finish callbacks and keeps the scroll
     * listener from queuing a second page. isEnd turns true once a page comes back empty.
     */
    private boolean isLoading, isEnd;

    /** The list's paging cursors, as the server returned them last ("" before the first page). */
    private final Map<String, String> cursor = new HashMap<>();
    /**
     * One list of cursor names for the request (prefix cursor_), the response's cursor object
     * (cursor_) and FypActivity's extras (fyp_cursor_). All three loops read this array, so the
     * three sets stay in step.
     */
    private static final String[] CURSOR_KEYS = {"new_time", "new_id", "likes_count", "likes_id", "old_time",
            "old_id", "views_count", "views_id", "episode_time_start", "episode_id", "episode_index"};

    public static Fragment newInstance(String id_user) {
        ProfileCuplixFragment f = new ProfileCuplixFragment();
        Bundle b = new Bundle();
        b.putString(ARG_ID_USER, id_user);
        f.setArguments(b);
        return f;
    }

    public ProfileCuplixFragment() {
        super(R.layout.fragment_profile_cuplix);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments the user id is sent as "", not null.
        id_user = getArguments() != null ? getArguments().getString(ARG_ID_USER, "") : "";

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Once the cursors are cleared, cursorOf sends "" for every key, which asks for
                // the first page again. isEnd is reset so scrolling can page again after the
                // refresh.
                cursor.clear();
                isEnd = false;
                getData(true);
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        RecyclerView rv = view.findViewById(R.id.listItem);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        rv.setLayoutManager(layoutManager);
        adapter = new CuplixGridAdapter();
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll step; the two flags keep it to one request at a time and
                // stop it after an empty page.
                if (!isLoading && !isEnd && layoutManager.findLastVisibleItemPosition() == fyps.size() - 1) {
                    getData(false);
                }
            }
        });
        // first=true makes the success handler replace fyps instead of appending to them.
        getData(true);
    }

    private void getData(boolean first) {
        Map<String, String> params = new HashMap<>();
        // 30 clips per page; key_id_fyp "0" and an empty movie_ids go out unchanged on every page.
        params.put("limit", "30");
        params.put("sort", SORT);
        params.put("key_id_fyp", "0");
        params.put("id_user_fyp", id_user);
        params.put("movie_ids", "");
        // Before the first response every cursor is "", through cursorOf.
        for (String key : CURSOR_KEYS) params.put("cursor_" + key, cursorOf(key));

        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(ApiHub.fyp().fypListScroll(params), e -> {
                    JsonObject data = EnvelopeUtils.dataObj(e.data);
                    // An envelope without a data object leaves the list, the cursors and the flags
                    // as they were.
                    if (data == null) return;
                    ArrayList<Fyp> list = new ArrayList<>();
                    JsonHelpers.forEachObj(JsonHelpers.arr(data, "fyp"), o -> list.add(FypMapper.toFyp(o)));
                    JsonObject c = JsonHelpers.obj(data, "cursor");
                    // Every cursor is overwritten from the response, read with "" as the default,
                    // including on the page that comes back empty.
                    for (String key : CURSOR_KEYS) cursor.put(key, JsonHelpers.str(c, "cursor_" + key, ""));

                    // On a refresh the old clips are dropped only here, after the new page has
                    // arrived, so the grid keeps showing them while the call runs.
                    if (first) fyps.clear();
                    fyps.addAll(list);
                    // Only an empty page ends paging. A short page still lets the next scroll ask
                    // again, and the end is found when that call returns nothing.
                    isEnd = list.isEmpty();
                    adapter.notifyDataSetChanged();
                }, () -> {
                    // Start callback: isLoading is set before the request goes out, so scroll
                    // events during the call don't queue another page.
                    isLoading = true;
                    showLoading();
                }, () -> {
                    isLoading = false;
                    hideLoading();
                });
    }

    private String cursorOf(String key) {
        String v = cursor.get(key);
        return v != null ? v : "";
    }

    private void open(Context context, Fyp fyp) {
        // The tapped clip reaches the player through the static FypActivity.firstFyp, set before
        // the activity starts. Index 0, the clip id, the sort and the user go in the intent.
        FypActivity.firstFyp = fyp;
        Intent intent = new Intent(context, FypActivity.class);
        intent.putExtra("index", 0);
        intent.putExtra("paramKeyIdFyp", fyp.getId());
        intent.putExtra("paramSort", SORT);
        intent.putExtra("paramKeyIdUserFyp", id_user);
        // These are the cursors after the last loaded page, whatever the tapped clip's position in
        // the grid.
        for (String key : CURSOR_KEYS) intent.putExtra("fyp_cursor_" + key, cursorOf(key));
        context.startActivity(intent);
    }

    private class CuplixGridAdapter extends RecyclerView.Adapter<CuplixGridAdapter.VH> {

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_fyp_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            Fyp fyp = fyps.get(position);
            Context context = holder.itemView.getContext();
            Glide.with(context).load(fyp.getUrl_thumbnail()).into(holder.image);
            // A play triangle followed by the view count shortened by formatK.
            holder.labelViews.setText("\u25B6 " + NumberFormat.formatK(fyp.getCount_views()));
            // The listener is replaced on each bind, so a recycled cell opens the clip now bound
            // to it.
            holder.itemView.setOnClickListener(v -> open(context, fyp));
        }

        @Override
        public int getItemCount() {
            return fyps.size();
        }

        class VH extends RecyclerView.ViewHolder {
            ImageView image;
            TextView labelViews;

            VH(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                labelViews = itemView.findViewById(R.id.labelViews);
            }
        }
    }
}
