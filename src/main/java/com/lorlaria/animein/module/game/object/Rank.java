/*
 * Holds one ranking row: a user id and username, values named rank, bp and pro, and three image
 * references, all Strings set once in the constructor with no setters.
 */
package com.lorlaria.animein.module.game.object;

public class Rank {
    private String id_user;
    private String rank;
    private String bp;
    private String pro;
    private String username;
    private String image_pk_1;
    private String image_pk_2;
    private String image_pk_3;

    /**
     * Takes every field in declaration order with no checks, so a null passes straight through to
     * its getter.
     */
    public Rank(String id_user, String rank, String bp, String pro, String username, String image_pk_1, String image_pk_2, String image_pk_3) {
        this.id_user = id_user;
        this.rank = rank;
        this.bp = bp;
        this.pro = pro;
        this.username = username;
        this.image_pk_1 = image_pk_1;
        this.image_pk_2 = image_pk_2;
        this.image_pk_3 = image_pk_3;
    }

    public String getId_user() {
        return id_user;
    }

    public String getRank() {
        return rank;
    }

    public String getBp() {
        return bp;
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
}
