/*
 * Holds an Npc's id and name, set once in the constructor and only read afterwards.
 */
package com.lorlaria.animein.module.game.choose.object;

public class Npc {
    private String id, name;

    public Npc(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
