/*
 * Turns one branch JSON object into a Branch. Numeric ids become text, and optional text and NPC
 * fields stay null when they are absent. The chooses array and the required and forbidden flag
 * arrays are parsed into lists by private helpers, which return empty lists instead of failing on
 * missing or malformed arrays. The finished branch is marked as not edited.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlaria.animein.module.game.choose.object.Branch;
import com.lorlaria.animein.module.game.choose.object.Choose;
import com.lorlaria.animein.module.game.choose.object.Flag;
import com.lorlaria.animein.network.core.JsonHelpers;

import java.util.ArrayList;

public final class ManraBranchMapper {
    private ManraBranchMapper(){}

    public static Branch toBranch(JsonObject j) {
        if (j == null) return null;

        String id = String.valueOf(JsonHelpers.iFlex(j, "id", 0));
        String idBlock = String.valueOf(JsonHelpers.iFlex(j, "id_manra_block", 0));

        // "NARRATION" is passed as the fallback type.
        String type = JsonHelpers.str(j, "type", "NARRATION");

        int sequence = JsonHelpers.i(j, "sequence", 0);

        // The branch label is the sequence with a leading dot: sequence 4 gives ".4".
        String branch = "." + sequence;
        Branch obj = new Branch(id, idBlock, branch, type, sequence);

        // nullable + real null (jangan "null")
        obj.setText(strNullable(j, "text"));

        // These fallbacks are null rather than "", so absent images, NPC names and NPC ids stay
        // null on the Branch.
        obj.setImageBgUrl(JsonHelpers.str(j, "image_bg", null));
        obj.setImageNpcUrl(JsonHelpers.str(j, "image_npc", null));
        obj.setNpcName(JsonHelpers.str(j, "npc_name", null));

        obj.setNpcId(JsonHelpers.str(j, "npc_id", null));
        obj.setNpcPoseId(JsonHelpers.str(j, "id_manra_npc_pose", null));

        obj.setNpcPose(strNullable(j, "id_manra_npc_pose"));

        obj.setChooses(parseChooses(j));

        // flags: baca flags_required/flags_forbidden
        obj.setFlagsRequired(parseFlagsArray(j, "flags_required"));
        obj.setFlagsForbidden(parseFlagsArray(j, "flags_forbidden"));

        obj.setEdited(false);
        return obj;
    }

    /**
     * Reads "chooses" into Choose objects in array order; a missing key, a non-array value or an
     * empty array gives an empty list.
     */
    private static ArrayList<Choose> parseChooses(JsonObject j) {
        ArrayList<Choose> out = new ArrayList<>();
        if (j == null) return out;

        JsonArray a = null;
        // The try makes any exception from the lookup count as having no array.
        try {
            if (j.has("chooses") && j.get("chooses").isJsonArray()) {
                a = j.getAsJsonArray("chooses");
            }
        } catch (Exception ignored) {}

        if (a == null || a.size() == 0) return out;

        for (int i = 0; i < a.size(); i++) {
            JsonElement el = a.get(i);
            // Elements that are not objects, such as strings, numbers or nulls, are skipped
            // without error.
            if (el == null || !el.isJsonObject()) continue;

            JsonObject o = el.getAsJsonObject();

            String id = String.valueOf(JsonHelpers.iFlex(o, "id", 0));
            String text = strNullable(o, "text");     // bisa null
            String flag = strNullable(o, "flag");     // bisa null

            // Absent or JSON-null text and flag become "", so each Choose holds non-null strings;
            // for example, {"text":"Go"} gives text "Go" and flag "".
            out.add(new Choose(
                    id,
                    text == null ? "" : text,
                    flag == null ? "" : flag
            ));
        }

        return out;
    }

    /**
     * Parse flags dari array of string: ["a","b"]
     * - elemen bukan string / kosong dilewati
     * - null / bukan array: return empty list
     */
    private static ArrayList<Flag> parseFlagsArray(JsonObject j, String key) {
        // Each kept entry becomes a Flag with empty chapter title and sequence, in the array's
        // order.
        ArrayList<Flag> out = new ArrayList<>();
        if (j == null || key == null) return out;

        JsonArray a = null;
        try {
            if (j.has(key) && j.get(key).isJsonArray()) {
                a = j.getAsJsonArray(key);
            }
        } catch (Exception ignored) {}

        if (a == null || a.size() == 0) return out;

        for (int i = 0; i < a.size(); i++) {
            JsonElement el = a.get(i);
            if (el == null) continue;

            // array of string
            if (el.isJsonPrimitive()) {
                String f = null;
                try { f = el.getAsString(); } catch (Exception ignored) {}
                if (f == null) continue;
                // Trimming happens before the empty check, so entries made only of whitespace are
                // skipped too.
                f = f.trim();
                if (f.isEmpty()) continue;

                out.add(new Flag(f, "", ""));
            }
        }

        return out;
    }

    /**
     * seq normalize:
     * 1 -> 100
     * 1.25 / "1.25" -> 125
     */
    private static int parseSeqX100(JsonElement el, int def) {
        try {
            if (el == null || el.isJsonNull() || !el.isJsonPrimitive()) return def;

            if (el.getAsJsonPrimitive().isNumber()) {
                double v = el.getAsDouble();
                return (int) Math.round(v * 100.0);
            }

            String s = null;
            try { s = el.getAsString(); } catch (Exception ignored) {}
            if (s == null) return def;

            s = s.trim();
            if (s.isEmpty() || s.equalsIgnoreCase("null")) return def;

            double v = Double.parseDouble(s);
            return (int) Math.round(v * 100.0);

        } catch (Exception ignored) {
            return def;
        }
    }

    /** Ambil string nullable (return null kalau tidak ada / json null / exception) */
    private static String strNullable(JsonObject j, String key) {
        // Objects and arrays come back as their JSON text rather than null: a text value of
        // {"a":1} gives the string {"a":1}.
        try {
            if (j == null || !j.has(key)) return null;
            JsonElement el = j.get(key);
            if (el == null || el.isJsonNull()) return null;
            if (el.isJsonPrimitive()) return el.getAsString();
            return el.toString();
        } catch (Exception ignored) {
            return null;
        }
    }
}
