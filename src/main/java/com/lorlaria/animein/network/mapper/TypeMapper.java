package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Type;

/**
 * Maps type JSON into a {@link Type}. Fallback is {@code ""}.
 */
public final class TypeMapper {

    private TypeMapper() {}

    public static Type toType(JsonObject jObject) {
        // A null input yields null.
        if (jObject == null) return null;
        // Positional id, name order must match the constructor.
        return new Type(
                JsonHelpers.str(jObject, "id",   ""),
                JsonHelpers.str(jObject, "name", ""));
    }
}
