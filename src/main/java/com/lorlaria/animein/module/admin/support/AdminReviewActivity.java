/*
 * Base for the admin review screens; subclasses supply the header, the list call, a JSON-to-item
 * mapper, the id to send, row binding, and the label and call for each button. onCreate sets up
 * the header, pull-to-refresh and a one-column list, then loads, and each load replaces items with
 * the mapped entries of data.list. Both buttons go through act, which sends the row's id to okCall
 * or noCall, shows a toast with the reply's message and removes the item. items is the list the
 * adapter reads, and the code here changes it only inside network callbacks that each end in
 * notifyDataSetChanged.
 */
package com.lorlaria.animein.module.admin.support;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * The admin review and report screens: a list of what users sent or reported (data.list[]), each
 * row with an accept/keep button and a reject/delete button. Both send the row's id; on success the
 * server's message is shown and the row leaves the list.
 */
public abstract class AdminReviewActivity<T> extends RootActivity {
    /**
     * The adapter reads this list directly; getData refills it and act shrinks it.
     */
    protected final ArrayList<T> items = new ArrayList<>();
    private ReviewAdapter adapter;

    protected abstract String header();
    protected abstract Call<Envelope> listCall();
    protected abstract T map(JsonObject o);
    protected abstract String idOf(T item);
    protected abstract void bind(Row row, T item);
    /** Label and call of the first button (accept, keep, unban). */
    protected abstract String okLabel();
    protected abstract Call<Envelope> okCall(Map<String, String> params);
    /** Label and call of the second button; a null label hides it. */
    protected abstract String noLabel();
    protected abstract Call<Envelope> noCall(Map<String, String> params);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_review);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        TextView lbHeader = findViewById(R.id.lbHeader);
        lbHeader.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf"));
        lbHeader.setText(header());

        SwipeRefreshLayout swipeLayout = findViewById(R.id.swipe_container);
        // Pull-to-refresh runs the same full reload as the first load.
        swipeLayout.setOnRefreshListener(this::getData);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        adapter = new ReviewAdapter();
        RecyclerView rv = findViewById(R.id.listItem);
        // A GridLayoutManager with span 1 lays rows out in a single column.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 1));
        rv.setAdapter(adapter);

        // The first load starts only after the adapter is attached, so the callback's notify
        // reaches a live list.
        getData();
    }

    private void getData() {
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(listCall(), envelope -> {
                    // With no data object in the reply, the current items and the list on screen
                    // stay as they are.
                    JsonObject data = EnvelopeUtils.dataObj(envelope.data); if (data == null) return;
                    // Clearing before refilling makes each load a full replace rather than an
                    // append, so repeated refreshes never duplicate rows.
                    items.clear();
                    JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "list"), o -> {
                        T item = map(o);
                        // Entries the mapper turns into null are skipped, so 5 list entries with
                        // one that cannot be mapped give 4 rows.
                        if (item != null) items.add(item);
                    });
                    adapter.notifyDataSetChanged();
                }, this::showLoading, this::hideLoading);
    }

    private void act(T item, boolean ok) {
        Map<String, String> params = new HashMap<>();
        // Both buttons send the same single-entry map; only the endpoint differs.
        params.put("id", idOf(item));
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(ok ? okCall(params) : noCall(params), envelope -> {
                    JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                    // The toast text comes from data's message field, with envelope.message passed
                    // as the fallback.
                    Toast.makeText(getContext(), JsonHelpers.str(data, "message", envelope.message), Toast.LENGTH_SHORT).show();
                    // Removal uses the item object captured at bind time, not a position.
                    // ArrayList.remove(Object) matches by equals, so a row whose list shifted
                    // meanwhile is still the one removed.
                    items.remove(item);
                    adapter.notifyDataSetChanged();
                }, this::showLoading, this::hideLoading);
    }

    /**
     * The fields are public so a subclass's bind can fill any of them; imageView2 stays hidden
     * unless a subclass shows it.
     */
    public static class Row extends RecyclerView.ViewHolder {
        public ImageView imageView, imageView2;
        public TextView labelTitle, labelDesc, btnOk, btnNo;

        Row(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            imageView2 = itemView.findViewById(R.id.imageView2);
            labelTitle = itemView.findViewById(R.id.labelTitle);
            labelDesc = itemView.findViewById(R.id.labelDesc);
            btnOk = itemView.findViewById(R.id.btnOk);
            btnNo = itemView.findViewById(R.id.btnNo);
        }
    }

    private class ReviewAdapter extends RecyclerView.Adapter<Row> {
        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_admin_review, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Row row, int position) {
            T item = items.get(position);
            // Pictures show only where a screen loads one.
            row.imageView.setVisibility(View.GONE);
            row.imageView2.setVisibility(View.GONE);
            bind(row, item);
            // Button labels and listeners are set after bind, so they win over anything a
            // subclass's bind sets on the buttons.
            row.btnOk.setText(okLabel());
            row.btnOk.setOnClickListener(v -> act(item, true));
            // Visibility is set on every bind, so reused holders follow noLabel for each row.
            row.btnNo.setVisibility(noLabel() == null ? View.GONE : View.VISIBLE);
            row.btnNo.setText(noLabel());
            row.btnNo.setOnClickListener(v -> act(item, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
