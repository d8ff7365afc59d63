/*
 * Holds one comment reply, with every value kept as a string. The short constructor sets only id,
 * text and time, so the user, count and like getters return null for such an object. The full
 * constructor fills all twelve fields. Only text, like, dislike, is_like and time_updated can
 * change after construction.
 */
package com.lorlaria.animein.module.stream.object;

public class CommentReplay {
    /**
     * These four fields are protected and so visible to subclasses and the package. The rest are
     * private.
     */
    protected String id, text, time, time_updated;
    private String id_user, username, pokemon, dislike, is_like, pro, rank;

    private String like;

    /**
     * Leaves time_updated, like, dislike, is_like and the user fields null.
     */
    public CommentReplay(String id, String text, String time){
        this.id = id;
        this.text = text;
        this.time = time;
    }
    public CommentReplay(String id, String id_user, String username, String pokemon, String text, String time, String time_updated, String like, String dislike, String is_like, String pro, String rank) {
        this.id = id;
        this.id_user = id_user;
        this.username = username;
        this.pokemon = pokemon;
        this.text = text;
        this.time = time;
        this.time_updated = time_updated;
        this.like = like;
        this.dislike = dislike;
        this.is_like = is_like;
        this.pro = pro;
        this.rank = rank;
    }

    /**
     * The like, dislike and is_like setters let a caller update counts and state in place without
     * building a new object.
     */
    public void setLike(String like) {
        this.like = like;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getId() {
        return id;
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

    public String getTime() {
        return time;
    }

    /**
     * Returns time_updated, which stays null for a short-constructed object until setTimeUpdate is
     * called.
     */
    public String getTimeUpdate() {
        return time_updated;
    }

    public void setTimeUpdate(String time_updated) {
        this.time_updated = time_updated;
    }

    public String getLike() {
        return like;
    }

    public String getDislike() {
        return dislike;
    }

    public String getIs_like() {
        return is_like;
    }

    public String getPro() {
        return pro;
    }

    public String getRank() {
        return rank;
    }
}
