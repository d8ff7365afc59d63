/*
 * Maps one FypComment JSON object to a FypComment, reading the comment text and times along with
 * its author's id_user, username, pokemon, pro and rank as strings; pro falls back to "0" and the
 * others to "".
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.FypComment;

public final class FypCommentMapper {
    private FypCommentMapper(){}

    public static FypComment toComment(JsonObject j) {
        // Null input gives null, not an empty comment.
        if (j == null) return null;

        return new FypComment(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "text", ""),
                JsonHelpers.str(j, "key_time", ""),
                JsonHelpers.str(j, "time_updated", ""),
                JsonHelpers.str(j, "id_user", ""),
                JsonHelpers.str(j, "username", ""),
                JsonHelpers.str(j, "pokemon", ""),
                JsonHelpers.str(j, "pro", "0"),
                JsonHelpers.str(j, "rank", "")
        );
    }
}
