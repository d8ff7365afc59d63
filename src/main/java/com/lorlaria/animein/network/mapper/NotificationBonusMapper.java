package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.profile.object.NotificationBonus;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Maps notification bonus JSON into a {@link NotificationBonus}.
 * <p>
 * Field names are {@code id}/{@code type}/{@code bonus}; fallback is {@code ""}.
 */
public final class NotificationBonusMapper {

    private NotificationBonusMapper() {}

    public static NotificationBonus toBonus(JsonObject jObject) {
        // A null input yields null; NotificationMapper relies on this to skip bad bonus entries.
        if (jObject == null) return null;
        // Positional id, type, bonus order must match the constructor.
        return new NotificationBonus(
                JsonHelpers.str(jObject, "id",    ""),
                JsonHelpers.str(jObject, "type",  ""),
                JsonHelpers.str(jObject, "bonus", ""));
    }
}
