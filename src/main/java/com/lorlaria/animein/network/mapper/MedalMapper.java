/*
 * Maps medal JSON to Medal in two forms: toMedal reads id, name, desc and image, and
 * toMedalWithProgress also reads active and progress, both with "0" as the fallback.
 * ContributorMapper uses the short form for its medal lists.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.profile.object.Medal;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class MedalMapper {
    private MedalMapper(){}

    public static Medal toMedal(JsonObject j) {
        if (j == null) return null;

        return new Medal(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "name", ""),
                JsonHelpers.str(j, "desc", ""),
                JsonHelpers.str(j, "image", "")
        );
    }

    // Includes active + progress
    public static Medal toMedalWithProgress(JsonObject j) {
        if (j == null) return null;

        // This uses the six-argument Medal constructor, while toMedal uses the four-argument one.
        return new Medal(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "name", ""),
                JsonHelpers.str(j, "desc", ""),
                JsonHelpers.str(j, "image", ""),
                JsonHelpers.str(j, "active", "0"),
                JsonHelpers.str(j, "progress", "0")
        );
    }
}
