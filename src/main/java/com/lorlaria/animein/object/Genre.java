/*
 * Holds a genre's id, name, image and group. It also carries a choseExplore flag that starts false
 * and changes only through setChoseExplore. image and group have no getter here.
 */
package com.lorlaria.animein.object;

public class Genre {
    private String id, name, image, group;
    private boolean choseExplore;

    public Genre(String id, String name, String image, String group) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.group = group;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChoseExplore() {
        return choseExplore;
    }

    public void setChoseExplore(boolean choseExplore) {
        this.choseExplore = choseExplore;
    }
}
