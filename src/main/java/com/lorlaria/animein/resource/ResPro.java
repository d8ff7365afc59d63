package com.lorlaria.animein.resource;

import com.lorlaria.animein.R;

/**
 * The badge drawable of a pro type. Callers hide the badge themselves for "0" (no pro).
 */
public final class ResPro {

    private ResPro() {}

    /** Type "1" (the tier with an animated avatar) has its own badge; other types share one. */
    public static int getResource(String proType) {
        if ("1".equals(proType)) return R.drawable.ic_pro_1;
        return R.drawable.ic_pro;
    }
}
