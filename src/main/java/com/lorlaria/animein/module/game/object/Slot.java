package com.lorlaria.animein.module.game.object;

/**
 * One of the three squad slots in the lobby. mode 0 is attack and 1 is defence, as in
 * PokemonBattle.MODE_ATK and MODE_DEF.
 */
public class Slot {
    private int slot;
    private String id, no, name;
    private int mode, lv;

    public Slot(int slot, String id, String no, String name, int mode, int lv) {
        this.slot = slot;
        this.id = id;
        this.no = no;
        this.name = name;
        this.mode = mode;
        this.lv = lv;
    }

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getLv() {
        return lv;
    }
}
