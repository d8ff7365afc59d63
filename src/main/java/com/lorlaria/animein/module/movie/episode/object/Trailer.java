/*
 * Holds one trailer's id, name, video link, thumbnail, time and new flag, read-only after
 * construction.
 */
package com.lorlaria.animein.module.movie.episode.object;

public class Trailer {
    private int id;
    private String name;
    private String url_youtube,thumbnail,time;
    private boolean is_new;

    public Trailer(int id, String name, String url_youtube, String thumbnail, String time, boolean is_new) {
        this.id = id;
        this.name = name;
        this.url_youtube = url_youtube;
        this.thumbnail = thumbnail;
        this.time = time;
        this.is_new = is_new;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        // An empty name comes back as "---"; a name of only spaces is not empty and is returned
        // unchanged.
        if(name.equalsIgnoreCase(""))
            return "---";

        return name;
    }

    public String getUrl_youtube() {
        return url_youtube;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTime() {
        return time;
    }

    public boolean isIs_new() {
        return is_new;
    }
}
