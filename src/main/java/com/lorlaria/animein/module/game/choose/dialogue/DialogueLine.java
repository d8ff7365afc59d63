/*
 * Mutable record for one script line: type selects how DialogueController presents it, choose
 * holds the options, and the two URLs drive background and portrait swaps. Each constructor sets
 * only its arguments, and the other fields keep Java defaults.
 */
package com.lorlaria.animein.module.game.choose.dialogue;

import java.util.ArrayList;

public class DialogueLine {

    public DialogueType type;
    public int heartLvNpc;

    public boolean editorTextFlag;

    public String text;  // pakai text untuk semua type dialogue. Type choose akan dipisah
    public String npcName;


    public ArrayList<DialogueChoose> choose = new ArrayList<>();

    public String id_manra_npc;
    public String id_manra_npc_pose;
    public int bg;
    public String imageBgUrl;
    public String imageNpcUrl;

    /**
     * Copies type, text, bg, both URLs and the two ids; the choose list is shared rather than
     * duplicated, and npcName, heartLvNpc and editorTextFlag stay at their defaults.
     */
    public DialogueLine(DialogueLine d){
        this.type = d.type;
        this.text = d.text;
        this.bg = d.bg;
        this.imageBgUrl = d.imageBgUrl;
        this.imageNpcUrl = d.imageNpcUrl;
        this.id_manra_npc_pose = d.id_manra_npc_pose;
        this.id_manra_npc = d.id_manra_npc;
        this.choose = d.choose;
    }

    public DialogueLine(DialogueType type){
        this.type = type;
    }

    public DialogueLine(DialogueType type, int bg){
        this.type = type;
        this.bg = bg;
    }
    public DialogueLine(DialogueType type, String text, int bg){
        this.type = type;
        this.text = text;
        this.bg = bg;
    }
    public DialogueLine(DialogueType type, ArrayList<DialogueChoose> choose, int bg){
        this.type = type;
        this.choose = choose;
        this.bg = bg;
    }

    public int getHeartLvNpc() {
        return heartLvNpc;
    }

    public void setHeartLvNpc(int heartLvNpc) {
        this.heartLvNpc = heartLvNpc;
    }

}
