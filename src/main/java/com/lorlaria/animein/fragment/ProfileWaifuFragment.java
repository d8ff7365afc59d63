/*
 * Gives ProfileTabFragment the profileWaifu call and maps each waifu entry, via ManraNpcMapper, to
 * a row of the character's image, name and full name.
 */
package com.lorlaria.animein.fragment;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.ManraNpcMapper;
import com.lorlaria.animein.object.ManraNpc;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/** The WAIFU tab of another user's profile: the characters the user is close to. */
public class ProfileWaifuFragment extends ProfileTabFragment {

    public static ProfileWaifuFragment newInstance(String idUser) {
        return withUser(new ProfileWaifuFragment(), idUser);
    }

    @Override
    protected Call<Envelope> call(Map<String, String> params) {
        return ApiHub.profile().profileWaifu(params);
    }

    @Override
    protected void read(JsonObject data, List<Map<String, Object>> rows) {
        JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "waifu"), o -> {
            ManraNpc npc = ManraNpcMapper.toManraNpc(o);
            // Unlike the Pokémon tab, the image is the NPC's own value, which the tab's binder
            // loads as a URL unless it is an Integer.
            rows.add(row(npc.getImage(), npc.getName(), npc.getName_full()));
        });
    }
}
