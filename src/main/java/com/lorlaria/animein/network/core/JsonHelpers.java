/*
 * Null-tolerant getters for Gson trees that return null or a caller default instead of throwing,
 * logging under NET_TAG. The strict getters accept only the matching JSON type and log notFound
 * for missing keys. The flexible variants also accept values encoded as strings, such as an object
 * or array serialized into a string, or "1" and "true" for booleans, and they do not log missing
 * keys. objAt and forEachObj walk arrays and skip entries that are not objects.
 */
package com.lorlaria.animein.network.core;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.Consumer;

public final class JsonHelpers {
    private static final String NET_TAG = "INTERNET ERR JSON";

    //-->> ambil objek/array/primitif dengan aman
    public static JsonObject obj(JsonObject o, String k) {
        if (o == null) return null;

        JsonElement el = o.get(k);

        // A missing key and an explicit JSON null are treated the same and both logged as
        // notFound.
        if (el == null || el.isJsonNull()) {
            Log.e(NET_TAG, "notFound: " + k);
            return null;
        }

        if (!el.isJsonObject()) {
            Log.e(NET_TAG, "typeMismatch: " + k + " not an object");
            return null;
        }

        return el.getAsJsonObject();
    }

    public static String str(JsonObject o, String k, String def) {
        try {
            if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
                Log.e(NET_TAG, "notFound: " + k);
                return def;
            }
            // A number returns its text, while an object or array throws and falls back to def
            // through the catch.
            return o.get(k).getAsString();
        } catch (Exception e) {
            Log.e(NET_TAG, "parseError: " + k, e);
            return def;
        }
    }

    public static int i(JsonObject o, String k, int def) {
        try {
            if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
                Log.e(NET_TAG, "notFound: " + k);
                return def;
            }
            // A numeric string such as "12" parses to 12, a decimal such as 3.7 truncates to 3,
            // and non-numeric text throws and returns def.
            return o.get(k).getAsInt();
        } catch (Exception e) {
            Log.e(NET_TAG, "parseError: " + k, e);
            return def;
        }
    }

    public static long l(JsonObject o, String k, long def) {
        try {
            if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
                Log.e(NET_TAG, "notFound: " + k);
                return def;
            }
            return o.get(k).getAsLong();
        } catch (Exception e) {
            Log.e(NET_TAG, "parseError: " + k, e);
            return def;
        }
    }

    public static boolean bool(JsonObject o, String k, boolean def) {
        try {
            if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
                Log.e(NET_TAG, "notFound: " + k);
                return def;
            }
            // A non-boolean primitive goes through Boolean.parseBoolean, so 1 or "yes" gives false
            // rather than def. Use boolFlexible when the server sends 1/0.
            return o.get(k).getAsBoolean();
        } catch (Exception e) {
            Log.e(NET_TAG, "parseError: " + k, e);
            return def;
        }
    }

    public static JsonArray arr(JsonObject o, String k) {
        if (o == null) return null;

        JsonElement el = o.get(k);

        if (el == null || el.isJsonNull()) {
            Log.e(NET_TAG, "notFound: " + k);
            return null;
        }

        if (!el.isJsonArray()) {
            Log.e(NET_TAG, "typeMismatch: " + k + " not an array");
            return null;
        }

        return el.getAsJsonArray();
    }

    // ambil objek pada index array dengan aman
    public static JsonObject objAt(JsonArray a, int i) {
        // Bounds are checked first, so an out-of-range index returns null instead of letting Gson
        // throw.
        if (a == null || i < 0 || i >= a.size()) return null;

        JsonElement e = a.get(i);

        if (e == null || e.isJsonNull() || !e.isJsonObject()) return null;

        return e.getAsJsonObject();
    }

    // iterasi array jadi objek satu-satu
    public static void forEachObj(JsonArray a, Consumer<JsonObject> c) {
        if (a == null || c == null) return;

        // Null and non-object entries are skipped silently, so the consumer may see fewer items
        // than a.size().
        for (int i = 0; i < a.size(); i++) {
            JsonObject jo = objAt(a, i);
            if (jo != null) c.accept(jo);
        }
    }


    public static JsonObject objFlexible(JsonObject o, String k) {
        if (o == null) return null;
        try {
            JsonElement el = o.get(k);
            if (el == null || el.isJsonNull()) return null;
            if (el.isJsonObject()) return el.getAsJsonObject();
            if (el.isJsonPrimitive()) {
                String s = el.getAsString();
                if (s == null) return null;
                s = s.trim();
                // A literal "null" string is treated the same as an absent value.
                if (s.isEmpty() || "null".equalsIgnoreCase(s)) return null;
                // Only strings wrapped in braces are parsed. Any other string falls through to the
                // typeMismatch log below.
                if (s.startsWith("{") && s.endsWith("}"))
                    return JsonParser.parseString(s).getAsJsonObject();
            }
        } catch (Exception e) { Log.e(NET_TAG,"parseError objFlexible: "+k,e); }
        // Also reached after a caught parse error, so a bad embedded string logs both parseError
        // and typeMismatch.
        Log.e(NET_TAG,"typeMismatch: "+k+" not object/string-json");
        return null;
    }

    public static JsonArray arrFlexible(JsonObject o, String k) {
        if (o == null) return null;
        try {
            JsonElement el = o.get(k);
            if (el == null || el.isJsonNull()) return null;
            if (el.isJsonArray()) return el.getAsJsonArray();
            if (el.isJsonPrimitive()) {
                String s = el.getAsString();
                if (s == null) return null;
                s = s.trim();
                if (s.isEmpty() || "null".equalsIgnoreCase(s)) return null;
                // Same rule as objFlexible, with brackets: "[1,2]" parses, while "1,2" returns
                // null after logging.
                if (s.startsWith("[") && s.endsWith("]"))
                    return JsonParser.parseString(s).getAsJsonArray();
            }
        } catch (Exception e) { Log.e(NET_TAG,"parseError arrFlexible: "+k,e); }
        Log.e(NET_TAG,"typeMismatch: "+k+" not array/string-json");
        return null;
    }


    public static int iFlex(JsonObject o, String k, int def) {
        try {
            if (o == null || !o.has(k) || o.get(k).isJsonNull()) return def;

            JsonElement el = o.get(k);

            if (el.isJsonPrimitive()) {
                // Strings are trimmed before parsing, so " 42 " gives 42, while "4.5" throws and
                // returns def.
                if (el.getAsJsonPrimitive().isNumber()) return el.getAsInt();
                return Integer.parseInt(el.getAsString().trim());
            }

            // Only non-primitives reach here. A one-element array such as [5] yields 5 through
            // Gson, and an object throws and returns def.
            return el.getAsInt();
        } catch (Exception e) {
            Log.e(NET_TAG, "parseError iFlex: " + k, e);
            return def;
        }
    }

    public static boolean boolFlexible(JsonObject o, String k, boolean def) {
        // This check sits outside the try, so a missing key returns def without logging.
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return def;
        try {
            JsonElement el = o.get(k);
            if (el.isJsonPrimitive()) {
                if (el.getAsJsonPrimitive().isBoolean()) return el.getAsBoolean();
                // Only exactly 1 is true, so 2 gives false rather than def.
                if (el.getAsJsonPrimitive().isNumber()) return el.getAsInt() == 1;
                String s = el.getAsString();
                if (s == null) return def;
                s = s.trim();
                if (s.equalsIgnoreCase("true"))  return true;
                if (s.equalsIgnoreCase("false")) return false;
                if (s.equals("1")) return true;
                if (s.equals("0")) return false;
            }
        } catch (Exception e) { Log.e(NET_TAG,"parseError iFlex: "+k,e); }
        // Any other string such as "yes", and any object or array, ends here with def.
        return def;
    }
}
