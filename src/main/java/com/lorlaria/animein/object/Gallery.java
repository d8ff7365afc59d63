package com.lorlaria.animein.object;

public class Gallery {
    private String id, image, point, username, pokemon, is_pro, action, id_user, id_movie, rank, admin_choice;

    public Gallery(String id, String image, String point, String username, String pokemon, String is_pro, String action, String id_user, String id_movie, String rank) {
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

    public String getImage() {
        return image;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getUsername() {
        return username;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId_user() {
        return id_user;
    }

    public void setAdmin_choice(String admin_choice) {
        this.admin_choice = admin_choice;
    }
}
