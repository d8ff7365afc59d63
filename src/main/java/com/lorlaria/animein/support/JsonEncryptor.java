package com.lorlaria.animein.support;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Makes the "auth" parameter that the web portal pages get from a JSON text. The portal's cipher is
 * not known, so this is a plain URL-safe Base64 of the JSON (see README, Notes).
 */
public final class JsonEncryptor {

    private JsonEncryptor() {}

    public static String encrypt(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
