/*
 * Wraps the LevelPlay rewarded-ad API behind one shared object that keeps one LevelPlayRewardedAd
 * per placement name, created lazily by preload, load or show. Construction starts SDK init. show
 * records a pending request (activity, listener) on the placement's PlacementAd, and the SDK
 * callbacks later read that record to auto-show after a load, forward events to the listener, and
 * reset it with clearPending. A failed init notifies every pending listener and drops all
 * placements, and the next show retries init. Each close or display failure triggers a fresh load,
 * so the next show can be immediate.
 */
package com.lorlaria.animein.support.adslevelplay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LevelPlayRewardedSimple {
    private static final String TAG = "LevelPlayRewardedSimple";

    private static final String DEFAULT_AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
    private static final String APP_KEY = "YOUR_LEVELPLAY_APP_KEY";

    /**
     * Protected so subclasses can reach it, but LevelPlayRewardedStream declares its own field of
     * the same name, so the two getInstance methods hold separate objects.
     */
    protected static LevelPlayRewardedSimple instance;

    /**
     * Application context taken in the constructor, so the long-lived singleton keeps that rather
     * than whatever context the caller passed.
     */
    private final Context appContext;
    /**
     * Keyed by placement name, with at most one entry per name because createAdForPlacement
     * returns early on an existing key.
     */
    private final Map<String, PlacementAd> placementAds = new HashMap<>();
    /**
     * isInitialized is set only by a successful init. initFailed lets show start one retry, then
     * is reset, so no further retry starts until init fails again.
     */
    private boolean isInitialized = false;
    private boolean initFailed = false;

    protected LevelPlayRewardedSimple(Context context) {
        this.appContext = context.getApplicationContext();
        initSdk();
    }

    /**
     * Builds the object on the first call, and later calls ignore their context. Synchronized so
     * two threads cannot both construct it and each start SDK init.
     */
    public static synchronized LevelPlayRewardedSimple getInstance(Context context) {
        if (instance == null) {
            instance = new LevelPlayRewardedSimple(context);
        }
        return instance;
    }

    private void initSdk() {
        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(APP_KEY).build();

        LevelPlay.init(appContext, initRequest, new LevelPlayInitListener() {
            @Override
            public void onInitSuccess(@NonNull LevelPlayConfiguration configuration) {
                isInitialized = true;
                log("✅ LevelPlay init success (rewarded)");

                // load placements whose show was requested before init finished
                for (PlacementAd placementAd : placementAds.values()) {
                    // Only placements with a waiting show are loaded here, and onAdLoaded then
                    // shows them. Entries created earlier by preload or load are not reloaded.
                    if (placementAd.pendingShow && placementAd.ad != null) {
                        placementAd.ad.loadAd();
                    }
                }
            }

            @Override
            public void onInitFailed(@Nullable LevelPlayInitError error) {
                isInitialized = false;
                initFailed = true;
                // A null error is reported as "unknown", so listeners still get a message.
                String err = error != null ? error.getErrorMessage() : "unknown";
                log("❌ LevelPlay init failed (rewarded): " + err);

                for (PlacementAd placementAd : placementAds.values()) {
                    if (placementAd.pendingListener != null) {
                        placementAd.pendingListener.onLoadFailed("SDK init failed: " + err);
                    }
                }
                // Drops every ad object and pending request after their listeners were told. A
                // later preload, load or show builds the entry again.
                placementAds.clear();
            }
        });
    }

    private void createAdForPlacement(String placementName, String adUnitId) {
        // Idempotent per name: a repeat call keeps the existing ad and its listener wiring.
        if (placementAds.containsKey(placementName)) return;

        log("⌛️ Creating rewarded ad for " + placementName + " : " + adUnitId);

        PlacementAd placementAd = new PlacementAd(adUnitId);
        LevelPlayRewardedAd rewardedAd = new LevelPlayRewardedAd(adUnitId);

        // Each callback captures this placementAd and reads its pending fields at call time, so
        // events go to whichever listener show or load stored last.
        rewardedAd.setListener(new LevelPlayRewardedAdListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo adInfo) {
                log("✅ Rewarded loaded for " + placementName);

                // onLoaded goes out before the auto-show, so the listener sees the load before the
                // display events.
                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onLoaded();
                }

                if (placementAd.pendingShow) {
                    // The activity is held weakly and may be gone by the time loading finishes. A
                    // null or finishing activity turns the pending show into onShowFailed.
                    Activity activity = placementAd.pendingActivityRef != null ? placementAd.pendingActivityRef.get() : null;
                    if (activity != null && !activity.isFinishing()) {
                        log("🎥 Auto-show after load for " + placementName);
                        rewardedAd.showAd(activity);
                    } else {
                        if (placementAd.pendingListener != null) {
                            placementAd.pendingListener.onShowFailed("Activity not valid");
                        }
                        // Only this branch clears after a load. After an auto-show, the record
                        // stays until close or display failure, so the listener still gets
                        // onShown, onRewardEarned and onClosed.
                        clearPending(placementAd);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError error) {
                String msg = error.getErrorMessage();
                log("❌ Rewarded load failed for " + placementName + ": " + msg);
                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onLoadFailed(msg);
                }
                // A load failure ends the request, so later events for this placement reach no
                // listener until show or load sets one.
                clearPending(placementAd);
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo adInfo) {
                log("🎬 Rewarded displayed for " + placementName);
                log("iklan dari network : " + adInfo.getAdNetwork());

                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onShown();
                }
            }

            @Override
            public void onAdRewarded(@NonNull LevelPlayReward reward, @NonNull LevelPlayAdInfo adInfo) {
                log("🎁 Reward granted for " + placementName);
                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onRewardEarned();
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdError error, @NonNull LevelPlayAdInfo adInfo) {
                String msg = error.getErrorMessage();
                log("❌ Rewarded show failed for " + placementName + ": " + msg);
                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onShowFailed(msg);
                }
                // The listener is notified before clearPending nulls it. The reload lets the next
                // show find a ready ad.
                rewardedAd.loadAd();
                clearPending(placementAd);
            }

            @Override
            public void onAdClicked(@NonNull LevelPlayAdInfo adInfo) {
                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onClicked();
                }
            }

            @Override
            public void onAdClosed(@NonNull LevelPlayAdInfo adInfo) {
                // Full cycle when the ad is not ready: show sets pendingShow and calls loadAd;
                // onAdLoaded fires onLoaded and showAd; then onShown and onRewardEarned arrive;
                // here onClosed fires, a reload starts and the record is wiped.
                log("🚪 Rewarded closed for " + placementName + " → reload for next time");
                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onClosed();
                }
                rewardedAd.loadAd();
                clearPending(placementAd);
            }

            @Override
            public void onAdInfoChanged(@NonNull LevelPlayAdInfo adInfo) {
            }
        });

        placementAd.ad = rewardedAd;
        placementAds.put(placementName, placementAd);
    }

    private void clearPending(PlacementAd placementAd) {
        placementAd.pendingShow = false;
        placementAd.pendingActivityRef = null;
        placementAd.pendingListener = null;
    }

    private void log(String message) {
        Log.d(TAG, message);
    }

    // ----------------- Public API -----------------
    public void preload(AdPlacementRewarded placement) {
        String placementName = placement.getPlacementName();
        String adUnitId = placement.getAdUnitId();

        // On the first call for a name this only creates the ad object without loading it. loadAd
        // runs only on later calls.
        if (!placementAds.containsKey(placementName)) {
            createAdForPlacement(placementName, adUnitId);
        } else {
            PlacementAd placementAd = placementAds.get(placementName);
            if (placementAd.ad != null) {
                placementAd.ad.loadAd();
            }
        }
    }

    /**
     * Visits every AdPlacementRewarded constant. Placements seen for the first time are only
     * created, as preload does.
     */
    public void preloadAll() {
        for (AdPlacementRewarded placement : AdPlacementRewarded.values()) {
            preload(placement);
        }
    }

    public void load(AdPlacementRewarded placement, SimpleListener listener) {
        String placementName = placement.getPlacementName();
        if (!placementAds.containsKey(placementName)) {
            createAdForPlacement(placementName, placement.getAdUnitId());
        }

        PlacementAd placementAd = placementAds.get(placementName);
        // load never auto-shows. The listener stays attached until a load failure, display failure
        // or close clears it.
        placementAd.pendingShow = false;
        placementAd.pendingListener = listener;
        // Runs even before init succeeds, and onInitSuccess will not reload this entry because
        // pendingShow is false.
        placementAd.ad.loadAd();
    }

    public void show(Activity activity, AdPlacementRewarded placement, SimpleListener listener) {
        String placementName = placement.getPlacementName();
        // A null activity fails at once through the listener without creating or touching any
        // placement.
        if (activity == null) {
            if (listener != null) listener.onShowFailed("Activity is null");
            return;
        }

        if (!placementAds.containsKey(placementName)) {
            createAdForPlacement(placementName, placement.getAdUnitId());
        }

        PlacementAd placementAd = placementAds.get(placementName);
        // Overwrites any earlier pending activity and listener on this placement, so the earlier
        // listener gets no further callbacks.
        placementAd.pendingShow = true;
        placementAd.pendingActivityRef = new WeakReference<>(activity);
        placementAd.pendingListener = listener;

        // Before init, the request is parked: onInitSuccess loads it and onAdLoaded shows it. Init
        // restarts only if the last attempt failed.
        if (!isInitialized) {
            log("⏳ SDK not initialized yet, waiting for " + placementName);
            if (initFailed) {
                initFailed = false;
                initSdk();
            }
            return;
        }

        // A ready ad shows at once. Otherwise loadAd runs, and onAdLoaded shows it because
        // pendingShow is true.
        if (placementAd.ad != null && placementAd.ad.isAdReady()) {
            log("🎥 Show rewarded immediately for " + placementName);
            placementAd.ad.showAd(activity);
        } else {
            log("🔄 Rewarded not ready for " + placementName + " → load now, will auto-show onAdLoaded");
            placementAd.ad.loadAd();
        }
    }

    /**
     * Both deprecated forms route to the PROFILE placement.
     */
    @Deprecated
    public void preload() { preload(AdPlacementRewarded.PROFILE); }

    @Deprecated
    public void show(Activity activity, SimpleListener listener) {
        show(activity, AdPlacementRewarded.PROFILE, listener);
    }

    // -------- Listener --------
    public interface SimpleListener {
        /**
         * All callbacks are no-op defaults, so callers override only what they need.
         * onRewardEarned is driven by the SDK's onAdRewarded.
         */
        default void onLoaded() {}
        default void onLoadFailed(String error) {}
        default void onShown() {}
        default void onShowFailed(String error) {}
        default void onClosed() {}
        default void onClicked() {}
        default void onRewardEarned() {}
    }

    // -------- Helper --------
    private static class PlacementAd {
        String adUnitId;
        LevelPlayRewardedAd ad;
        /**
         * The pending fields form one request from show or load, and clearPending resets all three
         * together.
         */
        boolean pendingShow = false;
        WeakReference<Activity> pendingActivityRef;
        LevelPlayRewardedSimple.SimpleListener pendingListener;
        PlacementAd(String adUnitId) { this.adUnitId = adUnitId; }
    }
}
