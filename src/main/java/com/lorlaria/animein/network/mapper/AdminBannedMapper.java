/*
 * Turns one banned-user JSON object into an AdminBanned, reading seven fields as strings through
 * JsonHelpers.str with "" as the fallback argument.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.admin.object.AdminBanned;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Mapper per-item.
 * Fokus: 1 item → AdminBanned.
 */
public final class AdminBannedMapper {

    private AdminBannedMapper(){}

    /** Map 1 elemen -> model */
    public static AdminBanned toItem(JsonObject jo) {
        // A null object yields null rather than an empty model, so callers mapping arrays get null
        // entries for null elements.
        if (jo == null) return null;
        String id       = JsonHelpers.str(jo, "id", "");
        String type     = JsonHelpers.str(jo,"type", "");
        String username = JsonHelpers.str(jo,"username", "");
        String admin    = JsonHelpers.str(jo,"admin", "");
        String duration = JsonHelpers.str(jo,"duration", "");
        String keyTime  = JsonHelpers.str(jo,"key_time", "");
        String status   = JsonHelpers.str(jo,"status", "");

        return new AdminBanned(id, type, username, admin, duration, keyTime, status, status);
    }
}
