/*
 * Holds one genre entry with an id, name, image, group and a chosen flag; only the name and the
 * chosen flag can be read back.
 */
package com.lorlaria.animein.module.movie.episode.object;

public class GenreUser {
    private String id, name, image, group;
    private boolean choose;

    public GenreUser(String id, String name, String image, String group, boolean choose) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.group = group;
        this.choose = choose;
    }

    public String getName() {
        return name;
    }

    public boolean isChoose() {
        return choose;
    }
}
