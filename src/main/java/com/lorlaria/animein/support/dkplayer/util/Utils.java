package com.lorlaria.animein.support.dkplayer.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the clip player.
 */
public class Utils {

    /** Takes the view out of its parent, if it has one, so it can be added to another. */
    public static void removeViewFormParent(View v) {
        if (v == null) return;
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
