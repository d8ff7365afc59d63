/*
 * Holds one NPC scene as strings: id, owning NPC id, title, time_slot, heart_lv and key_status.
 * heart_lv stays text here, while ManraNpcSceneLine keeps heartLv as an int, so comparing the two
 * needs parsing. id_manra_npc has no getter.
 */
package com.lorlaria.animein.object;

public class ManraNpcScene {
    private String id, id_manra_npc, title, time_slot, heart_lv, key_status;

    public ManraNpcScene(String id, String id_manra_npc, String title, String time_slot, String heart_lv, String key_status) {
        this.id = id;
        this.id_manra_npc = id_manra_npc;
        this.title = title;
        this.time_slot = time_slot;
        this.heart_lv = heart_lv;
        this.key_status = key_status;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime_slot() {
        return time_slot;
    }

    public String getHeart_lv() {
        return heart_lv;
    }

    public String getKey_status() {
        return key_status;
    }
}
