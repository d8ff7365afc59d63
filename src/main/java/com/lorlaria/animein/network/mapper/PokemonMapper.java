/*
 * Maps one battle-stats JSON object into the game module's Pokemon: three identity fields are read
 * as strings and the remaining twenty battle_ values as ints through iFlex, each with 0 as its
 * fallback.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.game.object.Pokemon;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Maps Pokemon DTOs (battle-stats layout) from wire format to the
 * {@link Pokemon} model.
 * <p>
 * Kept separate from {@link PokemonShopMapper} — the two models are
 * different classes despite sharing a class name.
 */
public final class PokemonMapper {

    private PokemonMapper() {}

    public static Pokemon toPokemon(JsonObject jObject) {
        // Null input gives null, so callers must handle it before reading any stats.
        if (jObject == null) return null;
        // The constructor takes 23 positional arguments: id, no and name, then the base stats (cp,
        // hp, atk, def, spd), their max values, mode, level, the exp pair, the five _up values,
        // upgrade and point; swapping two int lines still compiles but silently swaps those stats.
        return new Pokemon(
                JsonHelpers.str(jObject, "id",              ""),
                JsonHelpers.str(jObject, "no",              ""),
                JsonHelpers.str(jObject, "name",            ""),
                JsonHelpers.iFlex(jObject, "battle_cp",     0),
                JsonHelpers.iFlex(jObject, "battle_hp",     0),
                JsonHelpers.iFlex(jObject, "battle_atk",    0),
                JsonHelpers.iFlex(jObject, "battle_def",    0),
                JsonHelpers.iFlex(jObject, "battle_spd",    0),
                JsonHelpers.iFlex(jObject, "battle_hp_max", 0),
                JsonHelpers.iFlex(jObject, "battle_atk_max",0),
                JsonHelpers.iFlex(jObject, "battle_def_max",0),
                JsonHelpers.iFlex(jObject, "battle_spd_max",0),
                JsonHelpers.iFlex(jObject, "battle_mode",   0),
                JsonHelpers.iFlex(jObject, "battle_lv",     0),
                JsonHelpers.iFlex(jObject, "battle_exp",    0),
                JsonHelpers.iFlex(jObject, "battle_exp_max",0),
                JsonHelpers.iFlex(jObject, "battle_cp_up",  0),
                JsonHelpers.iFlex(jObject, "battle_hp_up",  0),
                JsonHelpers.iFlex(jObject, "battle_atk_up", 0),
                JsonHelpers.iFlex(jObject, "battle_def_up", 0),
                JsonHelpers.iFlex(jObject, "battle_spd_up", 0),
                JsonHelpers.iFlex(jObject, "battle_upgrade",0),
                JsonHelpers.iFlex(jObject, "battle_point",  0));
    }
}
