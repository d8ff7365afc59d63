/*
 * Lists the interstitial ad placements. Each constant pairs a placement name string with the ad
 * unit ID string that the show helpers read through the getters.
 */
package com.lorlaria.animein.support.adslevelplay;

public enum AdPlacement {
    BATTLE("battle", "YOUR_BATTLE_AD_UNIT_ID"),
    STREAM("stream", "YOUR_STREAM_AD_UNIT_ID"),
    CUPLIX("cuplix", "YOUR_CUPLIX_AD_UNIT_ID");

    private final String placementName;
    private final String adUnitId;

    AdPlacement(String placementName, String adUnitId) {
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
