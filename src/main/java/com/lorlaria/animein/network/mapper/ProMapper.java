/*
 * Builds a Pro from its JSON object and then fills its shop list: each entry of the nested pokemon
 * array goes through PokemonShopMapper.toPokemon, gets its image set from the entry's image key,
 * and is wrapped in a Shop together with the plan's bonus_discount.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.pro.object.Pro;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Pokemon;
import com.lorlaria.animein.object.Shop;

import java.util.ArrayList;

/**
 * Maps Pro DTOs from the wire format to the {@link Pro} model, inflating
 * the nested {@code pokemon} array into {@link Pro#setPokemons}.
 */
public final class ProMapper {

    private ProMapper() {}

    public static Pro toPro(JsonObject jObject) {
        if (jObject == null) return null;

        // The Pro must exist before the loop below, because every Shop reads
        // pro.getBonus_discount(); the discount, day and bonus keys fall back to "0".
        Pro pro = new Pro(
                JsonHelpers.str(jObject, "id",              ""),
                JsonHelpers.str(jObject, "id_playstore",    ""),
                JsonHelpers.str(jObject, "name",            ""),
                JsonHelpers.str(jObject, "price_country",   ""),
                JsonHelpers.str(jObject, "discount",        "0"),
                JsonHelpers.str(jObject, "day",             "0"),
                JsonHelpers.str(jObject, "bonus_coin",      "0"),
                JsonHelpers.str(jObject, "bonus_pokemon",   "0"),
                JsonHelpers.str(jObject, "bonus_discount",  "0"),
                JsonHelpers.str(jObject, "text_marketing",  ""),
                JsonHelpers.str(jObject, "time_pokemon",    ""),
                JsonHelpers.str(jObject, "time_pokemon_day",""),
                JsonHelpers.str(jObject, "image",           ""),
                JsonHelpers.str(jObject, "type",            ""),
                JsonHelpers.str(jObject, "currency",        ""));

        ArrayList<Shop> shops = new ArrayList<>();
        JsonHelpers.forEachObj(JsonHelpers.arrFlexible(jObject, "pokemon"), pokemonObj -> {
            Pokemon pokemon = PokemonShopMapper.toPokemon(pokemonObj);
            if (pokemon == null) return;
            // PokemonShopMapper reads image_gif but not image, so the image is copied here from
            // the same entry object.
            pokemon.setImage(JsonHelpers.str(pokemonObj, "image", ""));
            shops.add(new Shop(pokemon, pro.getBonus_discount()));
        });
        // The list is set even when no entry mapped, leaving an empty list rather than none.
        pro.setPokemons(shops);

        return pro;
    }
}
