/*
 * Pulses a list of views one at a time in a repeating loop: each visible view scales up and back
 * to 1, and the end of one pulse starts the next after a delay. The loop state is a Controller
 * stored as a tag on the first view. Given the same list, stop can find that controller and halt
 * the loop. start always stops any earlier loop on that list first.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

public class ChoiceSequentialPulseAnim {
    private static final int TAG_KEY = 0x6f01_00a2;

    public static void start(List<? extends View> views) {
        // By default a view grows by 3%, takes 220 ms up and 260 ms down, and waits 90 ms before
        // each pulse.
        start(views, 1.03f, 220L, 260L, 90L);
    }

    /** 可调参数版：scaleTo=放大倍数；inMs=放大时长；outMs=缩小时长；gapMs=每个view之间间隔 */
    public static void start(List<? extends View> views, float scaleTo, long inMs, long outMs, long gapMs) {
        if (views == null || views.isEmpty()) return;
        // Stopping first prevents two controllers from driving the same views at once.
        stop(views);
        for (View v : views) {
            v.animate().cancel();
            v.setScaleX(1f);
            v.setScaleY(1f);
        }

        Controller c = new Controller();
        c.running = true;
        c.index = 0;
        c.views = views;
        c.scaleTo = scaleTo;
        c.inMs = inMs;
        c.outMs = outMs;
        c.gapMs = gapMs;

        // Only the first view carries the controller, so stop must receive a list with the same
        // first element to find it.
        views.get(0).setTag(TAG_KEY, c);
        playNext(c);
    }

    public static void stop(List<? extends View> views) {
        if (views == null || views.isEmpty()) return;
        Object tag = views.get(0).getTag(TAG_KEY);
        if (tag instanceof Controller) {
            Controller c = (Controller) tag;
            c.running = false;
            if (c.current != null) c.current.cancel();
            views.get(0).setTag(TAG_KEY, null);
        }
        for (View v : views) {
            v.animate().cancel();
            v.setScaleX(1f);
            v.setScaleY(1f);
        }
    }

    /**
     * running is checked by every callback, index is the next position to try, and current is the
     * pulse in flight so that stop can cancel it.
     */
    private static class Controller {
        List<? extends View> views;
        boolean running = false;
        int index = 0;

        float scaleTo;
        long inMs, outMs, gapMs;

        Animator current;
    }

    private static void playNext(Controller c) {
        if (!c.running) return;
        if (c.views == null || c.views.isEmpty()) return;

        View found = null;
        // This tries at most size positions, starting at index and wrapping to 0, and skips null
        // or non-visible views. Example: with size 3 and index 2 invisible, it wraps and picks 0
        // if that view is visible.
        for (int i = 0; i < c.views.size(); i++) {
            if (c.index >= c.views.size()) c.index = 0;
            View candidate = c.views.get(c.index);
            if (candidate != null && candidate.getVisibility() == View.VISIBLE) { found = candidate; break; }
            c.index++;
        }
        // If no view is visible, the chain ends here and does not restart by itself, even though
        // running stays true.
        if (found == null) return;
        final View view = found;

        ObjectAnimator inX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, c.scaleTo);
        ObjectAnimator inY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, c.scaleTo);
        inX.setDuration(c.inMs);
        inY.setDuration(c.inMs);

        ObjectAnimator outX = ObjectAnimator.ofFloat(view, View.SCALE_X, c.scaleTo, 1f);
        ObjectAnimator outY = ObjectAnimator.ofFloat(view, View.SCALE_Y, c.scaleTo, 1f);
        outX.setDuration(c.outMs);
        outY.setDuration(c.outMs);

        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(inX, inY);

        AnimatorSet exit = new AnimatorSet();
        exit.playTogether(outX, outY);

        AnimatorSet pulse = new AnimatorSet();
        // With defaults, one pulse lasts 90 + 220 + 260 = 570 ms from scheduling to end.
        pulse.setInterpolator(new AccelerateDecelerateInterpolator());
        pulse.playSequentially(enter, exit);
        pulse.setStartDelay(c.gapMs);

        c.current = pulse;

        pulse.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animator) {
                view.setScaleX(1f);
                view.setScaleY(1f);
                // Cancelling also delivers onAnimationEnd. stop clears running before it cancels,
                // so this check keeps a stopped loop from advancing.
                if (!c.running) return;
                c.index++;
                playNext(c);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setScaleX(1f); view.setScaleY(1f);
            }
        });

        pulse.start();
    }
}
