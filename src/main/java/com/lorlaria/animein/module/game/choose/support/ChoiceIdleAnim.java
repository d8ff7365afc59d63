/*
 * Moves a view in an endless circle by setting its translation on each animation frame. The
 * animator is stored in the view's tag so that stopOrbit can find and cancel it. stopOrbit then
 * clears the tag and returns the view to zero translation.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ChoiceIdleAnim {

    private static float dp(View v, float dp) {
        return dp * v.getResources().getDisplayMetrics().density;
    }

    /**
     * Stops any earlier orbit first. One revolution takes durationMs, and phaseRad sets the
     * starting angle. For example, radius 4 dp at density 2 gives 8 px, and a phase of π/2 starts
     * the view at (0, 8).
     */
    public static ValueAnimator startOrbit(View v, float radiusDp, long durationMs, float phaseRad) {
        stopOrbit(v);

        final float r = dp(v, radiusDp);

        ValueAnimator a = ValueAnimator.ofFloat(0f, (float) (Math.PI * 2.0));
        a.setDuration(durationMs);
        a.setRepeatCount(ValueAnimator.INFINITE);
        a.setInterpolator(new LinearInterpolator());

        a.addUpdateListener(anim -> {
            float t = (float) anim.getAnimatedValue();
            float ang = t + phaseRad;

            float x = (float) Math.cos(ang) * r;
            float y = (float) Math.sin(ang) * r;

            v.setTranslationX(x);
            v.setTranslationY(y);
        });

        a.start();
        // The view's tag is overwritten, replacing anything stored there.
        v.setTag(a);
        return a;
    }

    public static void stopOrbit(View v) {
        Object tag = v.getTag();
        if (tag instanceof ValueAnimator) {
            ((ValueAnimator) tag).cancel();
        }
        // The tag is cleared even when it did not hold an animator.
        v.setTag(null);

        v.setTranslationX(0f);
        v.setTranslationY(0f);
    }
}
