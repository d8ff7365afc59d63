/*
 * Holds one user comment with its author fields, counts and the reader's like state, all as
 * strings. Three constructors accept different field sets. The short form leaves most fields null,
 * so getters such as getUsername, getId_user or getLike can return null for those objects. text,
 * like, replay and is_like have setters, so a shown comment can be updated in place without
 * rebuilding it.
 */
package com.lorlaria.animein.object;

public class Comment {
    private String id, id_user, username, pokemon, text, time, time_updated, like, dislike, replay, is_like, pro, rank;

    /**
     * Arguments follow the field declaration order. Counts and flags arrive as strings too, so
     * callers parse them before comparing or adding.
     */
    public Comment(String id, String id_user, String username, String pokemon, String text, String time, String time_updated, String like, String dislike, String replay, String is_like, String pro, String rank) {
        this.id = id;
        this.id_user = id_user;
        this.username = username;
        this.pokemon = pokemon;
        this.text = text;
        this.time = time;
        this.time_updated = time_updated;
        this.like = like;
        this.dislike = dislike;
        this.replay = replay;
        this.is_like = is_like;
        this.pro = pro;
        this.rank = rank;
    }

    /**
     * VideoActivity's comment list carries no time_updated; it is kept empty, as CommentMapper keeps
     * a missing one.
     */
    public Comment(String id, String id_user, String username, String pokemon, String text, String time, String like, String dislike, String replay, String is_like, String pro, String rank) {
        this(id, id_user, username, pokemon, text, time, "", like, dislike, replay, is_like, pro, rank);
    }

    /**
     * Short form used by module.admin.object.Comment, which passes (id, text, time). The other fields
     * stay null.
     */
    public Comment(String id, String text, String time) {
        this.id = id;
        this.text = text;
        this.time = time;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getReplay() {
        return replay;
    }

    public void setReplay(String replay) {
        this.replay = replay;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }
}
