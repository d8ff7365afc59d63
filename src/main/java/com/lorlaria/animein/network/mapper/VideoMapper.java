package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.stream.object.Video;
import com.lorlaria.animein.network.core.JsonHelpers;

/**
 * Maps Video DTOs from the wire format to the {@link Video} model.
 * <p>
 * Two variants are exposed:
 * <ul>
 *   <li>{@link #toVideo} — id + quality + link + username.</li>
 *   <li>{@link #toVideoFull} — id + name + quality + link + type + domain + server_id + username.</li>
 * </ul>
 */
public final class VideoMapper {

    private VideoMapper() {}

    public static Video toVideo(JsonObject jObject) {
        if (jObject == null) return null;
        // All four arguments are strings, so the constructor is chosen by count. Their order must
        // follow that overload.
        return new Video(
                JsonHelpers.str(jObject, "id",       ""),
                JsonHelpers.str(jObject, "quality",  ""),
                JsonHelpers.str(jObject, "link",     ""),
                JsonHelpers.str(jObject, "username", ""));
    }

    public static Video toVideoFull(JsonObject jObject) {
        if (jObject == null) return null;
        // This is the eight-string overload. name, type, domain and server_id exist only in this
        // variant, and the order must follow the constructor.
        return new Video(
                JsonHelpers.str(jObject, "id",        ""),
                JsonHelpers.str(jObject, "name",      ""),
                JsonHelpers.str(jObject, "quality",   ""),
                JsonHelpers.str(jObject, "link",      ""),
                JsonHelpers.str(jObject, "type",      ""),
                JsonHelpers.str(jObject, "domain",    ""),
                JsonHelpers.str(jObject, "server_id", ""),
                JsonHelpers.str(jObject, "username",  ""));
    }
}
