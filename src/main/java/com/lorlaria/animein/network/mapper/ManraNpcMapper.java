/*
 * Converts NPC JSON into four model types: Npc (id and name), NpcPose (id, name and image),
 * ManraNpc (a full profile), and ItemManraNpc, which pairs a ManraNpc with the id of a nested
 * scene. Every field is read as a string with "" as the fallback, and null input gives null.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.game.choose.object.Npc;
import com.lorlaria.animein.module.game.choose.object.NpcPose;
import com.lorlaria.animein.module.home.object.ItemManraNpc;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.ManraNpc;

public final class ManraNpcMapper {
    private ManraNpcMapper(){}

    public static Npc toNpc(JsonObject j) {
        if (j == null) return null;

        return new Npc(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "name", "")
        );
    }

    public static NpcPose toNpcPose(JsonObject j) {
        if (j == null) return null;

        return new NpcPose(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "name", ""),
                JsonHelpers.str(j, "image", "")
        );
    }

    public static ItemManraNpc toItemManraNpc(JsonObject j) {
        if (j == null) return null;

        // Reads the same six keys as toManraNpc; the object is built before the scene check and is
        // thrown away when the scene is missing.
        ManraNpc manraNpc = new ManraNpc(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "name", ""),
                JsonHelpers.str(j, "name_full", ""),
                JsonHelpers.str(j, "description", ""),
                JsonHelpers.str(j, "image", ""),
                JsonHelpers.str(j, "key_status", "")
        );

        // The scene is unwrapped with EnvelopeUtils.dataObj; when that yields no object, the whole
        // item is null rather than an item with an empty scene id.
        JsonObject scene = EnvelopeUtils.dataObj(j.get("scene"));
        if (scene == null) return null;

        return new ItemManraNpc(JsonHelpers.str(scene, "id", ""), manraNpc);
    }

    public static ManraNpc toManraNpc(JsonObject j) {
        if (j == null) return null;

        return new ManraNpc(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "name", ""),
                JsonHelpers.str(j, "name_full", ""),
                JsonHelpers.str(j, "description", ""),
                JsonHelpers.str(j, "image", ""),
                JsonHelpers.str(j, "key_status", "")
        );
    }
}
