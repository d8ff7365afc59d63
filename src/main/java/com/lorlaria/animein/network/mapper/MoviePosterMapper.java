/*
 * Builds a MoviePoster from one poster JSON object by reading ten keys in the constructor's
 * positional order, so the argument order here must match the MoviePoster constructor exactly.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.movie.image.object.MoviePoster;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Maps poster JSON into a {@link MoviePoster}.
 * <p>
 * Absent fields fall back to {@code ""}, or {@code "0"} for the numeric ones.
 */
public final class MoviePosterMapper {

    private MoviePosterMapper() {}

    public static MoviePoster toPoster(JsonObject jObject) {
        // A null object yields null rather than a poster full of defaults, so callers must
        // null-check the result; point and is_pro stay strings even though they default to "0".
        if (jObject == null) return null;
        return new MoviePoster(
                JsonHelpers.str(jObject, "id",       ""),
                JsonHelpers.str(jObject, "image",    ""),
                JsonHelpers.str(jObject, "point",    "0"),
                JsonHelpers.str(jObject, "username", ""),
                JsonHelpers.str(jObject, "pokemon",  ""),
                JsonHelpers.str(jObject, "is_pro",   "0"),
                JsonHelpers.str(jObject, "action",   ""),
                JsonHelpers.str(jObject, "id_user",  ""),
                JsonHelpers.str(jObject, "id_movie", ""),
                JsonHelpers.str(jObject, "rank",     ""));
    }
}
