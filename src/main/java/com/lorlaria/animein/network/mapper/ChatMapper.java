/*
 * Maps chat JSON into models. toChat builds the user-facing Chat with an optional nested Movie,
 * toList maps an array through toChat, and toChatAdmin builds the admin-module Chat from a shorter
 * field set.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.module.chat.object.Chat;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Movie;

import java.util.ArrayList;
import java.util.List;

public final class ChatMapper {
    private ChatMapper(){}

    public static Chat toChat(JsonObject jo) {
        // The nested "movie" value is looked up through objFlexible and mapped with MovieMapper
        // only when that returns an object; otherwise the Chat carries a null movie.
        JsonObject joMovie = JsonHelpers.objFlexible(jo, "movie");
        Movie movie = (joMovie != null) ? MovieMapper.toMovie(joMovie) : null;

        // All seventeen string fields pass "" as fallback, including pro and rank, unlike the
        // comment mappers, which pass "0" for pro.
        return new Chat(
                JsonHelpers.str(jo, "id", ""),
                JsonHelpers.str(jo, "user_id", ""),
                JsonHelpers.str(jo, "user_name", ""),
                JsonHelpers.str(jo, "user_pokemon", ""),
                JsonHelpers.str(jo, "text", ""),
                JsonHelpers.str(jo, "time", ""),
                JsonHelpers.str(jo, "time_iso", ""),
                JsonHelpers.str(jo, "time_updated", ""),
                JsonHelpers.str(jo, "time_hour", ""),
                JsonHelpers.str(jo, "type", ""),
                JsonHelpers.str(jo, "pro", ""),
                JsonHelpers.str(jo, "rank", ""),
                JsonHelpers.str(jo, "image_url", ""),
                JsonHelpers.str(jo, "user_name_replay", ""),
                JsonHelpers.str(jo, "text_replay", ""),
                JsonHelpers.str(jo, "image_url_replay", ""),
                JsonHelpers.str(jo, "id_chat_replay", ""),
                movie
        );
    }

    public static List<Chat> toList(JsonArray ja) {
        ArrayList<Chat> list = new ArrayList<>();
        // Each object visited by forEachObj is appended as toChat's result; the returned list is a
        // fresh ArrayList.
        JsonHelpers.forEachObj(ja, jo -> list.add(toChat(jo)));
        return list;
    }
    public static com.lorlaria.animein.module.admin.object.Chat toChatAdmin(JsonObject jo) {
        // Unlike toChat, this returns null for null input, and report passes "0" as its fallback.
        if (jo == null) return null;
        return new com.lorlaria.animein.module.admin.object.Chat(
                JsonHelpers.str(jo,"id",""),
                JsonHelpers.str(jo,"id_user",""),
                JsonHelpers.str(jo,"text",""),
                JsonHelpers.str(jo,"time",""),
                JsonHelpers.str(jo,"report","0"),
                JsonHelpers.str(jo,"image_url","")
        );
    }
}
