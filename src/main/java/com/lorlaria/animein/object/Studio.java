/*
 * Holds a studio's id and name; neither has a getter here.
 */
package com.lorlaria.animein.object;

public class Studio {
    private String id, name;

    public Studio(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
