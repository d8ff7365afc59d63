/*
 * Stand-in for the Unity Ads show options (see UnityAds in this package); the code sets none.
 */
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
