/*
 * Holds one comment on a feed clip as strings: the text, key_time, time_updated and the author's
 * id, username, pokemon, pro and rank. Only text has a setter, so an edited comment changes in
 * place. time_updated, pokemon, pro and rank are stored without getters.
 */
package com.lorlaria.animein.object;

public class FypComment {
    private String id, text, key_time, time_updated, id_user, username, pokemon, pro, rank;

    public FypComment(String id, String text, String key_time, String time_updated, String id_user, String username, String pokemon, String pro, String rank) {
        this.id = id;
        this.text = text;
        this.key_time = key_time;
        this.time_updated = time_updated;
        this.id_user = id_user;
        this.username = username;
        this.pokemon = pokemon;
        this.pro = pro;
        this.rank = rank;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getKey_time() {
        return key_time;
    }

    public String getId_user() {
        return id_user;
    }

    public String getUsername() {
        return username;
    }
}
