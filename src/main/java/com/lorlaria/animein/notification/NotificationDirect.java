package com.lorlaria.animein.notification;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Reads the payload of a tapped push notification: the push service hands its data keys to the
 * launch Intent as extras. The start passes it on to MainActivity as the "notification" extra.
 */
public final class NotificationDirect {

    private NotificationDirect() {}

    /** The data keys of the launch Intent as a JSON object string, or null without a payload. */
    public static String getIntentData(Activity activity) {
        Bundle extras = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
        if (extras == null || extras.isEmpty()) return null;
        JSONObject data = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) data.put(key, String.valueOf(value));
            }
        } catch (Exception e) {
            return null;
        }
        return data.length() > 0 ? data.toString() : null;
    }
}
