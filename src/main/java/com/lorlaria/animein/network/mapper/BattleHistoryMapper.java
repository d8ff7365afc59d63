package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.game.object.History;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Mapper per-item History battle.
 * Fokus: 1 item → History.
 */
public final class BattleHistoryMapper {

    private BattleHistoryMapper(){}

    /** Map 1 elemen -> model */
    public static History toItem(JsonObject jo) {
        // Missing fields become "". pro and rank default to "0" (no badge, no medal) when absent.
        if (jo == null) return null;

        String idUser   = JsonHelpers.str(jo, "id_user", "");
        String type     = JsonHelpers.str(jo, "type", "");
        String status   = JsonHelpers.str(jo, "status", "");
        String pro      = JsonHelpers.str(jo, "pro", "0");
        String username = JsonHelpers.str(jo, "username", "");
        String img1     = JsonHelpers.str(jo, "image_pk_1", "");
        String img2     = JsonHelpers.str(jo, "image_pk_2", "");
        String img3     = JsonHelpers.str(jo, "image_pk_3", "");
        String rank     = JsonHelpers.str(jo, "rank", "0");
        String time   = JsonHelpers.str(jo, "time", "");

        return new History(idUser, type, status, pro, username, img1, img2, img3, rank, time);
    }
}
