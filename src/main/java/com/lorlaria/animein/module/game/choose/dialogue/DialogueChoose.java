package com.lorlaria.animein.module.game.choose.dialogue;

/**
 * One choice of a CHOOSE line. Blank slots are made with "" so getText() is never null for them;
 * point is the affection point (admin NPC scenes), 0 for the manra story.
 */
public class DialogueChoose {

    private String id;
    public String text;
    public String flag;
    public int point;

    public DialogueChoose(String id, String text, String flag, int point) {
        this.id = id;
        this.text = text;
        this.flag = flag;
        this.point = point;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
