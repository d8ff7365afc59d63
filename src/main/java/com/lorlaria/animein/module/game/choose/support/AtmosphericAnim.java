/*
 * Static helpers that fade a view in while sliding it up, fade it out while sliding it down, or
 * hide it at once. Each one first cancels the view's running property animation and clears its
 * listener. The view's animator keeps a listener across animations, so a pending dropOut callback
 * would otherwise fire at the end of a later one. Offsets are given in dp and converted with the
 * screen density.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AtmosphericAnim {

    private static float dp(View v, float dp) {
        return dp * v.getResources().getDisplayMetrics().density;
    }

    public static void riseIn(View v) {
        riseIn(v, 10f, 500L);
    }

    public static void riseIn(View v, float fromYDp, long durationMs) {
        v.animate().cancel();
        v.animate().setListener(null);

        // With the default 10 dp on a density-3 screen, fromY is 30 px below the resting position.
        float fromY = dp(v, fromYDp);

        v.setAlpha(0f);
        v.setTranslationY(fromY);
        v.setVisibility(View.INVISIBLE);
        v.setVisibility(View.VISIBLE);

        // The start values are applied again inside post, so the animation starts from them on a
        // later pass of the view's message queue, after the visibility change.
        v.post(() -> {
            v.setAlpha(0f);
            v.setTranslationY(fromY);

            v.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(durationMs)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null)
                    .start();
        });
    }

    public static void dropOut(View v, Runnable endAction) {
        dropOut(v, 8f, 180L, endAction);
    }

    public static void dropOut(View v, float toYDp, long durationMs, Runnable endAction) {
        v.animate().cancel();
        v.animate().setListener(null);

        float toY = dp(v, toYDp);

        v.animate()
                .alpha(0f)
                .translationY(toY)
                .setDuration(durationMs)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Leaves the view invisible with its translation reset to 0, so a later
                        // riseIn starts from a known state; endAction runs last.
                        v.setVisibility(View.INVISIBLE);
                        v.setAlpha(0f);
                        v.setTranslationY(0f);

                        v.animate().setListener(null);
                        if (endAction != null) endAction.run();
                    }
                })
                .start();
    }

    public static void hardHide(View v) {
        v.animate().cancel();
        v.animate().setListener(null);
        // Also stops any legacy Animation on the view; unlike dropOut, no callback runs.
        v.clearAnimation();

        v.setAlpha(0f);
        v.setTranslationY(0f);
        v.setVisibility(View.INVISIBLE);
    }
}
