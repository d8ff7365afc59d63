/*
 * Stand-in for the Unity Ads banner error (see BannerView in this package; the stand-in banner
 * never fails).
 */
package com.unity3d.services.banners;

public class BannerErrorInfo {

    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
