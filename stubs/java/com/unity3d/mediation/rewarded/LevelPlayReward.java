/*
 * Stand-in for LevelPlay's reward, handed to onAdRewarded (see LevelPlayRewardedAd in this
 * package); the code reads nothing from it.
 */
package com.unity3d.mediation.rewarded;

public class LevelPlayReward {
}
