/*
 * Builds Fyp objects from JSON. toFyp reads the clip, its movie and episode references, its
 * counters and its author fields. toFypMovie and toFypUser both start from toFyp and then set type
 * and count, but they take these from different places: toFypMovie uses the object's own type and
 * count keys, while toFypUser uses a type from the caller and the count_views value.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Fyp;

public final class FypMapper {
    private FypMapper() {}

    public static Fyp toFyp(JsonObject j) {
        if (j == null) return null;

        // The argument order must match the Fyp constructor; rank falls back to "0" here, unlike
        // the "" fallback used by FypCommentMapper.
        return new Fyp(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "caption", ""),
                JsonHelpers.str(j, "url_thumbnail", ""),
                JsonHelpers.str(j, "id_movie", ""),
                JsonHelpers.str(j, "id_episode", ""),
                JsonHelpers.str(j, "count_views", "0"),
                JsonHelpers.str(j, "count_likes", "0"),
                JsonHelpers.str(j, "count_comments", "0"),
                JsonHelpers.str(j, "key_time", ""),
                JsonHelpers.str(j, "time_updated", ""),
                JsonHelpers.str(j, "anime", ""),
                JsonHelpers.str(j, "episode", ""),
                JsonHelpers.str(j, "poster", ""),
                JsonHelpers.str(j, "episode_poster", ""),
                JsonHelpers.str(j, "is_like", "0"),

                // user
                JsonHelpers.str(j, "id_user", ""),
                JsonHelpers.str(j, "username", ""),
                JsonHelpers.str(j, "pokemon", ""),
                JsonHelpers.str(j, "pro", "0"),
                JsonHelpers.str(j, "rank", "0"),

                // times in ms, parsed by the player: a clip without an end plays to the video's end
                JsonHelpers.str(j, "time_start", "0"),
                JsonHelpers.str(j, "time_end", String.valueOf(Long.MAX_VALUE))
        );
    }

    // Fyp plus type and count from the same object
    public static Fyp toFypMovie(JsonObject j) {
        // The check runs before toFyp because toFyp returns null for null input, and the setters
        // below would then throw NullPointerException.
        if (j == null) return null;
        Fyp f = toFyp(j);
        f.setType(JsonHelpers.str(j, "type", ""));
        f.setCount(JsonHelpers.str(j, "count", "0"));
        return f;
    }

    // Fyp with the given type; count taken from count_views
    public static Fyp toFypUser(JsonObject j, String type) {
        if (j == null) return null;
        Fyp f = toFyp(j);
        f.setType(type);
        // The count repeats count_views, so count_views "42" also gives a count of "42", and any
        // count key in the object is ignored.
        f.setCount(JsonHelpers.str(j, "count_views", "0"));
        return f;
    }
}
