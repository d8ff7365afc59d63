/*
 * Immutable holder of a choice's id, display text and flag string, all fixed by the constructor.
 */
package com.lorlaria.animein.module.game.choose.object;

public class Choose {

    private String id, text, flag;

    public Choose(String id, String text, String flag) {
        this.id = id;
        this.text = text;
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getFlag() {
        return flag;
    }
}
