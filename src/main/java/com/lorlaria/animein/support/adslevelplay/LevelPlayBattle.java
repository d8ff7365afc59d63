/*
 * Holds one lazily created LevelPlayBattle, made under a class lock from the first context passed.
 * Later contexts are ignored, and showBattle passes the BATTLE placement to show.
 */
package com.lorlaria.animein.support.adslevelplay;

import android.app.Activity;
import android.content.Context;

public class LevelPlayBattle extends LevelPlaySimple {

    private static LevelPlayBattle instance;

    public LevelPlayBattle(Context context) {
        super(context);
    }

    public static synchronized LevelPlayBattle getInstance(Context context) {
        if (instance == null) {
            instance = new LevelPlayBattle(context);
        }
        return instance;
    }

    public void showBattle(Activity activity, SimpleListener listener) {
        show(activity, AdPlacement.BATTLE, listener);
    }
}
