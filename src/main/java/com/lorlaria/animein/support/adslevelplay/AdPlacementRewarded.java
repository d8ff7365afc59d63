/*
 * Lists the rewarded ad placements. Each constant pairs a placement name with an ad unit ID.
 * STREAM reuses the name "stream" that the interstitial placements also use.
 */
package com.lorlaria.animein.support.adslevelplay;

public enum AdPlacementRewarded {
    PROFILE("profile", "YOUR_PROFILE_REWARDED_AD_UNIT_ID"),
    STREAM("stream", "YOUR_STREAM_REWARDED_AD_UNIT_ID");

    private final String placementName;
    private final String adUnitId;

    AdPlacementRewarded(String placementName, String adUnitId) {
        this.placementName = placementName;
        this.adUnitId = adUnitId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
