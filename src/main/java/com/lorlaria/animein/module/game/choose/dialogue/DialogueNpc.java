/*
 * Holds an NPC's id, name and an int array of pose source ids, all set once in the constructor
 * with no setters. The getter returns that same array object, so writes through it change this
 * NPC. Six pose constants, numbered 0 to 5, are declared alongside.
 */
package com.lorlaria.animein.module.game.choose.dialogue;

public class DialogueNpc {
    public static final int NPC_POSE_IDLE = 0;
    public static final int NPC_POSE_TALK = 1;
    public static final int NPC_POSE_HAPPY = 2;
    public static final int NPC_POSE_SAD = 3;
    public static final int NPC_POSE_ANGRY = 4;
    public static final int NPC_POSE_SKILL = 5;

    private String id;
    private String name;

    private int[] image_pose_source_id;

    public DialogueNpc(String id, String name, int[] image_pose_source_id){
        this.id = id;
        this.name = name;
        this.image_pose_source_id = image_pose_source_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int[] getImage_pose_source_id() {
        return image_pose_source_id;
    }
}
