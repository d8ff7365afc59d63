/*
 * Maps a flag JSON object to a Flag from its flag, chapter_title and chapter_sequence strings;
 * ManraBranchMapper instead builds flags from bare strings with empty chapter fields.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.game.choose.object.Flag;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class ManraFlagMapper {
    private ManraFlagMapper(){}

    public static Flag toFlag(JsonObject j) {
        if (j == null) return null;

        return new Flag(
                JsonHelpers.str(j, "flag", ""),
                JsonHelpers.str(j, "chapter_title", ""),
                JsonHelpers.str(j, "chapter_sequence", "")
        );
    }
}
