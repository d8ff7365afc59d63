/*
 * Holds an id, a name and an image URL; each can be read and replaced through its getter and
 * setter. It keeps no reference to any Npc object.
 */
package com.lorlaria.animein.module.game.choose.object;

public class NpcPose {
    /**
     * image_url is a plain String, with no check on its form.
     */
    private String id, name, image_url;

    public NpcPose(String id, String name, String image_url) {
        this.id = id;
        this.name = name;
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
