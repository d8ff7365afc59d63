package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Year;

/**
 * Maps year JSON into a {@link Year}. Fallback is {@code ""}.
 */
public final class YearMapper {

    private YearMapper() {}

    public static Year toYear(JsonObject jObject) {
        // A null input yields null.
        if (jObject == null) return null;
        // No id is read; a Year carries only name and image.
        return new Year(
                JsonHelpers.str(jObject, "name",  ""),
                JsonHelpers.str(jObject, "image", ""));
    }
}
