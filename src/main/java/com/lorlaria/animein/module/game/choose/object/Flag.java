/*
 * Immutable record of a flag name with its chapter and chapter sequence, all kept as strings, so
 * no ordering or numeric check happens here.
 */
package com.lorlaria.animein.module.game.choose.object;

public class Flag {

    private String name, chapter, chapter_sequence;

    public Flag(String name, String chapter, String chapter_sequence) {
        this.name = name;
        this.chapter = chapter;
        this.chapter_sequence = chapter_sequence;
    }

    public String getName() {
        return name;
    }

    public String getChapter() {
        return chapter;
    }

    public String getChapter_sequence() {
        return chapter_sequence;
    }
}
