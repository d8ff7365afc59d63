/*
 * Fills in the shared admin review screen for episode cover requests. It supplies the title, the
 * list request, the JSON mapper, the row binding and separate accept and reject calls.
 */
package com.lorlaria.animein.module.admin;

import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.admin.object.AdminValidEpisode;
import com.lorlaria.animein.module.admin.support.AdminReviewActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.mapper.AdminValidEpisodeMapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Episode covers that users sent, waiting for review: the old cover beside the new one.
 */
public class AdminValidEpisodeActivity extends AdminReviewActivity<AdminValidEpisode> {
    @Override protected String header() { return "Validasi Episode"; }
    @Override protected Call<Envelope> listCall() { return ApiHub.admin().adminEpisodeRequest(new HashMap<>()); }
    @Override protected AdminValidEpisode map(JsonObject o) { return AdminValidEpisodeMapper.toItem(o); }
    @Override protected String idOf(AdminValidEpisode item) { return item.getId(); }

    @Override
    protected void bind(Row row, AdminValidEpisode item) {
        // This screen makes both image views visible: the old cover on the left and the new one
        // beside it. Either cover falls back to the episode background if its load fails.
        row.imageView.setVisibility(View.VISIBLE);
        row.imageView2.setVisibility(View.VISIBLE);
        Glide.with(this).load(item.getEpisode_cover_old()).error(R.drawable.bg_episode).into(row.imageView);
        Glide.with(this).load(item.getEpisode_cover_new()).error(R.drawable.bg_episode).into(row.imageView2);
        // Title example: movie "X" with episode index 5 gives "X - Episode 5".
        row.labelTitle.setText(item.getMovie_title() + " - Episode " + item.getEpisode_index());
        // The description puts the episode title on the first line and the request time on the
        // second.
        row.labelDesc.setText(item.getEpisode_title() + "\n" + item.getTime());
    }

    @Override protected String okLabel() { return "Terima"; }
    /**
     * Accept and reject go to separate endpoints. Each one receives the params map the base class
     * passes in.
     */
    @Override protected Call<Envelope> okCall(Map<String, String> params) { return ApiHub.admin().adminEpisodeRequestSave(params); }
    @Override protected String noLabel() { return "Tolak"; }
    @Override protected Call<Envelope> noCall(Map<String, String> params) { return ApiHub.admin().adminEpisodeRequestReject(params); }
}
