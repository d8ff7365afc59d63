/*
 * Holds one branch record: ids, block, name, type and sequence from the constructor, plus settable
 * text, NPC and background fields, an edited flag, a list of choices and two flag lists. Nothing
 * here validates or derives a value. Each getter returns the stored value or the list reference
 * itself, so a caller that adds to a returned list changes this branch directly.
 */
package com.lorlaria.animein.module.game.choose.object;

import java.util.ArrayList;

public class Branch {
    private String id, id_block, name, type, text, npcName, npcPose, imageNpcUrl, imageBgUrl;
    private int seq;
    private boolean isEdited;
    /**
     * Public flags that start false; no code in this class sets or reads them.
     */
    public boolean bgReady, npcReady;
    private String npcId;
    private String npcPoseId;

    /**
     * Starts empty and can be reached both directly and through getChooses and setChooses;
     * setChooses swaps in the caller's list object rather than copying its items.
     */
    public ArrayList<Choose> chooses = new ArrayList<>();

    //AKSES
    private ArrayList<Flag> flagsRequired = new ArrayList<>();
    /**
     * Both flag lists start empty, so a branch without conditions has non-null flag lists unless a
     * setter passes null.
     */
    private ArrayList<Flag> flagsForbidden = new ArrayList<>();

    /**
     * Text, NPC, image and id fields other than id and id_block stay null until their setters run.
     */
    public Branch(String id, String id_block, String name, String type, int seq) {
        this.id = id;
        this.id_block = id_block;
        this.name = name;
        this.type = type;
        this.seq = seq;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNpcName() {
        return npcName;
    }

    public void setNpcName(String npcName) {
        this.npcName = npcName;
    }

    public String getNpcPose() {
        return npcPose;
    }

    public void setNpcPose(String npcPose) {
        this.npcPose = npcPose;
    }

    public String getImageNpcUrl() {
        return imageNpcUrl;
    }

    public void setImageNpcUrl(String imageNpcUrl) {
        this.imageNpcUrl = imageNpcUrl;
    }

    public String getImageBgUrl() {
        return imageBgUrl;
    }

    public void setImageBgUrl(String imageBgUrl) {
        this.imageBgUrl = imageBgUrl;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    /**
     * id_block has no setter, so it stays fixed after construction.
     */
    public String getId_block() {
        return id_block;
    }

    public void setNpcId(String npcId) {
        this.npcId = npcId;
    }

    public String getNpcId() {
        return npcId;
    }

    public String getNpcPoseId() {
        return npcPoseId;
    }

    public void setNpcPoseId(String npcPoseId) {
        this.npcPoseId = npcPoseId;
    }

    public ArrayList<Choose> getChooses() {
        return chooses;
    }

    public void setChooses(ArrayList<Choose> chooses) {
        this.chooses = chooses;
    }

    public ArrayList<Flag> getFlagsRequired() {
        return flagsRequired;
    }

    public void setFlagsRequired(ArrayList<Flag> flagsRequired) {
        this.flagsRequired = flagsRequired;
    }

    public ArrayList<Flag> getFlagsForbidden() {
        return flagsForbidden;
    }

    public void setFlagsForbidden(ArrayList<Flag> flagsForbidden) {
        this.flagsForbidden = flagsForbidden;
    }
}
