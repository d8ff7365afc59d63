/*
 * Fills in the shared admin review screen for movie info change requests. It supplies the title,
 * the list request, the JSON mapper, the row binding and separate accept and reject calls.
 */
package com.lorlaria.animein.module.admin;

import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.admin.object.AdminValidInfo;
import com.lorlaria.animein.module.admin.support.AdminReviewActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.mapper.AdminValidInfoMapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Movie info that users changed, waiting for review: the movie, the field and its old and new
 * value. Accepting applies the change, rejecting drops it.
 */
public class AdminValidInfoActivity extends AdminReviewActivity<AdminValidInfo> {
    @Override protected String header() { return "Validasi Info"; }
    @Override protected Call<Envelope> listCall() { return ApiHub.admin().adminMovieRequest(new HashMap<>()); }
    @Override protected AdminValidInfo map(JsonObject o) { return AdminValidInfoMapper.toItem(o); }
    @Override protected String idOf(AdminValidInfo item) { return item.getId(); }

    @Override
    protected void bind(Row row, AdminValidInfo item) {
        // Only the first image view is used here, to show the movie poster, which falls back to
        // the episode background if it cannot load.
        row.imageView.setVisibility(View.VISIBLE);
        Glide.with(this).load(item.getMovie_image_poster()).error(R.drawable.bg_episode).into(row.imageView);
        row.labelTitle.setText(item.getMovie_title());
        // Example: info type "title", old value "A" and new value "B" give the lines "title:", "A"
        // and "→ B", with the time on a fourth line.
        row.labelDesc.setText(item.getInfo_type() + ":\n" + item.getInfo_old_value() + "\n→ " + item.getInfo_new_value() + "\n" + item.getTime());
    }

    @Override protected String okLabel() { return "Terima"; }
    /**
     * Accepting and rejecting each pass the base class's params map to their own endpoint.
     */
    @Override protected Call<Envelope> okCall(Map<String, String> params) { return ApiHub.admin().adminMovieRequestSave(params); }
    @Override protected String noLabel() { return "Tolak"; }
    @Override protected Call<Envelope> noCall(Map<String, String> params) { return ApiHub.admin().adminMovieRequestReject(params); }
}
