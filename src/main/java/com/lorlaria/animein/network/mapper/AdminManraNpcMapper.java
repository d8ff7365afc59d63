/*
 * Maps admin JSON objects into the NPC models: the NPC itself, its poses, scenes, scene lines, the
 * choices offered on a line, and flags. Each public method returns null for a null object and
 * otherwise reads fields through JsonHelpers with fallbacks. toManraNpcSceneLine is the one with
 * nesting. After building the line, it attaches required flags from the "flag_required" array and
 * choices from "choose_list" through the two private parsers. Those parsers return an empty list
 * rather than null when the array is missing, not an array, or empty.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.ManraNpc;
import com.lorlaria.animein.object.ManraNpcFlag;
import com.lorlaria.animein.object.ManraNpcPose;
import com.lorlaria.animein.object.ManraNpcScene;
import com.lorlaria.animein.object.ManraNpcSceneLine;
import com.lorlaria.animein.object.ManraNpcSceneLineChoose;

import java.util.ArrayList;

/**
 * AdminManraNpcMapper — gabung mapper untuk ManraNpc, ManraNpcPose,
 * ManraNpcScene, ManraNpcSceneLine, ManraNpcSceneLineChoose, dan ManraNpcFlag.
 *
 * Fitur:
 * - Aman null/absent
 */
public final class AdminManraNpcMapper {

    private AdminManraNpcMapper(){}

    /* =========================
     * ManraNpc
     * ========================= */
    public static ManraNpc toManraNpc(JsonObject jo) {
        if (jo == null) return null;

        return new ManraNpc(
                JsonHelpers.str(jo,"id",""),
                JsonHelpers.str(jo,"name",""),
                JsonHelpers.str(jo,"name_full",""),
                JsonHelpers.str(jo,"description",""),
                JsonHelpers.str(jo,"image",""),
                JsonHelpers.str(jo,"key_status","")
        );
    }

    /* =========================
     * ManraNpcPose
     * ========================= */
    public static ManraNpcPose toManraNpcPose(JsonObject jo) {
        if (jo == null) return null;

        return new ManraNpcPose(
                JsonHelpers.str(jo,"id",""),
                JsonHelpers.str(jo,"id_manra_npc",""),
                JsonHelpers.str(jo,"name",""),
                JsonHelpers.str(jo,"image",""),
                JsonHelpers.str(jo,"key_status","")
        );
    }

    /* =========================
     * ManraNpcScene
     * ========================= */
    public static ManraNpcScene toManraNpcScene(JsonObject jo) {
        if (jo == null) return null;

        return new ManraNpcScene(
                JsonHelpers.str(jo,"id",""),
                JsonHelpers.str(jo,"id_manra_npc",""),
                JsonHelpers.str(jo,"title",""),
                JsonHelpers.str(jo,"time_slot",""),
                JsonHelpers.str(jo,"heart_lv",""),
                JsonHelpers.str(jo,"key_status","")
        );
    }

    /* =========================
     * ManraNpcSceneLine
     * ========================= */
    public static ManraNpcSceneLine toManraNpcSceneLine(JsonObject jo) {
        if (jo == null) return null;

        // Arguments must follow the constructor order. sequence is read as an int with fallback 1,
        // unlike the string fields around it.
        ManraNpcSceneLine line = new ManraNpcSceneLine(
                JsonHelpers.str(jo,"id",""),
                JsonHelpers.str(jo,"id_manra_npc_scene",""),
                JsonHelpers.i(jo,"sequence",1),
                JsonHelpers.str(jo,"type",""),
                JsonHelpers.str(jo,"text",""),
                JsonHelpers.str(jo,"id_manra_npc_pose",""),
                JsonHelpers.str(jo,"image_bg",""),
                JsonHelpers.str(jo,"npc_pose_name",""),
                JsonHelpers.str(jo,"npc_image",""),
                JsonHelpers.str(jo,"npc_id",""),
                JsonHelpers.str(jo,"npc_name",""),
                JsonHelpers.str(jo,"npc_name_full","")
        );

        // Flags di dalam line
        line.setFlagsRequired(parseFlagsArray(jo, "flag_required"));

        // Choices come from the same line object, so a line without "choose_list" gets an empty
        // list, not null.
        line.setChooses(parseChooses(jo));
        return line;
    }

    /* =========================
     * ManraNpcFlag
     * ========================= */
    public static ManraNpcFlag toManraNpcFlag(JsonObject jo) {
        // The flag value is taken as read, with no trimming, unlike the entries built in
        // parseFlagsArray.
        if (jo == null) return null;
        return new ManraNpcFlag(JsonHelpers.str(jo, "flag", ""));
    }

    /* =========================
     * Internal: parse choose_list
     * ========================= */
    private static ArrayList<ManraNpcSceneLineChoose> parseChooses(JsonObject jo) {
        // Returns a fresh list even for a null object or a missing array. An exception in the type
        // checks is swallowed and treated as no array.
        ArrayList<ManraNpcSceneLineChoose> out = new ArrayList<>();
        if (jo == null) return out;

        JsonArray arr = null;
        try {
            if (jo.has("choose_list") && jo.get("choose_list").isJsonArray())
                arr = jo.getAsJsonArray("choose_list");
        } catch (Exception ignore){}
        if (arr == null || arr.size()==0) return out;

        for (int i=0;i<arr.size();i++){
            JsonElement el = arr.get(i);
            // Non-object entries such as nulls, strings or nested arrays are skipped, so the
            // result can be shorter than the JSON array.
            if (el == null || !el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();

            // id is read as an int by iFlex with fallback 0 and turned back into text, so it ends
            // up as a decimal string. affection_point uses fallback 0 as well.
            String id   = String.valueOf(JsonHelpers.iFlex(o, "id", 0));
            String text = JsonHelpers.str(o, "text", "");
            String flag = JsonHelpers.str(o, "flag", "");
            int aff     = JsonHelpers.i(o, "affection_point", 0);

            out.add(new ManraNpcSceneLineChoose(id, text, flag, aff));
        }
        return out;
    }

    /* =========================
     * Internal: parse flags array by key
     * ========================= */
    private static ArrayList<ManraNpcFlag> parseFlagsArray(JsonObject root, String key) {
        // Collects trimmed string values from root[key]. For example, ["met", " gift ", "", 3, {}]
        // yields the flags "met", "gift" and "3": numbers are primitives that getAsString renders,
        // while the empty string and the object are dropped.
        ArrayList<ManraNpcFlag> out = new ArrayList<>();
        if (root == null || key == null) return out;

        JsonArray arr = null;
        try {
            if (root.has(key) && root.get(key).isJsonArray())
                arr = root.getAsJsonArray(key);
        } catch (Exception ignore){}

        if (arr == null || arr.size()==0) return out;

        for (int i=0;i<arr.size();i++){
            JsonElement el = arr.get(i);
            if (el == null || !el.isJsonPrimitive()) continue;
            String s = null;
            // If getAsString throws, s stays null and the entry is skipped.
            try { s = el.getAsString(); } catch (Exception ignore){}
            if (s == null) continue;
            s = s.trim();
            if (!s.isEmpty()) out.add(new ManraNpcFlag(s));
        }
        return out;
    }
}
