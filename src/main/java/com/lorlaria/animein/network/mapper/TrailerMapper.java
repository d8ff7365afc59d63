package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.movie.episode.object.Trailer;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Maps Trailer DTOs from the wire format to the {@link Trailer} model.
 * <p>
 * The {@code is_new} flag is accepted either as an integer {@code 1} or a
 * boolean {@code true}.
 */
public final class TrailerMapper {

    private TrailerMapper() {}

    public static Trailer toTrailer(JsonObject jObject) {
        if (jObject == null) return null;
        // Either form is enough: integer 1 or boolean true makes the trailer new, and any other
        // value leaves it false.
        boolean isNew = JsonHelpers.iFlex(jObject, "is_new", 0) == 1
                || JsonHelpers.bool(jObject, "is_new", false);
        return new Trailer(
                JsonHelpers.iFlex(jObject, "id", 0),
                JsonHelpers.str(jObject, "name",        ""),
                JsonHelpers.str(jObject, "url_youtube", ""),
                JsonHelpers.str(jObject, "thumbnail",   ""),
                JsonHelpers.str(jObject, "time",        ""),
                isNew);
    }
}
