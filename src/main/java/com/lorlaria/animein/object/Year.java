/*
 * Pairs a name with an image text, both set only at construction.
 */
package com.lorlaria.animein.object;

public class Year {
    private String name, image;

    public Year(String name, String image) {
        this.name = name;
        this.image = image;
    }
}
