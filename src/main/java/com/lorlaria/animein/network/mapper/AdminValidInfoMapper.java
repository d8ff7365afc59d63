/*
 * Builds one AdminValidInfo from a JSON object, reading nine string fields through JsonHelpers.str
 * with "" as the fallback; null input gives null.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.admin.object.AdminValidInfo;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Mapper per-item.
 * Fokus: 1 item → AdminValidInfo.
 */
public final class AdminValidInfoMapper {

    private AdminValidInfoMapper(){}

    /** Map 1 elemen -> model */
    public static AdminValidInfo toItem(JsonObject jo) {
        if (jo == null) return null;
        // The JSON "id" field fills the idMovie slot.
        String idMovie      = JsonHelpers.str(jo,"id","");
        String imagePoster  = JsonHelpers.str(jo,"image_poster","");
        String genre        = JsonHelpers.str(jo,"genre","");
        String title        = JsonHelpers.str(jo,"title","");
        String synopsis     = JsonHelpers.str(jo,"synopsis","");
        // status is not read from the object: every item starts with "0".
        String status       = "0";
        String type         = JsonHelpers.str(jo,"type","");
        String valueOld     = JsonHelpers.str(jo,"value_old","");
        String value        = JsonHelpers.str(jo,"value","");
        String timeRequest  = JsonHelpers.str(jo,"time_request","");

        // All ten arguments are Strings, so the compiler does not check their order against the
        // constructor.
        return new AdminValidInfo(idMovie, imagePoster, genre, title, synopsis, status, type, valueOld, value, timeRequest);
    }
}
