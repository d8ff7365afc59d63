package com.lorlaria.animein.support;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads a colour resource as an ARGB value.
 */
public final class ColorResPicker {

    private ColorResPicker() {}

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
