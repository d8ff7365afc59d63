package com.lorlaria.animein.module.admin.object;

public class AdminBanned {
    private String id, type, username, admin, duration, key_time, status;

    /**
     * AdminBannedMapper passes status for both of the last two arguments, so one copy is kept.
     */
    public AdminBanned(String id, String type, String username, String admin, String duration, String key_time, String status, String status2) {
        this.id = id;
        this.type = type;
        this.username = username;
        this.admin = admin;
        this.duration = duration;
        this.key_time = key_time;
        this.status = status;
    }
}
