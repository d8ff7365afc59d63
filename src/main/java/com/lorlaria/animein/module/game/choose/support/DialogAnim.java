/*
 * Provides two stateless one-shot transitions for a dialog view. popIn shows the view, overshoots
 * its scale from 85% to 112% and settles at 100%, fading in early. popOut shrinks and fades the
 * view, then hides it, restores its properties and runs an optional callback.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class DialogAnim {
    public static void popIn(View target) {
        target.setVisibility(View.VISIBLE);
        // Starting values are set before the animator runs, so the first frame doesn't show the
        // view's previous state.
        target.setAlpha(0f);
        target.setScaleX(0.85f);
        target.setScaleY(0.85f);
        Interpolator slamIn = new DecelerateInterpolator();
        // Keyframe fractions refer to the 260 ms run after the decelerate curve. Peak scale
        // arrives at fraction 0.65 and full opacity at 0.2, so the view is opaque well before the
        // overshoot.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                target,
                PropertyValuesHolder.ofKeyframe(
                        View.SCALE_X,
                        Keyframe.ofFloat(0f, 0.85f),
                        Keyframe.ofFloat(0.65f, 1.12f),
                        Keyframe.ofFloat(1f, 1.00f)
                ),
                PropertyValuesHolder.ofKeyframe(
                        View.SCALE_Y,
                        Keyframe.ofFloat(0f, 0.85f),
                        Keyframe.ofFloat(0.65f, 1.12f),
                        Keyframe.ofFloat(1f, 1.00f)
                ),
                PropertyValuesHolder.ofKeyframe(
                        View.ALPHA,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(0.2f, 1f),
                        Keyframe.ofFloat(1f, 1f)
                )
        );

        anim.setDuration(260);
        anim.setInterpolator(slamIn);
        anim.start();
    }

    public static void popOut(View target, Runnable onEnd) {
        ObjectAnimator sx = ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f, 0.82f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1.0f, 0.82f);
        ObjectAnimator a = ObjectAnimator.ofFloat(target, View.ALPHA, 1.0f, 0f);
        sx.setDuration(180);
        sy.setDuration(180);
        // The listener below is on the alpha animator, which ends 20 ms before the scale
        // animators.
        a.setDuration(160);

        sx.start();
        sy.start();
        a.start();

        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the view's layout space. Alpha and scale are restored so the
                // view appears normal if it is shown without popIn.
                target.setVisibility(View.INVISIBLE);
                target.setAlpha(1f);
                target.setScaleX(1f);
                target.setScaleY(1f);
                if (onEnd != null) onEnd.run();
            }
        });
    }
}
