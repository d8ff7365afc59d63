/*
 * Holds one lazily created LevelPlayCuplix, made under a class lock from the first context passed
 * in. Later contexts are ignored, and showCuplix passes the CUPLIX placement to show.
 */
package com.lorlaria.animein.support.adslevelplay;

import android.app.Activity;
import android.content.Context;

public class LevelPlayCuplix extends LevelPlaySimple {

    private static LevelPlayCuplix instance;

    public LevelPlayCuplix(Context context) {
        super(context);
    }

    public static synchronized LevelPlayCuplix getInstance(Context context) {
        if (instance == null) {
            instance = new LevelPlayCuplix(context);
        }
        return instance;
    }

    public void showCuplix(Activity activity, SimpleListener listener) {
        show(activity, AdPlacement.CUPLIX, listener);
    }
}
