/*
 * Maps a genre JSON object to com.lorlaria.animein.object.Genre from id, name, image and group,
 * each read as a string with "" as the fallback; GenreUserMapper reads the same keys into a
 * different class.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class GenreMapper {
    private GenreMapper() {}

    public static com.lorlaria.animein.object.Genre toGenre(JsonObject j) {
        if (j == null) return null;
        return new com.lorlaria.animein.object.Genre(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "name", ""),
                JsonHelpers.str(j, "image", ""),
                JsonHelpers.str(j, "group", "")
        );
    }
}
