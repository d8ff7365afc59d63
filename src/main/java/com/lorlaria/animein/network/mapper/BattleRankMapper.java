/*
 * Builds one leaderboard Rank from a JSON object, copying the user id, position, bp, pro, username
 * and three image fields as strings through JsonHelpers.str; null input gives null.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.game.object.Rank;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Mapper per-item Rank.
 * Fokus: 1 item → Rank.
 */
public final class BattleRankMapper {

    private BattleRankMapper(){}

    /** Map 1 elemen -> model */
    public static Rank toItem(JsonObject jo) {
        // rank, bp and pro default to "0" when absent.
        if (jo == null) return null;

        String idUser   = JsonHelpers.str(jo, "id_user", "");
        String rankPos  = JsonHelpers.str(jo, "rank", "0");
        String bp       = JsonHelpers.str(jo, "bp", "0");
        String pro      = JsonHelpers.str(jo, "pro", "0");
        String username = JsonHelpers.str(jo, "username", "");
        // image_pk_1 to image_pk_3 are kept as three separate strings, each with "" as fallback.
        String img1     = JsonHelpers.str(jo, "image_pk_1", "");
        String img2     = JsonHelpers.str(jo, "image_pk_2", "");
        String img3     = JsonHelpers.str(jo, "image_pk_3", "");

        // Eight String arguments go in constructor order, and rankPos comes from the "rank" key.
        return new Rank(idUser, rankPos, bp, pro, username, img1, img2, img3);
    }
}
