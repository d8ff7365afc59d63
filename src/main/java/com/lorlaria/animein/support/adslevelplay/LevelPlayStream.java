/*
 * Interstitial wrapper fixed to the STREAM placement: showStream forwards to the inherited show.
 * Its own singleton field makes getInstance return an object separate from LevelPlaySimple's.
 */
package com.lorlaria.animein.support.adslevelplay;

import android.app.Activity;
import android.content.Context;

public class LevelPlayStream extends LevelPlaySimple {
    private static LevelPlayStream instance;

    public LevelPlayStream(Context context) {
        super(context);
    }

    public static synchronized LevelPlayStream getInstance(Context context) {
        if (instance == null) {
            instance = new LevelPlayStream(context);
        }
        return instance;
    }

    public void showStream(Activity activity, LevelPlaySimple.SimpleListener listener) {
        super.show(activity, AdPlacement.STREAM, listener);
    }
}
