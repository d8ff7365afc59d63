/*
 * Converts one user pro-plan JSON object into a UserPro, reading fifteen keys as strings in the
 * constructor's positional order; null input yields null.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.pro.object.UserPro;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Maps UserPro JSON into a {@link UserPro}.
 */
public final class UserProMapper {

    private UserProMapper() {}

    public static UserPro toUserPro(JsonObject jObject) {
        if (jObject == null) return null;
        // The two flag_ keys and the three bonus_ keys fall back to "0" when absent, while the
        // times, name, type and images fall back to an empty string; image and image_url are
        // separate keys and both are kept.
        return new UserPro(
                JsonHelpers.str(jObject, "id",                ""),
                JsonHelpers.str(jObject, "time_start",        ""),
                JsonHelpers.str(jObject, "time_end",          ""),
                JsonHelpers.str(jObject, "time_day",          ""),
                JsonHelpers.str(jObject, "flag_waning",       "0"),
                JsonHelpers.str(jObject, "flag_coin",         "0"),
                JsonHelpers.str(jObject, "image",             ""),
                JsonHelpers.str(jObject, "name",              ""),
                JsonHelpers.str(jObject, "type",              ""),
                JsonHelpers.str(jObject, "bonus_coin",        "0"),
                JsonHelpers.str(jObject, "bonus_pokemon",     "0"),
                JsonHelpers.str(jObject, "bonus_discount",    "0"),
                JsonHelpers.str(jObject, "time_pokemon",      ""),
                JsonHelpers.str(jObject, "time_pokemon_day",  ""),
                JsonHelpers.str(jObject, "image_url",         ""));
    }
}
