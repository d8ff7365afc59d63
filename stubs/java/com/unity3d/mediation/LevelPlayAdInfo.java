/*
 * Stand-in for LevelPlay's ad info (see LevelPlay in this package): no ad network serves the
 * stand-in ads.
 */
package com.unity3d.mediation;

public class LevelPlayAdInfo {

    public String getAdNetwork() {
        return "none";
    }
}
