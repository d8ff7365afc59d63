/*
 * Holds one discussion entry with every value as a string. The three-argument constructor fills
 * only id, text and time and leaves author, update time, type, pro and rank null, while the full
 * constructor fills every field. Text and update time are the only values that can change after
 * construction, through their setters.
 */
package com.lorlaria.animein.module.movie.episode.object;

public class Discussion {
    private String id,id_user,username,pokemon,text,time,time_updated,type,pro,rank;

    public Discussion(String id, String text, String time) {
        this.id = id;
        this.text = text;
        this.time = time;
    }

    public Discussion(String id, String id_user, String username, String pokemon, String text, String time, String time_updated, String type, String pro, String rank) {
        this.id = id;
        this.id_user = id_user;
        this.username = username;
        this.pokemon = pokemon;
        this.text = text;
        this.time = time;
        this.time_updated = time_updated;
        this.type = type;
        this.pro = pro;
        this.rank = rank;
    }

    public String getId_user() {
        return id_user;
    }

    public String getUsername() {
        return username;
    }

    public String getPokemon() {
        return pokemon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns null for objects built with the three-argument constructor until setTimeUpdated is
     * called.
     */
    public String getTimeUpdate() {
        return time_updated;
    }

    public void setTimeUpdated(String time_updated){
        this.time_updated = time_updated;
    }

    public String getType() {
        return type;
    }

    public String getPro() {
        return pro;
    }

    public String getRank() {
        return rank;
    }

    public String getId() {
        return id;
    }
}
