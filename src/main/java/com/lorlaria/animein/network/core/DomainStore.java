/*
 * Holds the API base URL in a process-wide AtomicReference. init seeds it from SharedPreferences
 * or from the caller's default, and set replaces it and saves it. Every value passes through
 * normalize, so readers always get a URL with a scheme and a trailing slash. isReady stays false
 * until a value other than DEFAULT_FALLBACK has been stored.
 */
package com.lorlaria.animein.network.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicReference;

public final class DomainStore {

    private static final String PREFS = "domain_prefs";
    private static final String KEY = "base_url";


    private static final String DEFAULT_FALLBACK = "https://fallback.example/";

    public static final String BOOT_URL = "https://entry.example/";

    /**
     * Null until init or set runs, so get() returns null before then.
     */
    private static final AtomicReference<String> CURRENT = new AtomicReference<>();

    public static void init(Context ctx, String bootDefault) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        String saved = sp.getString(KEY, null);
        String use = saved != null ? saved : bootDefault;

        CURRENT.set(normalize(use));
    }

    public static boolean isReady() {
        String cur = CURRENT.get();
        // DEFAULT_FALLBACK only comes from normalize when it was given null or an empty string, so
        // a true result means a real base was supplied or restored from preferences.
        return cur != null && !DEFAULT_FALLBACK.equals(cur);
    }

    public static String get() {
        return CURRENT.get();
    }

    public static void set(Context ctx, String base) {
        String norm = normalize(base);
        CURRENT.set(norm);
        // CURRENT is updated first so readers see the new base at once, while apply() writes to
        // disk in the background.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY, norm).apply();
    }

    private static String normalize(String b) {
        if (b == null || b.isEmpty()) return DEFAULT_FALLBACK;

        b = b.trim();
        if (!b.startsWith("http://") && !b.startsWith("https://")) b = "https://" + b;
        if (!b.endsWith("/")) b = b + "/";
        return b;
    }
}
