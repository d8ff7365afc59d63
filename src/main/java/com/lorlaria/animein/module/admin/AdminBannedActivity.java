/*
 * Fills in the shared admin review screen for bans. It supplies the title, the list request, the
 * JSON mapper, the row text and the call that lifts a ban. The reject label and call both return
 * null, so a ban offers only the lifting action.
 */
package com.lorlaria.animein.module.admin;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.admin.object.AdminBanned;
import com.lorlaria.animein.module.admin.support.AdminReviewActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.mapper.AdminBannedMapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Users under a ban: what they are banned from, by which admin, for how long. A ban can be lifted.
 */
public class AdminBannedActivity extends AdminReviewActivity<AdminBanned> {
    @Override protected String header() { return "User Banned"; }
    /**
     * The list is requested with an empty parameter map, so no filter is sent.
     */
    @Override protected Call<Envelope> listCall() { return ApiHub.admin().adminBannedList(new HashMap<>()); }
    @Override protected AdminBanned map(JsonObject o) { return AdminBannedMapper.toItem(o); }
    @Override protected String idOf(AdminBanned item) { return item.getId(); }

    @Override
    protected void bind(Row row, AdminBanned item) {
        row.labelTitle.setText(item.getUsername());
        // The first line joins type, duration and time key with dots. The second line, after
        // "oleh", gives the admin and the status.
        row.labelDesc.setText(item.getType() + " · " + item.getDuration() + " · " + item.getKey_time()
                + "\noleh " + item.getAdmin() + " · " + item.getStatus());
    }

    @Override protected String okLabel() { return "Buka Banned"; }
    /**
     * The params map passed in by the base class is handed straight to the lift-ban request.
     */
    @Override protected Call<Envelope> okCall(Map<String, String> params) { return ApiHub.admin().adminBanedCancel(params); }
    @Override protected String noLabel() { return null; }
    @Override protected Call<Envelope> noCall(Map<String, String> params) { return null; }
}
