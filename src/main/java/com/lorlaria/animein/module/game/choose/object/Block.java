/*
 * Holds one block of the choose story: an id, a name that can be changed, a sequence and its
 * branches. getBranches returns the list passed in, not a copy made here, so changes through it
 * reach the block. sequence is set once and has no getter.
 */
package com.lorlaria.animein.module.game.choose.object;

import java.util.ArrayList;

public class Block {
    private String id, name, tempName;
    private int sequence;
    /**
     * Held as given; it may be null if the caller passed null.
     */
    private ArrayList<Branch> listBranch;

    public Block(String id, String name, int sequence, ArrayList<Branch> listBranch) {
        this.id = id;
        this.name = name;
        // tempName keeps the base label; name gets a ".n" branch suffix while a branch is open.
        this.tempName = name;
        this.sequence = sequence;
        this.listBranch = listBranch;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public ArrayList<Branch> getBranches() {
        return listBranch;
    }
}
