/*
 * Holds a type's id and name; neither has a getter here.
 */
package com.lorlaria.animein.object;

public class Type {
    private String id, name;

    public Type(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
