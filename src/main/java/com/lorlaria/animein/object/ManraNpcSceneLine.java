/*
 * Holds one line of an NPC scene: its sequence number, type, text, pose, background and the
 * speaking NPC's ids and names. The constructor fills the string fields and sequence. heartLv
 * stays 0, and flagsRequired and chooses stay null, until their setters run, so readers must
 * handle null lists. The list getters return the stored ArrayList itself, so changes made through
 * them alter this line. Most fields have setters, letting a line be edited in place.
 */
package com.lorlaria.animein.object;

import java.util.ArrayList;

public class ManraNpcSceneLine {
    private String id, id_manra_npc_scene, type, text, id_manra_npc_pose, image_bg, npc_pose_name, npc_image, npc_id, npc_name, npc_name_full;
    /**
     * Unlike the other values these are ints; heartLv is not a constructor argument and starts at
     * 0.
     */
    private int sequence, heartLv;
    /**
     * Null until setFlagsRequired is called; each entry is one ManraNpcFlag.
     */
    private ArrayList<ManraNpcFlag> flagsRequired;
    /**
     * Null until setChooses is called; each entry is one ManraNpcSceneLineChoose carrying text, a
     * flag and a point value.
     */
    private ArrayList<ManraNpcSceneLineChoose> chooses;

    /**
     * npc_pose_name and npc_name_full are set here but have no getter, so they cannot be read
     * back.
     */
    public ManraNpcSceneLine(String id, String id_manra_npc_scene, int sequence, String type, String text, String id_manra_npc_pose, String image_bg, String npc_pose_name, String npc_image, String npc_id, String npc_name, String npc_name_full) {
        this.id = id;
        this.id_manra_npc_scene = id_manra_npc_scene;
        this.sequence = sequence;
        this.type = type;
        this.text = text;
        this.id_manra_npc_pose = id_manra_npc_pose;
        this.image_bg = image_bg;
        this.npc_pose_name = npc_pose_name;
        this.npc_image = npc_image;
        this.npc_id = npc_id;
        this.npc_name = npc_name;
        this.npc_name_full = npc_name_full;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_manra_npc_scene() {
        return id_manra_npc_scene;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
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

    public String getId_manra_npc_pose() {
        return id_manra_npc_pose;
    }

    public void setId_manra_npc_pose(String id_manra_npc_pose) {
        this.id_manra_npc_pose = id_manra_npc_pose;
    }

    public String getImage_bg() {
        return image_bg;
    }

    public void setImage_bg(String image_bg) {
        this.image_bg = image_bg;
    }

    public String getNpc_image() {
        return npc_image;
    }

    public void setNpc_image(String npc_image) {
        this.npc_image = npc_image;
    }

    public String getNpc_id() {
        return npc_id;
    }

    public void setNpc_id(String npc_id) {
        this.npc_id = npc_id;
    }

    public String getNpc_name() {
        return npc_name;
    }

    public void setNpc_name(String npc_name) {
        this.npc_name = npc_name;
    }

    public ArrayList<ManraNpcFlag> getFlagsRequired() {
        return flagsRequired;
    }

    public void setFlagsRequired(ArrayList<ManraNpcFlag> flagsRequired) {
        this.flagsRequired = flagsRequired;
    }

    public ArrayList<ManraNpcSceneLineChoose> getChooses() {
        return chooses;
    }

    public void setChooses(ArrayList<ManraNpcSceneLineChoose> chooses) {
        this.chooses = chooses;
    }

    public int getHeartLv() {
        return heartLv;
    }

    public void setHeartLv(int heartLv) {
        this.heartLv = heartLv;
    }
}
