/*
 * Holds one lazily created LevelPlayRewardedProfile, made under a class lock from the first
 * context given. Later contexts are ignored, and showProfile passes the rewarded PROFILE placement
 * to the inherited show.
 */
package com.lorlaria.animein.support.adslevelplay;

import android.app.Activity;
import android.content.Context;

public class LevelPlayRewardedProfile extends LevelPlayRewardedSimple {

    private static LevelPlayRewardedProfile instance;

    public LevelPlayRewardedProfile(Context context) {
        super(context);
    }

    public static synchronized LevelPlayRewardedProfile getInstance(Context context) {
        if (instance == null) {
            instance = new LevelPlayRewardedProfile(context);
        }
        return instance;
    }

    public void showProfile(Activity activity, SimpleListener listener) {
        show(activity, AdPlacementRewarded.PROFILE, listener);
    }
}
