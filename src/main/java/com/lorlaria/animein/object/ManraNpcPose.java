/*
 * Holds one NPC pose: id, owning NPC id, name, image and key_status. Only id, name and image can
 * be read back; the other two are stored without getters.
 */
package com.lorlaria.animein.object;

public class ManraNpcPose {
    private String id, id_manra_npc, name, image, key_status;

    public ManraNpcPose(String id, String id_manra_npc, String name, String image, String key_status) {
        this.id = id;
        this.id_manra_npc = id_manra_npc;
        this.name = name;
        this.image = image;
        this.key_status = key_status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
