/*
 * Builds one AdminValidEpisode from a JSON object, copying eleven string fields in the
 * constructor's order. Every field passes "" as its JsonHelpers.str fallback except episode_view,
 * which passes "0".
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.admin.object.AdminValidEpisode;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Mapper per-item.
 * Fokus: 1 item → AdminValidEpisode.
 */
public final class AdminValidEpisodeMapper {

    private AdminValidEpisodeMapper(){}

    /** Map 1 elemen -> model */
    public static AdminValidEpisode toItem(JsonObject jo) {
        // Null input maps to null, not to an empty item.
        if (jo == null) return null;

        String id = JsonHelpers.str(jo, "id", "");
        String idEpisode = JsonHelpers.str(jo, "id_episode", "");
        String idMovie = JsonHelpers.str(jo, "id_movie", "");
        String time = JsonHelpers.str(jo, "time", "");
        String movieTitle = JsonHelpers.str(jo, "movie_title", "");
        String episodeCoverOld = JsonHelpers.str(jo, "episode_cover_old", "");
        String episodeCoverNew = JsonHelpers.str(jo, "episode_cover_new", "");
        String episodeIndex = JsonHelpers.str(jo, "episode_index", "");
        String episodeTitle = JsonHelpers.str(jo, "episode_title", "");
        String episodeView = JsonHelpers.str(jo, "episode_view", "0");
        String episodeKeyTime = JsonHelpers.str(jo, "episode_key_time", "");

        // The argument order must follow the AdminValidEpisode constructor exactly, because all
        // arguments are Strings and a swap would still compile.
        return new AdminValidEpisode(id, idEpisode, idMovie, time, movieTitle, episodeCoverOld, episodeCoverNew, episodeIndex, episodeTitle, episodeView, episodeKeyTime);
    }
}
