/*
 * Holds one chat message as built by its caller: the sender, text, times, flags, an image URL, the
 * replied chat's name, text, image and id, and a Movie. Every field is set once in the
 * constructor, and there are no setters. Only ten fields have getters; user_pokemon, time_iso,
 * time_hour, type, pro, rank, image_url_replay and movie are stored but not exposed.
 */
package com.lorlaria.animein.module.chat.object;

import com.lorlaria.animein.object.Movie;

public class Chat {
    /**
     * All fields are Strings. ChatAdapter calls equals or isEmpty on id, user_id, image_url and
     * id_chat_replay, so these must not be null.
     */
    private String id, user_id, user_name, user_pokemon, text, time, time_iso, time_updated, time_hour, type, pro, rank, image_url, user_name_replay, text_replay, image_url_replay, id_chat_replay;
    private Movie movie;

    /**
     * The arguments follow the field order. With seventeen Strings in a row, a swapped argument
     * still compiles, so callers must keep the order exact.
     */
    public Chat(String id, String user_id, String user_name, String user_pokemon, String text, String time, String time_iso, String time_updated, String time_hour, String type, String pro, String rank, String image_url, String user_name_replay, String text_replay, String image_url_replay, String id_chat_replay, Movie movie) {
        this.id = id;
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_pokemon = user_pokemon;
        this.text = text;
        this.time = time;
        this.time_iso = time_iso;
        this.time_updated = time_updated;
        this.time_hour = time_hour;
        this.type = type;
        this.pro = pro;
        this.rank = rank;
        this.image_url = image_url;
        this.user_name_replay = user_name_replay;
        this.text_replay = text_replay;
        this.image_url_replay = image_url_replay;
        this.id_chat_replay = id_chat_replay;
        this.movie = movie;
    }

    public String getId() {
        return id;
    }

    public String getTimeUpdated() {
        return time_updated;
    }

    public String getId_chat_replay() {
        return id_chat_replay;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getUser_name_replay() {
        return user_name_replay;
    }

    public String getText_replay() {
        return text_replay;
    }
}
