/*
 * Gives ProfileTabFragment the profileGallery call and turns its gallery array into rows. Each
 * entry goes through GalleryMapper.toGalleryLite and becomes a row with its image, the movie as
 * name and the days as info.
 */
package com.lorlaria.animein.fragment;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.admin.object.Gallery;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.GalleryMapper;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/** The GALLERY tab of a user's profile (and the own gallery screen): the covers and posters the user gave. */
public class ProfileGalleryFragment extends ProfileTabFragment {

    public static ProfileGalleryFragment newInstance(String idUser) {
        // withUser stores idUser in the arguments, and ProfileTabFragment sends it as id_other.
        return withUser(new ProfileGalleryFragment(), idUser);
    }

    @Override
    protected Call<Envelope> call(Map<String, String> params) {
        return ApiHub.profile().profileGallery(params);
    }

    @Override
    protected void read(JsonObject data, List<Map<String, Object>> rows) {
        JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "gallery"), o -> {
            Gallery g = GalleryMapper.toGalleryLite(o);
            // Each mapped entry adds exactly one row, in the response's order.
            rows.add(row(g.getImage(), g.getMovie(), g.getDays()));
        });
    }
}
