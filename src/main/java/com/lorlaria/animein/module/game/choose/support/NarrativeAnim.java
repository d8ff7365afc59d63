/*
 * Fades views in and out with ViewPropertyAnimator, and can also hide them at once. A fade-in is
 * posted instead of started, and its Runnable is kept per view in a static weak map so that a
 * later fadeIn or fadeOut on the same view can withdraw it before it runs. Each entry point
 * removes the animator's listener before cancelling, so the end handler of an earlier fade-out
 * cannot hide the view or run its end action.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Map;
import java.util.WeakHashMap;

public class NarrativeAnim {

    /**
     * Weak keys mean a view waiting for its posted fade-in is not kept alive by this map alone.
     */
    private static final Map<View, Runnable> PENDING_FADE_IN = new WeakHashMap<>();

    private static void dropPendingFadeIn(View view) {
        Runnable pending = PENDING_FADE_IN.remove(view);
        if (pending != null) view.removeCallbacks(pending);
    }

    public static void fadeIn(View view) {
        dropPendingFadeIn(view);
        view.animate().setListener(null);
        view.animate().cancel();

        // Alpha is set to 0 before the view becomes visible, so it never shows at its old opacity
        // while the posted fade waits to start.
        view.setAlpha(0f);
        view.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);

        Runnable start = () -> {
            // The Runnable removes its own entry, so a later dropPendingFadeIn does not try to
            // remove a callback that has already run.
            PENDING_FADE_IN.remove(view);
            view.setAlpha(0f);
            view.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null)
                    .start();
        };
        PENDING_FADE_IN.put(view, start);
        view.post(start);
    }

    public static void fadeOut(View view, Runnable endAction) {
        dropPendingFadeIn(view);
        view.animate().setListener(null);
        view.animate().cancel();

        view.animate()
                .alpha(0f)
                .setDuration(180)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                        view.setAlpha(0f);
                        // A listener stays on the view's animator through later animate() calls,
                        // so it is removed here to keep it from firing again.
                        view.animate().setListener(null);
                        if (endAction != null) endAction.run();
                    }
                })
                .start();
    }

    public static void hardHide(View view) {
        view.animate().setListener(null);
        view.animate().cancel();
        view.clearAnimation();
        view.setAlpha(0f);
        view.setVisibility(View.INVISIBLE);
    }
}
