package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Pokemon;

/**
 * Maps Pokemon DTOs (coin/gem shop layout) from wire format to the
 * {@link Pokemon} model.
 * <p>
 * Deliberately separate from {@link PokemonMapper}: both models are named
 * {@code Pokemon} but have different shapes.
 */
public final class PokemonShopMapper {

    private PokemonShopMapper() {}

    public static Pokemon toPokemon(JsonObject jObject) {
        // A null input yields null; ProMapper skips such entries.
        if (jObject == null) return null;
        // Prices default to "0" as strings, while no_pokemon_evo defaults to "".
        return new Pokemon(
                JsonHelpers.str(jObject, "id",              ""),
                JsonHelpers.str(jObject, "no",              ""),
                JsonHelpers.str(jObject, "name",            ""),
                JsonHelpers.str(jObject, "image_gif",       ""),
                JsonHelpers.str(jObject, "price_coin",      "0"),
                JsonHelpers.str(jObject, "price_gem",       "0"),
                JsonHelpers.str(jObject, "no_pokemon_evo",  ""));
    }

    /**
     * Reads the {@code is_own} flag, accepting either an integer {@code 1}
     * or a boolean {@code true}.
     */
    public static boolean isOwn(JsonObject jObject) {
        // The integer form is tried first; if it is not 1, the boolean form decides. So 1 or true
        // gives true, and absent gives false. jObject is not null-checked here.
        if (JsonHelpers.iFlex(jObject, "is_own", 0) == 1) {
            return true;
        }
        return JsonHelpers.bool(jObject, "is_own", false);
    }
}
