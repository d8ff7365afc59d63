/*
 * Stand-in for LevelPlay's init listener (see LevelPlay in this package).
 */
package com.unity3d.mediation;

public interface LevelPlayInitListener {

    void onInitSuccess(LevelPlayConfiguration configuration);

    void onInitFailed(LevelPlayInitError error);
}
