/*
 * Holds a title's id, name, genre text, image URL, version status and version number as fixed
 * strings, plus a genre list that can be replaced after construction.
 */
package com.lorlaria.animein.module.game.choose.object;

import com.lorlaria.animein.object.Genre;

import java.util.ArrayList;

public class Manra {
    /**
     * genre is a single string and genres is a separate list; nothing here keeps the two
     * consistent.
     */
    private String id_manra, title, genre, image_url, status_version, version_no;
    /**
     * Starts empty, and setGenres swaps the whole list reference, so a list the caller held before
     * no longer affects this object.
     */
    private ArrayList<Genre> genres = new ArrayList<>();

    public Manra(String id_manra, String title, String genre, String image_url, String status_version, String version_no) {
        this.id_manra = id_manra;
        this.title = title;
        this.genre = genre;
        this.image_url = image_url;
        this.status_version = status_version;
        this.version_no = version_no;
    }

    public String getId_manra() {
        return id_manra;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getStatus_version() {
        return status_version;
    }

    public String getVersion_no() {
        return version_no;
    }

    public ArrayList<Genre> getGenres() {
        return genres;
    }

    public void setGenres(ArrayList<Genre> genres) {
        this.genres = genres;
    }
}
