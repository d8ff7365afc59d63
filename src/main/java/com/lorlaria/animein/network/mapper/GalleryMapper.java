/*
 * Maps a gallery JSON object to the admin module's Gallery using only id, days, movie, image and
 * id_movie, each read as a string with "" as the fallback; MovieGalleryMapper builds a different
 * Gallery class.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.admin.object.Gallery;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class GalleryMapper {
    private GalleryMapper(){}

    public static Gallery toGalleryLite(JsonObject j) {
        if (j == null) return null;

        return new Gallery(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "days", ""),
                JsonHelpers.str(j, "movie", ""),
                JsonHelpers.str(j, "image", ""),
                JsonHelpers.str(j, "id_movie", "")
        );
    }
}
