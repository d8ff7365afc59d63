/*
 * Holds one entry's eight values as strings, set once by the constructor and read back through
 * getters; nothing in this class changes them later. Numeric-looking values such as views, likes
 * and rank stay text, so a caller that needs numbers parses them itself.
 */
package com.lorlaria.animein.module.profile.object;

public class Love {
    private String id, pokemon, username, views, likes, id_user, pro, rank;

    /**
     * Arguments are stored in the order given with no checks, so a null passed here comes back
     * unchanged from its getter.
     */
    public Love(String id, String pokemon, String username, String views, String likes, String id_user, String pro, String rank) {
        this.id = id;
        this.pokemon = pokemon;
        this.username = username;
        this.views = views;
        this.likes = likes;
        this.id_user = id_user;
        this.pro = pro;
        this.rank = rank;
    }

    public String getPokemon() {
        return pokemon;
    }

    public String getUsername() {
        return username;
    }

    public String getViews() {
        return views;
    }

    public String getLikes() {
        return likes;
    }

    public String getId_user() {
        return id_user;
    }

    public String getPro() {
        return pro;
    }

    public String getRank() {
        return rank;
    }
}
