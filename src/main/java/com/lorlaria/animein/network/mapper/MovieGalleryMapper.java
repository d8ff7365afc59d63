/*
 * Maps a movie gallery JSON object to com.lorlaria.animein.object.Gallery from the same ten keys
 * MovieCoverMapper reads, then sets admin_choice through a setter after construction.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Gallery;

public final class MovieGalleryMapper {
    private MovieGalleryMapper(){}

    public static Gallery toGallery(JsonObject j) {
        if (j == null) return null;

        Gallery g = new Gallery(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "image", ""),
                JsonHelpers.str(j, "point", "0"),
                JsonHelpers.str(j, "username", ""),
                JsonHelpers.str(j, "pokemon", ""),
                JsonHelpers.str(j, "is_pro", "0"),
                JsonHelpers.str(j, "action", ""),
                JsonHelpers.str(j, "id_user", ""),
                JsonHelpers.str(j, "id_movie", ""),
                JsonHelpers.str(j, "rank", "")
        );

        // admin_choice falls back to "" rather than "0", so an absent value reads as empty text.
        g.setAdmin_choice(JsonHelpers.str(j, "admin_choice", ""));
        return g;
    }
}
