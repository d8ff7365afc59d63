/*
 * Holds one battle history entry as ten strings set once by the constructor and read through
 * getters; with no setters, an instance does not change after it is built.
 */
package com.lorlaria.animein.module.game.object;

public class History {

    /**
     * All values, including rank and time, are kept as text without parsing or checks, so callers
     * must convert them.
     */
    private String id_user, type, status, pro, username, image_pk_1, image_pk_2, image_pk_3, rank, time;

    public History(String id_user, String type, String status, String pro, String username, String image_pk_1, String image_pk_2, String image_pk_3, String rank, String time) {
        this.id_user = id_user;
        this.type = type;
        this.status = status;
        this.pro = pro;
        this.username = username;
        this.image_pk_1 = image_pk_1;
        this.image_pk_2 = image_pk_2;
        this.image_pk_3 = image_pk_3;
        this.rank = rank;
        this.time = time;
    }

    public String getId_user() {
        return id_user;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getPro() {
        return pro;
    }

    public String getUsername() {
        return username;
    }

    public String getImage_pk_1() {
        return image_pk_1;
    }

    public String getImage_pk_2() {
        return image_pk_2;
    }

    public String getImage_pk_3() {
        return image_pk_3;
    }

    public String getRank() {
        return rank;
    }

    public String getTime() {
        return time;
    }
}
