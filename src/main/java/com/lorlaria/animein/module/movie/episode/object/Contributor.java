/*
 * Holds one contributor entry as plain strings, including numeric-looking values such as views,
 * likes, rank and point, together with a list of Medal objects. It is filled once through the
 * constructor and afterwards only read through getters, with no setters or checks on the values.
 */
package com.lorlaria.animein.module.movie.episode.object;

import com.lorlaria.animein.module.profile.object.Medal;

import java.util.ArrayList;

public class Contributor {
    private String id,pokemon,username,views,likes,id_user,pro,rank,point;
    /**
     * The empty list is only a default: the single constructor always overwrites it, so getMedals
     * returns the very list passed in, null included.
     */
    private ArrayList<Medal> medals = new ArrayList<>();

    public Contributor(String id, String pokemon, String username, String views, String likes, String id_user, String pro, String rank, String point, ArrayList<Medal> medals) {
        this.id = id;
        this.pokemon = pokemon;
        this.username = username;
        this.views = views;
        this.likes = likes;
        this.id_user = id_user;
        this.pro = pro;
        this.rank = rank;
        this.point = point;
        this.medals = medals;
    }

    public String getId() {
        return id;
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

    public String getPoint() {
        return point;
    }

    public ArrayList<Medal> getMedals() {
        return medals;
    }
}
