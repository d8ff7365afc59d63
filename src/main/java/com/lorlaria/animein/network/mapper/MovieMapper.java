package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Movie;

/**
 * Maps Movie DTOs from the wire format to the {@link Movie} model.
 */
public final class MovieMapper {

    private MovieMapper() {}

    /**
     * Full-movie mapping. Absent fields fall back to {@code ""}, or
     * {@code "0"} for the view and favorite counters.
     */
    public static Movie toMovie(JsonObject jObject) {
        // Arguments are positional and all are strings, so the key order must follow the Movie
        // constructor. Swapping two lines compiles and silently swaps fields. There is no null
        // guard here.
        return new Movie(
                JsonHelpers.str(jObject, "id",            ""),
                JsonHelpers.str(jObject, "title",         ""),
                JsonHelpers.str(jObject, "synopsis",      ""),
                JsonHelpers.str(jObject, "synonyms",      ""),
                JsonHelpers.str(jObject, "image_poster",  ""),
                JsonHelpers.str(jObject, "image_cover",   ""),
                JsonHelpers.str(jObject, "type",          ""),
                JsonHelpers.str(jObject, "year",          ""),
                JsonHelpers.str(jObject, "day",           ""),
                JsonHelpers.str(jObject, "status",        ""),
                JsonHelpers.str(jObject, "views",         "0"),
                JsonHelpers.str(jObject, "favorites",     "0"),
                JsonHelpers.str(jObject, "genre",         ""),
                JsonHelpers.str(jObject, "studio",        ""),
                JsonHelpers.str(jObject, "aired_start",   ""),
                JsonHelpers.str(jObject, "aired_end",     "")
        );
    }

    /**
     * Schedule-movie mapping — the full movie plus its schedule time,
     * read from the {@code time} key.
     */
    public static Movie toMovieSchedule(JsonObject jObject) {
        // Schedule time is not a constructor argument, so it is set after the full movie is built.
        // The time is read from the same object.
        Movie movie = toMovie(jObject);
        movie.setSchedule_time(JsonHelpers.str(jObject, "time", ""));
        return movie;
    }
}
