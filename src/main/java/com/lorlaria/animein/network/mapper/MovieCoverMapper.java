/*
 * Maps a movie cover JSON object to MovieCover; point and is_pro fall back to "0" and the rest to
 * "". MovieGalleryMapper reads the same ten keys in the same order into a Gallery.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.movie.image.object.MovieCover;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class MovieCoverMapper {
    private MovieCoverMapper(){}

    public static MovieCover toCover(JsonObject j) {
        if (j == null) return null;

        // The pro flag is read from is_pro here, while ContributorMapper and the other user
        // mappers read pro.
        return new MovieCover(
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
    }
}
