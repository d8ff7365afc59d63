/*
 * Bobs a view up and down on a sine wave around its translationY at start. The base value is kept
 * in a view tag so stopFloating can put the view back.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorlaria.animein.R;

public class FloatAnim {
    /**
     * setTag(int, Object) needs a resource id as its key, so one is used here.
     */
    private static final int TAG_BASE_TY = R.id.btnBpSave;

    public static ValueAnimator startFloating(View v, float ampDp, long durationMs) {
        float ampPx = ampDp * v.getResources().getDisplayMetrics().density;

        // The base is captured only when absent, so starting again mid-float doesn't adopt a
        // displaced position as the base.
        if (v.getTag(TAG_BASE_TY) == null) {
            v.setTag(TAG_BASE_TY, v.getTranslationY());
        }

        // One full 0 to 2π cycle takes durationMs and repeats linearly. The offset spans ±ampPx;
        // for example, 4dp at density 2 gives ±8 px.
        ValueAnimator a = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        a.setDuration(durationMs);
        a.setRepeatCount(ValueAnimator.INFINITE);
        a.setInterpolator(new LinearInterpolator());
        a.addUpdateListener(anim -> {
            float rad = (float) anim.getAnimatedValue();
            float offset = (float) Math.sin(rad) * ampPx;
            Object tag = v.getTag(TAG_BASE_TY);
            float base = tag instanceof Float ? (Float) tag
                    : tag instanceof Number ? ((Number) tag).floatValue() : 0f;
            v.setTranslationY(base + offset);
        });
        a.start();
        return a;
    }

    public static void stopFloating(View v, ValueAnimator a) {
        if (a != null) a.cancel();
        Object tag = v.getTag(TAG_BASE_TY);
        float base = tag instanceof Float ? (Float) tag
                : tag instanceof Number ? ((Number) tag).floatValue() : 0f;
        v.setTranslationY(base);
        // The tag is cleared so the next start captures a fresh base.
        v.setTag(TAG_BASE_TY, null);
    }
}
