/*
 * Specializes the rewarded-ad wrapper for the STREAM placement, with showStream and loadStream
 * forwarding to the inherited show and load. Its own singleton field makes getInstance build an
 * object separate from the parent's, each starting SDK init.
 */
package com.lorlaria.animein.support.adslevelplay;

import android.app.Activity;
import android.content.Context;

public class LevelPlayRewardedStream extends LevelPlayRewardedSimple {
    private static LevelPlayRewardedStream instance;

    public LevelPlayRewardedStream(Context context) {
        super(context);
    }

    public static synchronized LevelPlayRewardedStream getInstance(Context context) {
        if (instance == null) {
            instance = new LevelPlayRewardedStream(context);
        }
        return instance;
    }

    // Method khusus stream
    public void showStream(Activity activity, LevelPlayRewardedSimple.SimpleListener listener) {
        super.show(activity, AdPlacementRewarded.STREAM, listener);
    }

    public void loadStream(LevelPlayRewardedSimple.SimpleListener listener) {
        super.load(AdPlacementRewarded.STREAM, listener);
    }
}
