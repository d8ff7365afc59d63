/*
 * A single shared helper around the Unity Ads SDK: initialize registers this object as the
 * listener for SDK start-up and only logs the result. loadBannerAd builds a banner, adds it to a
 * container and loads it. loadInterstitialAd loads the interstitial placement and shows it as soon
 * as it arrives, through showInterstitialAd. The interstitialReady flag links the load callback
 * and the show call: load success sets it and a show clears it.
 */
package com.lorlaria.animein.support;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAdsManager implements IUnityAdsInitializationListener {

    private static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    /**
     * Passed to UnityAds.initialize as the SDK's test-mode flag.
     */
    private static final boolean TEST_MODE = false;
    private static final String BANNER_AD_PLACEMENT = "Banner_Android";
    private static final String INTERSTITIAL_AD_PLACEMENT = "Interstitial_Android";
    private static final String REWARDED_AD_PLACEMENT = "rewarded";

    private BannerView bannerView;
    private static UnityAdsManager instance;
    /**
     * Set only when an interstitial finishes loading and cleared on a show or a load failure, so
     * each successful load allows one show.
     */
    private boolean interstitialReady = false;
    private boolean rewardedReady = false;

    private UnityAdsManager() {
        // Private constructor for Singleton
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static UnityAdsManager getInstance() {
        if (instance == null) {
            instance = new UnityAdsManager();
        }
        return instance;
    }

    /**
     * This must run before a show can succeed, because showInterstitialAd checks
     * UnityAds.isInitialized.
     */
    public void initialize(Context context) {
        UnityAds.initialize(context, UNITY_GAME_ID, TEST_MODE, this);
    }

    @Override
    public void onInitializationComplete() {
        Log.d("UnityAds", "Unity Ads Initialized Successfully");
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
        Log.e("UnityAds", "Unity Ads Initialization Failed: " + message);
    }

    // Load and show banner ad
    public void loadBannerAd(Context context, ViewGroup adContainer) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here; the banner size is taken from the context.
        BannerView bannerView = new BannerView((Activity) context, BANNER_AD_PLACEMENT, UnityBannerSize.getDynamicSize(context));
        bannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                Log.d("UnityAds", "Banner Ad Loaded");
            }

            @Override
            public void onBannerFailedToLoad(BannerView failedBannerView, BannerErrorInfo errorInfo) {
                Log.e("UnityAds", "Banner Ad Failed: " + errorInfo.errorMessage);
                // On failure the whole container is hidden, so the space for the ad collapses.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                Log.d("UnityAds", "Banner Ad Clicked");
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) { }

            @Override
            public void onBannerShown(BannerView bannerView) {}
        });
        // The banner is added to the container before load is called, so it appears in place once
        // the ad arrives.
        adContainer.addView(bannerView);
        bannerView.load();
    }

    // Load and show interstitial ad
    public void loadInterstitialAd(Context context) {
        UnityAds.load(INTERSTITIAL_AD_PLACEMENT, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Log.d("UnityAds", "Interstitial Ad Loaded");
                interstitialReady = true;
                // Showing right after loading makes loadInterstitialAd a load-and-show call; the
                // captured context must still be an Activity by then.
                showInterstitialAd(context);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Log.e("UnityAds", "Failed to Load Interstitial: " + message);
                interstitialReady = false;
            }
        });
    }

    public void showInterstitialAd(Context context) {
        // Both conditions must hold; after a show the flag resets, so a second show with no new
        // load only logs an error.
        if (UnityAds.isInitialized() && interstitialReady) {
            UnityAds.show((Activity) context, INTERSTITIAL_AD_PLACEMENT);
            interstitialReady = false;
        } else {
            Log.e("UnityAds", "Interstitial Ad not ready yet!");
        }
    }

}
