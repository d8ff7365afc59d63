/*
 * Supplies the movie-discussion report screen to AdminReviewActivity. The list call takes an empty
 * parameter map, and AdminDiscussionMapper maps each data.list entry. Keep posts the row's id to
 * the discussion save call and delete posts it to the discussion reject call; the base class
 * removes the row after a successful reply.
 */
package com.lorlaria.animein.module.admin;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.admin.object.Discussion;
import com.lorlaria.animein.module.admin.support.AdminReviewActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.mapper.AdminDiscussionMapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Reported movie discussions with their report count: kept or deleted.
 */
public class DiscussionActivity extends AdminReviewActivity<Discussion> {
    @Override protected String header() { return "Laporan Diskusi"; }
    @Override protected Call<Envelope> listCall() { return ApiHub.admin().adminMovieDiscussionReport(new HashMap<>()); }
    @Override protected Discussion map(JsonObject o) { return AdminDiscussionMapper.toItem(o); }
    @Override protected String idOf(Discussion item) { return item.getId(); }

    @Override
    protected void bind(Row row, Discussion item) {
        row.labelTitle.setText(item.getText());
        // The description uses the same layout as the chat and comment screens: 5 reports read "t
        // · 5 laporan".
        row.labelDesc.setText(item.getTime() + " · " + item.getReport() + " laporan");
    }

    @Override protected String okLabel() { return "Biarkan"; }
    @Override protected Call<Envelope> okCall(Map<String, String> params) { return ApiHub.admin().adminMovieDiscussionSave(params); }
    @Override protected String noLabel() { return "Hapus"; }
    @Override protected Call<Envelope> noCall(Map<String, String> params) { return ApiHub.admin().adminMovieDiscussionReject(params); }
}
