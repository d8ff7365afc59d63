package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.User;

/**
 * Maps User DTOs that carry only an id and a username; all other user
 * fields are left empty.
 */
public final class UserMapper {

    private UserMapper() {}

    /**
     * Id-and-username variant without a null check on the input.
     */
    public static User toUserLite(JsonObject jObject) {
        // Only id and username are read. The seven empty strings fill the remaining User
        // constructor slots, and their count must match it.
        return new User(
                JsonHelpers.str(jObject, "id",             ""),
                JsonHelpers.str(jObject, "username",       ""),
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        );
    }

    /**
     * Same field layout as {@link #toUserLite}, but returns {@code null}
     * for a {@code null} input.
     */
    public static User toUserMinimal(JsonObject jObject) {
        // This is the only difference from toUserLite: a null input yields null instead of
        // reaching JsonHelpers.
        if (jObject == null) return null;
        return new User(
                JsonHelpers.str(jObject, "id",       ""),
                JsonHelpers.str(jObject, "username", ""),
                "", "", "", "", "", "", ""
        );
    }
}
