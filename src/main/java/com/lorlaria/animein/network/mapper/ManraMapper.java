/*
 * Maps one Manra JSON object to a Manra from id, title, genre, image, status and version_no, each
 * read as a string with "" as the fallback; no nested data is read.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.game.choose.object.Manra;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class ManraMapper {
    private ManraMapper(){}

    public static Manra toManra(JsonObject j) {
        if (j == null) return null;

        return new Manra(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "title", ""),
                JsonHelpers.str(j, "genre", ""),
                JsonHelpers.str(j, "image", ""),
                JsonHelpers.str(j, "status", ""),
                JsonHelpers.str(j, "version_no", "")
        );
    }
}
