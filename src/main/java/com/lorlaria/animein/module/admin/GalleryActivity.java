/*
 * Feeds AdminReviewActivity with uploaded pictures that await validation. The "type" extra of the
 * starting Intent titles the screen as "Validasi " plus the type and is the only parameter of the
 * list call, so one class serves each kind of picture it is started with. Accept sends the row's
 * id to the gallery activate call and reject sends it to the gallery reject call. After a
 * successful reply the base class removes the row.
 */
package com.lorlaria.animein.module.admin;

import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.admin.object.Gallery;
import com.lorlaria.animein.module.admin.support.AdminReviewActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.mapper.GalleryMapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Covers or posters (extra "type": "Cover" or "Poster") that users uploaded, waiting for review.
 * Accepting makes the picture active, rejecting drops it.
 */
public class GalleryActivity extends AdminReviewActivity<Gallery> {
    /**
     * The extra is read from the Intent on every call rather than stored, and both header() and
     * listCall() use it.
     */
    private String type() { return getIntent().getStringExtra("type"); }

    @Override protected String header() { return "Validasi " + type(); }

    @Override
    protected Call<Envelope> listCall() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type());
        return ApiHub.admin().adminGalleryData(params);
    }

    @Override protected Gallery map(JsonObject o) { return GalleryMapper.toGalleryLite(o); }
    @Override protected String idOf(Gallery item) { return item.getId(); }

    @Override
    protected void bind(Row row, Gallery item) {
        // Every gallery row shows a picture, overriding the base class's reset that hides it; a
        // failed load falls back to bg_episode.
        row.imageView.setVisibility(View.VISIBLE);
        Glide.with(this).load(item.getImage()).error(R.drawable.bg_episode).into(row.imageView);
        row.labelTitle.setText(item.getMovie());
        row.labelDesc.setText(item.getDays());
    }

    @Override protected String okLabel() { return "Terima"; }
    @Override protected Call<Envelope> okCall(Map<String, String> params) { return ApiHub.admin().adminGalleryActive(params); }
    @Override protected String noLabel() { return "Tolak"; }
    @Override protected Call<Envelope> noCall(Map<String, String> params) { return ApiHub.admin().adminGalleryReject(params); }
}
