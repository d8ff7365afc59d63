/*
 * Maps an episode JSON object to an Episode, reading is_new and is_book through boolFlexible with
 * false as the fallback and the rest as strings. toEpisodeWithMovieTitle reuses this mapping and
 * then sets a movie title supplied by the caller.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.movie.episode.object.Episode;
import com.lorlaria.animein.network.core.JsonHelpers;

public final class EpisodeMapper {
    private EpisodeMapper(){}

    public static Episode toEpisode(JsonObject j) {
        if (j == null) return null;

        return new Episode(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "index", ""),
                JsonHelpers.str(j, "title", ""),
                JsonHelpers.str(j, "image", ""),
                JsonHelpers.str(j, "views", "0"),
                JsonHelpers.str(j, "key_time", ""),
                JsonHelpers.boolFlexible(j, "is_new", false),
                JsonHelpers.boolFlexible(j, "is_book", false),
                JsonHelpers.str(j, "id_movie", "")
        );
    }

    public static Episode toEpisodeWithMovieTitle(JsonObject j, String movieTitle) {
        Episode e = toEpisode(j);
        // The title is set only when both the episode and the title are non-null, so a null title
        // leaves whatever the Episode constructor stored.
        if (e != null && movieTitle != null) e.setMovie_title(movieTitle);
        return e;
    }
}
