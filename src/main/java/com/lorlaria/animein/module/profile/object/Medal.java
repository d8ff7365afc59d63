package com.lorlaria.animein.module.profile.object;

public class Medal {
    private String id, name, desc, image, active, progress;

    public Medal(String id, String name, String desc, String image, String active, String progress) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.image = image;
        this.active = active;
        this.progress = progress;
    }

    /**
     * MedalMapper.toMedal reads no active or progress; they take the values toMedalWithProgress gives
     * missing keys, so MedalListAdapter never meets a null.
     */
    public Medal(String id, String name, String desc, String image) {
        this(id, name, desc, image, "0", "0");
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getActive() {
        return active;
    }

    public String getProgress() {
        return progress;
    }
}
