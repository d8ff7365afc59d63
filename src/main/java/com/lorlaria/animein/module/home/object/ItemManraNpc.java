/*
 * Pairs a ManraNpc with a scene id string. The adapter reads the ManraNpc for display and hands
 * the whole pair back when a row is tapped.
 */
package com.lorlaria.animein.module.home.object;

import com.lorlaria.animein.object.ManraNpc;

public class ItemManraNpc {
    String manra_npc_id_scene;
    ManraNpc manraNpc;

    public ItemManraNpc(String manra_npc_id_scene, ManraNpc manraNpc) {
        this.manra_npc_id_scene = manra_npc_id_scene;
        this.manraNpc = manraNpc;
    }

    public String getManra_npc_id_scene() {
        return manra_npc_id_scene;
    }

    public ManraNpc getManraNpc() {
        return manraNpc;
    }
}
