/*
 * Maps a chapter JSON object to a Chapter from id, id_manra_version, title, status, time_open,
 * time_close, image and note, each read as a string with "" as the fallback; the times are kept as
 * received, without parsing.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.game.choose.object.Chapter;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class ManraChapterMapper {
    private ManraChapterMapper(){}

    public static Chapter toChapter(JsonObject j) {
        if (j == null) return null;

        return new Chapter(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "id_manra_version", ""),
                JsonHelpers.str(j, "title", ""),
                JsonHelpers.str(j, "status", ""),
                JsonHelpers.str(j, "time_open", ""),
                JsonHelpers.str(j, "time_close", ""),
                JsonHelpers.str(j, "image", ""),
                JsonHelpers.str(j, "note", "")
        );
    }
}
