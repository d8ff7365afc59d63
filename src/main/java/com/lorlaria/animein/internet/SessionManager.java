package com.lorlaria.animein.internet;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helper over the app's SharedPreferences: the session (USER_ID, KEY_CLIENT, PRO_ID, ...),
 * the flags that StartActivity stores and the user's settings. An absent key reads as 0, false or "".
 */
public final class SessionManager {

    private static final String PREFS = "animein_session";

    /** Mirrors of PRO_ID and DATE_FREE_ADS_ID, kept in step with every save and delete. */
    public static boolean pro = false;
    public static String dateFreeAds = "";

    private SessionManager() {}

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveUserFieldBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
        if ("PRO_ID".equals(key)) pro = value;
    }

    public static void saveUserFieldInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static void saveUserFieldLong(Context ctx, String key, long value) {
        prefs(ctx).edit().putLong(key, value).apply();
    }

    public static void saveUserFieldString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
        if ("DATE_FREE_ADS_ID".equals(key)) dateFreeAds = value != null ? value : "";
    }

    public static int getInt(Context ctx, String key) {
        return prefs(ctx).getInt(key, 0);
    }

    public static long getLong(Context ctx, String key) {
        return prefs(ctx).getLong(key, 0L);
    }

    public static boolean getBool(Context ctx, String key) {
        return prefs(ctx).getBoolean(key, false);
    }

    /** Never null: callers call equalsIgnoreCase on the result. */
    public static String getString(Context ctx, String key) {
        String v = prefs(ctx).getString(key, "");
        return v != null ? v : "";
    }

    public static void delete(Context ctx, String... keys) {
        SharedPreferences.Editor ed = prefs(ctx).edit();
        for (String key : keys) {
            ed.remove(key);
            if ("PRO_ID".equals(key)) pro = false;
            if ("DATE_FREE_ADS_ID".equals(key)) dateFreeAds = "";
        }
        ed.apply();
    }
}
