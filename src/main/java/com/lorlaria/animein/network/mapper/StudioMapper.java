/*
 * Converts one studio JSON object into a Studio holding its id and name.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Studio;

/**
 * Maps studio JSON into a {@link Studio}. Fallback is {@code ""}.
 */
public final class StudioMapper {

    private StudioMapper() {}

    public static Studio toStudio(JsonObject jObject) {
        // A null object maps to null, so callers must check before use.
        if (jObject == null) return null;
        return new Studio(
                JsonHelpers.str(jObject, "id",   ""),
                JsonHelpers.str(jObject, "name", ""));
    }
}
