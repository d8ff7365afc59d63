/*
 * Maps one discussion JSON object to a Discussion, reading every field as a string; pro falls back
 * to "0" and the others fall back to "".
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.movie.episode.object.Discussion;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class DiscussionMapper {
    private DiscussionMapper(){}

    public static Discussion toDiscussion(JsonObject j) {
        // Null input gives null, not a Discussion with empty fields.
        if (j == null) return null;

        return new Discussion(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "user_id", ""),
                JsonHelpers.str(j, "user_name", ""),
                JsonHelpers.str(j, "user_pokemon", ""),
                JsonHelpers.str(j, "text", ""),
                JsonHelpers.str(j, "time", ""),
                JsonHelpers.str(j, "time_updated", ""),
                JsonHelpers.str(j, "type", ""),
                JsonHelpers.str(j, "pro", "0"),
                JsonHelpers.str(j, "rank", "")
        );
    }
}
