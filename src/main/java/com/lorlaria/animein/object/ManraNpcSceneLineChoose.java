/*
 * Holds one choice offered on a scene line: an id, the text, a flag string and an integer point
 * value. All four are fixed at construction and can only be read.
 */
package com.lorlaria.animein.object;

public class ManraNpcSceneLineChoose {
    private String id, text, flag;
    private int point;

    public ManraNpcSceneLineChoose(String id, String text, String flag, int point) {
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

    public String getFlag() {
        return flag;
    }

    public int getPoint() {
        return point;
    }
}
