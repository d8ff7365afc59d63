/*
 * Stand-in for Google Mobile Ads' rewarded ad (an ad service; not served here). The code only
 * declares a field of this type and never sets it.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
