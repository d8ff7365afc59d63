/*
 * Holds one NPC's id, short and full names, description, image and key_status as strings. The
 * two-argument constructor sets only id and name, so getName_full, getImage and getKey_status
 * return null for such objects. description is stored but never read back.
 */
package com.lorlaria.animein.object;

public class ManraNpc {
    private String id, name, name_full, description, image, key_status;

    public ManraNpc(String id, String name, String name_full, String description, String image, String key_status) {
        this.id = id;
        this.name = name;
        this.name_full = name_full;
        this.description = description;
        this.image = image;
        this.key_status = key_status;
    }

    public ManraNpc(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_full() {
        return name_full;
    }

    public String getImage() {
        return image;
    }

    public String getKey_status() {
        return key_status;
    }
}
