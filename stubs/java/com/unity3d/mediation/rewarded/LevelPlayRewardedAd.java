/*
 * Stand-in for LevelPlay's rewarded ad (an ad service; not usable here). Loading succeeds at once;
 * showing draws nothing and reports the ad displayed, the reward earned, then the ad closed, so
 * the code after the ad runs. Callbacks arrive on the main thread, as the SDK delivers them.
 */
package com.unity3d.mediation.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayRewardedAd {

    private LevelPlayRewardedAdListener listener;
    private boolean ready;

    public LevelPlayRewardedAd(String adUnitId) {
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(new LevelPlayAdInfo());
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        post(() -> {
            ready = false;
            if (listener == null) return;
            LevelPlayAdInfo adInfo = new LevelPlayAdInfo();
            listener.onAdDisplayed(adInfo);
            listener.onAdRewarded(new LevelPlayReward(), adInfo);
            listener.onAdClosed(adInfo);
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
