/*
 * Converts one slider JSON object into a Slider by reading its id, image, type and link keys in
 * constructor order.
 */
package com.lorlaria.animein.network.mapper;

import com.google.gson.JsonObject;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.Slider;

/**
 * Maps slider JSON into a {@link Slider}. Fallback is {@code ""}.
 */
public final class SliderMapper {

    private SliderMapper() {}

    public static Slider toSlider(JsonObject jObject) {
        // Null input returns null instead of a Slider with empty fields.
        if (jObject == null) return null;
        return new Slider(
                JsonHelpers.str(jObject, "id",    ""),
                JsonHelpers.str(jObject, "image", ""),
                JsonHelpers.str(jObject, "type",  ""),
                JsonHelpers.str(jObject, "link",  ""));
    }
}
