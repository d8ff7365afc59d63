/*
 * Holds one gallery entry as five strings fixed at construction.
 */
package com.lorlaria.animein.module.admin.object;

public class Gallery {

    /**
     * The fields are protected rather than private, so subclasses can read them directly. No
     * setters exist.
     */
    protected String id,days,movie,image,id_movie;

    public Gallery(String id, String days, String movie, String image, String id_movie) {
        this.id = id;
        this.days = days;
        this.movie = movie;
        this.image = image;
        this.id_movie = id_movie;
    }

    public String getId() {
        return id;
    }

    public String getDays() {
        return days;
    }

    public String getMovie() {
        return movie;
    }

    public String getImage() {
        return image;
    }

    public String getId_movie() {
        return id_movie;
    }
}
