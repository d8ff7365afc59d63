/*
 * Reads the payload and the message out of an Envelope whose data field may arrive either as a
 * JSON object or as a string holding JSON. message prefers the top-level field, then goes through
 * dataObj to look for fallback keys inside data. dataObj logs its failures and returns null
 * instead of throwing. The safe* getters turn any Gson exception into null or the caller's
 * default.
 */
package com.lorlaria.animein.network.core;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class EnvelopeUtils {

    private EnvelopeUtils() {}

    private static final String NET_TAG = "INTERNET ERR RESP JSON";

    //-->> ambil data sebagai JsonObject, apapun bentuknya (string JSON juga bisa)

    public static JsonObject dataObj(JsonElement data) {
        // Both a missing field and a JSON null mean there is no payload.
        if (data == null || data.isJsonNull()) return null;

        //--> sudah bentuk objek
        if (data.isJsonObject()) return data.getAsJsonObject();

        //--> kalau bentuk string berisi JSON, coba di-parse
        if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            try {
                // A string holding a JSON array or primitive parses, but getAsJsonObject then
                // throws, so it also ends in the catch and returns null.
                return JsonParser.parseString(data.getAsString()).getAsJsonObject();
            } catch (Exception e) {
                Log.e(NET_TAG, "parse data as object", e);
                return null;
            }
        }

        //-->> kalau bukan objek, log (biar kelihatan di Logcat)
        Log.e(NET_TAG, "data not object or string: " + data.toString());
        // Numbers, booleans and arrays reach this point.
        return null;
    }

    //-->> ambil pesan dari envelope (cari di beberapa tempat kalau perlu)

    public static String message(Envelope env) {
        if (env == null) return null;

        // prioritas: top.message lalu data.message/data.error_message/data.msg
        if (env.message != null && !env.message.isEmpty()) return env.message;

        JsonObject d = dataObj(env.data);
        if (d == null) return null;

        // Keys are tried in the order message, error_message, msg, and the first non-null one
        // wins. If that value is an object or an array, safeString returns null and the later keys
        // are not tried.
        if (d.has("message") && !d.get("message").isJsonNull()) return safeString(d, "message");
        if (d.has("error_message") && !d.get("error_message").isJsonNull()) return safeString(d, "error_message");
        if (d.has("msg") && !d.get("msg").isJsonNull()) return safeString(d, "msg");

        return null;
    }

    public static String safeString(JsonObject o, String k) {
        // A missing key makes o.get return null, and the resulting exception is caught, so the
        // result is null. A numeric value comes back as its text.
        try { return o.get(k).getAsString(); } catch (Exception ignore) { return null; }
    }

    public static boolean safeBool(JsonObject o, String k, boolean def) {
        try { return o.get(k).getAsBoolean(); } catch (Exception ignore) { return def; }
    }

    public static int safeInt(JsonObject o, String k, int def) {
        try { return o.get(k).getAsInt(); } catch (Exception ignore) { return def; }
    }
}
