/*
 * Wraps the LevelPlay interstitial API behind one shared object holding one
 * LevelPlayInterstitialAd per placement name, created lazily by preload or show. show stores a
 * pending activity and listener on the placement's PlacementAd. The ad callbacks use that record
 * to auto-show after a load, forward events, and reset it with clearPending after a close or
 * failure. An init failure notifies pending listeners and empties the map. show restarts init
 * whenever the SDK is neither initialized nor initializing.
 */
package com.lorlaria.animein.support.adslevelplay;

import android.annotation.SuppressLint;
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
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LevelPlaySimple {
    private static final String TAG = "LevelPlaySimple";

    private static final String DEFAULT_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String APP_KEY = "YOUR_LEVELPLAY_APP_KEY";

    /**
     * Protected for subclasses, but LevelPlayStream declares its own field of the same name, so
     * each getInstance keeps a separate object.
     */
    protected static LevelPlaySimple instance;

    /**
     * The lint suppression covers holding a context in the singleton. Only the application context
     * is stored here.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context appContext;

    // menyimpan state per-placement
    private final Map<String, PlacementAd> placementAds = new HashMap<>();

    // status SDK
    private boolean isInitialized = false;
    /**
     * True from initSdk until either init callback runs. show checks it so it does not start a
     * second init while one is in progress.
     */
    private boolean isInitializing = false;

    protected LevelPlaySimple(Context context) {
        this.appContext = context.getApplicationContext();
        initSdk();
    }

    /**
     * Constructs on the first call only, and later context arguments are ignored. Synchronized so
     * only one construction, and one init, happens.
     */
    public static synchronized LevelPlaySimple getInstance(Context context) {
        if (instance == null) {
            instance = new LevelPlaySimple(context);
        }
        return instance;
    }

    private void initSdk() {
        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(APP_KEY).build();
        // Set before LevelPlay.init, so a show arriving meanwhile sees init in progress.
        isInitializing = true;

        LevelPlay.init(appContext, initRequest, new LevelPlayInitListener() {
            @Override
            public void onInitSuccess(@NonNull LevelPlayConfiguration configuration) {
                isInitialized = true;
                isInitializing = false;
                log("✅ LevelPlay init success");

                // kalau ada pending show untuk placement tertentu, load sekarang
                for (PlacementAd placementAd : placementAds.values()) {
                    // Loads only placements with a waiting show, which onAdLoaded then displays.
                    if (placementAd.pendingShow && placementAd.ad != null) {
                        placementAd.ad.loadAd();
                    }
                }
            }

            @Override
            public void onInitFailed(@Nullable LevelPlayInitError error) {
                isInitialized = false;
                isInitializing = false;
                // A null error becomes "unknown", so listeners still receive text.
                String err = error != null ? error.getErrorMessage() : "unknown";
                log("❌ LevelPlay init failed: " + err);

                // beri tahu semua listener pending
                for (PlacementAd placementAd : placementAds.values()) {
                    if (placementAd.pendingListener != null) {
                        placementAd.pendingListener.onLoadFailed("SDK init failed: " + err);
                    }
                }
                // Every placement, including any pending record, is dropped after notification.
                // The next show recreates its entry.
                placementAds.clear();
            }
        });
    }

    private void createAdForPlacement(String placementName, String adUnitId) {
        // Returns early for a known name, so each placement keeps a single ad and listener wiring.
        if (placementAds.containsKey(placementName)) return;

        log("⌛️ Creating interstitial ad for " + placementName + " : " + adUnitId);

        PlacementAd placementAd = new PlacementAd(adUnitId);
        LevelPlayInterstitialAd interstitialAd = new LevelPlayInterstitialAd(adUnitId);

        // Callbacks capture this placementAd and read its pending fields when they fire, so the
        // latest stored listener gets the events.
        interstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo adInfo) {
                log("✅ Interstitial loaded for " + placementName);

                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onLoaded();
                }

                if (placementAd.pendingShow) {
                    Activity activity = placementAd.pendingActivityRef != null ? placementAd.pendingActivityRef.get() : null;
                    // The weakly held activity may be collected or finishing by load time. Then
                    // the show is reported failed instead of attempted.
                    if (activity != null && !activity.isFinishing()) {
                        log("🎥 Auto-show after load for " + placementName);
                        interstitialAd.showAd(activity);
                    } else {
                        if (placementAd.pendingListener != null) {
                            placementAd.pendingListener.onShowFailed("Activity not valid");
                        }
                        clearPending(placementAd);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError error) {
                String msg = error.getErrorMessage();
                log("❌ Load failed for " + placementName + ": " + msg);
                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onLoadFailed(msg);
                }
                // A load failure ends the pending request, and no listener hears later events
                // until show sets one.
                clearPending(placementAd);
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo adInfo) {
                log("🎬 Interstitial displayed for " + placementName);
                log("iklan dari network : " + adInfo.getAdNetwork());

                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onShown();
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull LevelPlayAdError error, @NonNull LevelPlayAdInfo adInfo) {
                String msg = error.getErrorMessage();
                log("❌ Show failed for " + placementName + ": " + msg);
                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onShowFailed(msg);
                }
                // The listener is notified before clearPending nulls it, and a reload prepares the
                // next show.
                interstitialAd.loadAd();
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
                log("🚪 Closed for " + placementName + " → reload for next time");
                if (placementAd.pendingListener != null) {
                    placementAd.pendingListener.onClosed();
                }
                // Example: show while not ready → loadAd → onAdLoaded (onLoaded, showAd) → onShown
                // → here onClosed, reload, and the record is wiped.
                interstitialAd.loadAd();
                clearPending(placementAd);
            }

            @Override
            public void onAdInfoChanged(@NonNull LevelPlayAdInfo adInfo) {
            }
        });

        placementAd.ad = interstitialAd;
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
    public void preload(AdPlacement placement) {
        String placementName = placement.getPlacementName();
        String adUnitId = placement.getAdUnitId();

        // The first call for a name only creates the ad. Later calls load it.
        if (!placementAds.containsKey(placementName)) {
            createAdForPlacement(placementName, adUnitId);
        } else {
            PlacementAd placementAd = placementAds.get(placementName);
            if (placementAd.ad != null) {
                placementAd.ad.loadAd();
            }
        }
    }

    public void preloadAll() {
        for (AdPlacement placement : AdPlacement.values()) {
            preload(placement);
        }
    }

    public void show(Activity activity, AdPlacement placement, SimpleListener listener) {
        String placementName = placement.getPlacementName();
        // Fails immediately through the listener, leaving placement state untouched.
        if (activity == null) {
            if (listener != null) listener.onShowFailed("Activity is null");
            return;
        }

        if (!placementAds.containsKey(placementName)) {
            createAdForPlacement(placementName, placement.getAdUnitId());
        }

        PlacementAd placementAd = placementAds.get(placementName);
        // Replaces any earlier pending request on this placement. The previous listener is no
        // longer called.
        placementAd.pendingShow = true;
        placementAd.pendingActivityRef = new WeakReference<>(activity);
        placementAd.pendingListener = listener;

        // The request waits for onInitSuccess to load it. A new init starts whenever none is
        // running, including after a failure.
        if (!isInitialized) {
            if (!isInitializing) {
                initSdk();
            }
            log("⏳ SDK not initialized yet, waiting for " + placementName);
            return;
        }

        // Shows a ready ad directly. Otherwise it loads, and onAdLoaded shows it via pendingShow.
        if (placementAd.ad != null && placementAd.ad.isAdReady()) {
            log("🎥 Show immediately for " + placementName);
            placementAd.ad.showAd(activity);
        } else {
            log("🔄 Not ready for " + placementName + " → load now, will auto-show onAdLoaded");
            placementAd.ad.loadAd();
        }
    }

    /**
     * Both deprecated forms use the STREAM placement.
     */
    @Deprecated
    public void preload() {
        preload(AdPlacement.STREAM);
    }

    @Deprecated
    public void show(Activity activity, SimpleListener listener) {
        show(activity, AdPlacement.STREAM, listener);
    }

    // -------- Listener --------
    public interface SimpleListener {
        /**
         * No-op defaults let callers override only the events they care about.
         */
        default void onLoaded() {}
        default void onLoadFailed(String error) {}
        default void onShown() {}
        default void onShowFailed(String error) {}
        default void onClosed() {}
        default void onClicked() {}
    }

    // -------- Helper --------
    private static class PlacementAd {
        String adUnitId;
        LevelPlayInterstitialAd ad;
        /**
         * pendingShow, pendingActivityRef and pendingListener describe one show request and are
         * reset together by clearPending.
         */
        boolean pendingShow = false;
        WeakReference<Activity> pendingActivityRef;
        SimpleListener pendingListener;
        PlacementAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }
    }
}
