/*
 * Builds one stream-module CommentReplay from a JSON object; null input gives null.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.stream.object.CommentReplay;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class CommentReplayMapper {
    private CommentReplayMapper(){}

    public static CommentReplay toReplay(JsonObject jo) {
        if (jo == null) return null;
        // Uses the same fields and fallbacks as CommentMapper.toComment without the "replay"
        // count: counters and pro pass "0" and rank passes "". That leaves twelve strings in
        // constructor order.
        return new CommentReplay(
                JsonHelpers.str(jo, "id", ""),
                JsonHelpers.str(jo, "user_id", ""),
                JsonHelpers.str(jo, "user_name", ""),
                JsonHelpers.str(jo, "user_pokemon", ""),
                JsonHelpers.str(jo, "text", ""),
                JsonHelpers.str(jo, "time", ""),
                JsonHelpers.str(jo, "time_updated", ""),
                JsonHelpers.str(jo, "like", "0"),
                JsonHelpers.str(jo, "dislike", "0"),
                JsonHelpers.str(jo, "is_like", "0"),
                JsonHelpers.str(jo, "pro", "0"),
                JsonHelpers.str(jo, "rank", "")
        );
    }
}
