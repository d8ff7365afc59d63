/*
 * Stand-in for Unity LevelPlay mediation's entry point (an ad service; the real SDK needs a
 * network and a WebView). There is no network to ask: init succeeds at once, reported on the main
 * thread as the SDK does.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LevelPlay {

    private LevelPlay() {
    }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }
}
