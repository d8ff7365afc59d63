/*
 * Holds one slider entry: an image, a type and a link. The id is stored but has no getter, so only
 * those three values can be read.
 */
package com.lorlaria.animein.object;

public class Slider {
    private String id, image, type, link;

    public Slider(String id, String image, String type, String link) {
        this.id = id;
        this.image = image;
        this.type = type;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
