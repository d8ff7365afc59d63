package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.profile.object.Love;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class LoveMapper {
    private LoveMapper(){}

    /**
     * Returns null for a null object. Reads the same keys as ContributorMapper except point and
     * data_medal. views, likes, pro and rank default to "0".
     */
    public static Love toLove(JsonObject j) {
        if (j == null) return null;

        return new Love(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "pokemon", ""),
                JsonHelpers.str(j, "username", ""),
                JsonHelpers.str(j, "views", "0"),
                JsonHelpers.str(j, "likes", "0"),
                JsonHelpers.str(j, "id_user", ""),
                JsonHelpers.str(j, "pro", "0"),
                JsonHelpers.str(j, "rank", "0")
        );
    }
}
