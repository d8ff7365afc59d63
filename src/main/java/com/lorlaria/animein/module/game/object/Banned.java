package com.lorlaria.animein.module.game.object;

/**
 * A Pokémon on the banned list with its ban votes. slot is its place in the lobby header (1..3)
 * or in the banned list.
 */
public class Banned {
    private int slot;
    private String id, no, name;
    private int votes;

    public Banned(int slot, String id, String no, String name, int votes) {
        this.slot = slot;
        this.id = id;
        this.no = no;
        this.name = name;
        this.votes = votes;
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

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }
}
