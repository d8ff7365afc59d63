/*
 * Shows the user's notifications in a list whose backing ArrayList is shared with the adapter.
 * getData fetches the notifications and refills that list in place. Pull-to-refresh and the
 * claim-all button both end in getData; claim-all sends its request first and reloads on success.
 * Both requests report errors through renderAppError and wrap themselves in showLoading and
 * hideLoading.
 */
package com.lorlaria.animein.module.profile;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.profile.adapter.NotificationAdapter;
import com.lorlaria.animein.module.profile.object.Notification;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.NotificationMapper;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;

/** The user's notifications; a bonus is claimed from its row, or all at once. Opened without extras. */
public class NotificationActivity extends RootActivity {

    /**
     * Final and refilled in place because the adapter holds this same reference; assigning a new
     * list would leave the adapter showing the old rows.
     */
    private final ArrayList<Notification> notifications = new ArrayList<>();
    private NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        RecyclerView listItem = findViewById(R.id.listItem);
        listItem.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(notifications, this);
        listItem.setAdapter(adapter);

        SwipeRefreshLayout swipe = findViewById(R.id.swipe_container);
        swipe.setOnRefreshListener(this::getData);
        // The claim-all response body is not read; a successful response only triggers a reload.
        findViewById(R.id.btnClaimAll).setOnClickListener(v ->
                NetCaller.forActivity(this, this, this::renderAppError)
                        .enqueue(ApiHub.user().userNotificationClaimAll(new HashMap<>()), env -> getData(), this::showLoading, this::hideLoading));
        getData();
    }

    private void getData() {
        NetCaller.forActivity(this, this, this::renderAppError)
                .enqueue(ApiHub.user().userNotificationList(new HashMap<>()), env -> {
                    JsonObject data = EnvelopeUtils.dataObj(env.data);
                    if (data == null) return;
                    // Cleared only after a data object arrives, so a null data object keeps the
                    // rows already shown.
                    notifications.clear();
                    JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "notification"),
                            o -> notifications.add(NotificationMapper.toNotification(o)));
                    // A full refresh, since the whole list was rebuilt.
                    adapter.notifyDataSetChanged();
                }, this::showLoading, this::hideLoading);
    }
}
