/*
 * Maps comment JSON into two models. toComment builds the Comment with like, dislike, replay and
 * is_like counts. toCommentAdmin builds the admin-module Comment with report and is_replay values.
 * Both return null for null input.
 */
package com.lorlaria.animein.network.mapper;

import android.util.Log;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Comment;

public final class CommentMapper {
    private CommentMapper(){}

    // Per-item parser
    public static Comment toComment(JsonObject jo) {
        if (jo == null) return null;
        // Writes the whole raw object to the debug log for every mapped comment, using the message
        // text as the log tag.
        Log.d("isi variabel jo nya : ", String.valueOf(jo));
        // like, dislike, replay, is_like and pro pass "0" as fallback while rank passes "", so a
        // missing rank stays empty instead of zero.
        return new Comment(
                JsonHelpers.str(jo, "id", ""),
                JsonHelpers.str(jo, "user_id", ""),
                JsonHelpers.str(jo, "user_name", ""),
                JsonHelpers.str(jo, "user_pokemon", ""),
                JsonHelpers.str(jo, "text", ""),
                JsonHelpers.str(jo, "time", ""),
                JsonHelpers.str(jo, "time_updated", ""),
                JsonHelpers.str(jo, "like", "0"),
                JsonHelpers.str(jo, "dislike", "0"),
                JsonHelpers.str(jo, "replay", "0"),
                JsonHelpers.str(jo, "is_like", "0"),
                JsonHelpers.str(jo, "pro", "0"),
                JsonHelpers.str(jo, "rank", "")
        );
    }

    // ==== ADMIN DOMAIN ====
    public static com.lorlaria.animein.module.admin.object.Comment toCommentAdmin(JsonObject jo) {
        if (jo == null) return null;
        // report and is_replay pass "0" as fallback, and the admin model carries no user fields.
        return new com.lorlaria.animein.module.admin.object.Comment(
                JsonHelpers.str(jo,"id",""),
                JsonHelpers.str(jo,"text",""),
                JsonHelpers.str(jo,"time",""),
                JsonHelpers.str(jo,"report","0"),
                JsonHelpers.str(jo,"is_replay","0")
        );
    }
}
