/*
 * Stand-in for Google Mobile Ads' interstitial ad (an ad service; not served here). The code only
 * declares fields of this type and never sets them.
 */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
