/*
 * Builds one admin-module Discussion from a JSON object, reading four string fields through
 * JsonHelpers.str; null input gives null.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.admin.object.Discussion;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Mapper per-item.
 * Fokus: 1 item → Discussion (admin module).
 */
public final class AdminDiscussionMapper {

    private AdminDiscussionMapper(){}

    /** Map 1 elemen -> model */
    public static Discussion toItem(JsonObject jo) {
        if (jo == null) return null;
        String id      = JsonHelpers.str(jo,"id","");
        String text    = JsonHelpers.str(jo,"text","");
        String time    = JsonHelpers.str(jo,"time","");
        // report passes "0" rather than "" as its fallback, so a missing count reads as zero.
        String report  = JsonHelpers.str(jo,"report","0");

        return new Discussion(id, text, time, report);
    }
}
