/*
 * Converts one contributor JSON object into a Contributor, reading every field as a string and
 * nesting its medals through MedalMapper.toMedal. Count-like fields (views, likes, pro, point) get
 * "0" as the fallback and the others get "".
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.movie.episode.object.Contributor;
import com.lorlaria.animein.module.profile.object.Medal;
import com.lorlaria.animein.network.core.JsonHelpers;

import java.util.ArrayList;

public final class ContributorMapper {
    private ContributorMapper(){}

    public static Contributor toContributor(JsonObject j) {
        // A null object yields null rather than a Contributor with empty fields, so callers
        // building lists need to drop it.
        if (j == null) return null;

        ArrayList<Medal> dataMedal = new ArrayList<>();
        // Medals keep the array's order; an entry is skipped only when MedalMapper.toMedal returns
        // null, which the shown code does for a null object.
        JsonHelpers.forEachObj(JsonHelpers.arrFlexible(j, "data_medal"), medal -> {
            Medal m = MedalMapper.toMedal(medal);
            if (m != null) dataMedal.add(m);
        });

        return new Contributor(
                JsonHelpers.str(j, "id", ""),
                JsonHelpers.str(j, "pokemon", ""),
                JsonHelpers.str(j, "username", ""),
                JsonHelpers.str(j, "views", "0"),
                JsonHelpers.str(j, "likes", "0"),
                JsonHelpers.str(j, "id_user", ""),
                JsonHelpers.str(j, "pro", "0"),
                JsonHelpers.str(j, "rank", ""),
                JsonHelpers.str(j, "point", "0"),
                dataMedal
        );
    }
}
