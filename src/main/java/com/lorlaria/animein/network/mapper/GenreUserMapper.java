/*
 * Maps a genre JSON object to GenreUser from the same four keys GenreMapper reads, with null input
 * giving null.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class GenreUserMapper {
    private GenreUserMapper() {}

    public static com.lorlaria.animein.module.movie.episode.object.GenreUser toGenre(JsonObject j) {
        if (j == null) return null;
        // The fifth constructor argument is always false here and is not read from the JSON.
        return new com.lorlaria.animein.module.movie.episode.object.GenreUser(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "name", ""),
                JsonHelpers.str(j, "image", ""),
                JsonHelpers.str(j, "group", ""),
                false
        );
    }
}
