/*
 * Turns one notification JSON object into a Notification: the nested data_bonus array is mapped
 * first through NotificationBonusMapper.toBonus, then the top-level fields are read and the
 * collected list is handed to the constructor.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.profile.object.Notification;
import com.lorlaria.animein.module.profile.object.NotificationBonus;
import com.lorlaria.animein.network.core.JsonHelpers;

import java.util.ArrayList;

/**
 * Maps notification JSON into a {@link Notification}, including its nested
 * {@code data_bonus} list. Bonus entries that map to {@code null} are skipped.
 */
public final class NotificationMapper {

    private NotificationMapper() {}

    public static Notification toNotification(JsonObject jObject) {
        if (jObject == null) return null;

        // The list is created before any entry is read, so when data_bonus yields no objects the
        // notification still receives an empty list instead of null.
        ArrayList<NotificationBonus> bonuses = new ArrayList<>();
        JsonHelpers.forEachObj(JsonHelpers.arrFlexible(jObject, "data_bonus"), bonusObj -> {
            NotificationBonus bonus = NotificationBonusMapper.toBonus(bonusObj);
            if (bonus != null) bonuses.add(bonus);
        });

        // flag_claim and flag_read fall back to "0", while id, code, date and message fall back to
        // an empty string.
        return new Notification(
                JsonHelpers.str(jObject, "id",         ""),
                JsonHelpers.str(jObject, "code",       ""),
                JsonHelpers.str(jObject, "date",       ""),
                JsonHelpers.str(jObject, "message",    ""),
                JsonHelpers.str(jObject, "flag_claim", "0"),
                JsonHelpers.str(jObject, "flag_read",  "0"),
                bonuses);
    }
}
