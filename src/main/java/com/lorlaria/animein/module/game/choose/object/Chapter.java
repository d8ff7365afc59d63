/*
 * Carries one chapter's fields as plain strings, all set once in the constructor and exposed only
 * through getters, so a Chapter never changes after creation. Status and the open and close times
 * stay unparsed text; any date handling or comparison is left to callers.
 */
package com.lorlaria.animein.module.game.choose.object;

public class Chapter {

    private String id, id_manra_version, name, status, time_open, time_close, image, note;

    public Chapter(String id, String id_manra_version, String name, String status, String time_open, String time_close, String image, String note) {
        this.id = id;
        this.id_manra_version = id_manra_version;
        this.name = name;
        this.status = status;
        this.time_open = time_open;
        this.time_close = time_close;
        this.image = image;
        this.note = note;
    }

    public String getId_manra_version() {
        return id_manra_version;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getTime_open() {
        return time_open;
    }

    public String getTime_close() {
        return time_close;
    }

    public String getImage() {
        return image;
    }

    public String getNote() {
        return note;
    }
}
