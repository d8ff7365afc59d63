/*
 * Holds one episode's text values, two Boolean flags and its movie id, and builds the displayed
 * image address from the stored image value. Being Serializable lets an instance be put into an
 * Intent or Bundle.
 */
package com.lorlaria.animein.module.movie.episode.object;

import java.io.Serializable;

public class Episode implements Serializable {
    private String id,index,title,image,views,key_time,id_movie,movie_title;
    private Boolean isNew,isBook;

    public Episode(String id, String index, String title, String image, String views, String key_time, Boolean isNew, Boolean isBook,String id_movie) {
        this.id = id;
        this.index = index;
        this.title = title;
        this.image = image;
        this.views = views;
        this.key_time = key_time;
        this.isNew = isNew;
        this.isBook = isBook;
        this.id_movie = id_movie;

        // No title comes with the constructor, so it reads "-" until setMovie_title sets one.
        movie_title = "-";
    }

    public String getId_movie() {
        return id_movie;
    }

    public String getId() {
        return id;
    }

    public String getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        // A value containing "http" is treated as a full address and gets "_large.jpg" appended;
        // any other value is appended to the media base URL, so "ep/1.jpg" becomes that base
        // followed by "ep/1.jpg".
        if(image.contains("http"))
            return image + "_large.jpg";
        else
            return "https://media-api.example/" + image;
    }

    /** The image as given, before getImage() adds the suffix or the media base URL. */
    public String getImage_raw() {
        return image;
    }

    public String getViews() {
        return views;
    }

    public String getKey_time() {
        return key_time;
    }

    public Boolean getNew() {
        return isNew;
    }

    public Boolean getBook() {
        return isBook;
    }

    public String getMovie_title() {
        return movie_title;
    }

    public void setMovie_title(String movie_title) {
        this.movie_title = movie_title;
    }
    public void setImage(String image){
        this.image = image;
    }
}
