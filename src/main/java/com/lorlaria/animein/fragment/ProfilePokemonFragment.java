/*
 * Gives ProfileTabFragment the profilePokemon call and maps each pokemon entry to a row. The image
 * comes from PokemonStorage by the Pokémon's number, then the name, and the info is built from CP
 * and battle level.
 */
package com.lorlaria.animein.fragment;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.game.object.Pokemon;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.PokemonMapper;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/** The POKEMON tab of another user's profile: the user's Pokémon with CP and level. */
public class ProfilePokemonFragment extends ProfileTabFragment {

    public static ProfilePokemonFragment newInstance(String idUser) {
        return withUser(new ProfilePokemonFragment(), idUser);
    }

    @Override
    protected Call<Envelope> call(Map<String, String> params) {
        return ApiHub.profile().profilePokemon(params);
    }

    @Override
    protected void read(JsonObject data, List<Map<String, Object>> rows) {
        JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "pokemon"), o -> {
            Pokemon p = PokemonMapper.toPokemon(o);
            // For cp 512 and battle level 20 the info reads "CP 512 · Lv 20". The tab's binder
            // shows the image as a drawable if getImage returns an Integer and loads it as a URL
            // otherwise.
            rows.add(row(PokemonStorage.getImage(p.getNo()), p.getName(), "CP " + p.getCp() + " · Lv " + p.getBattle_lv()));
        });
    }
}
