/*
 * Stand-in for the Unity Ads banner size (see BannerView in this package); the stand-in banner
 * draws nothing, so the size carries no values.
 */
package com.unity3d.services.banners;

import android.content.Context;

public class UnityBannerSize {

    private UnityBannerSize() {
    }

    public static UnityBannerSize getDynamicSize(Context context) {
        return new UnityBannerSize();
    }
}
