package com.lorlaria.animein.module.movie.image.object;

public class MovieCover {
    private String id, image, point, username, pokemon, is_pro, action, id_user, id_movie, rank;

    public MovieCover(String id, String image, String point, String username, String pokemon, String is_pro, String action, String id_user, String id_movie, String rank) {
        this.id = id;
        this.image = image;
        this.point = point;
        this.username = username;
        this.pokemon = pokemon;
        this.is_pro = is_pro;
        this.action = action;
        this.id_user = id_user;
        this.id_movie = id_movie;
        this.rank = rank;
    }
}
