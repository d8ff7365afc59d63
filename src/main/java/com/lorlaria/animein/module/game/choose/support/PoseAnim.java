/*
 * Switches an ImageView's picture with short ViewPropertyAnimator transitions: a crossfade with a
 * zoom pulse, a blink through dim alpha or an overlay, and a sideways slide. A separate helper
 * shakes any view. Each swap first calls cancelAll to stop earlier animations, clear the Glide
 * request and reset transforms. The new image is set in an end action halfway through, and a
 * second animation brings the view back. The Uri and String blinkSwap variants load through Glide
 * with TopCropTransformation and finish the blink whether the load succeeds or fails.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class PoseAnim {

    private PoseAnim() {}

    public enum Dir { LEFT, RIGHT }

    /**
     * Durations in milliseconds. Each method halves its total and raises each half to a minimum.
     * For blink, 3 / 2 = 1 becomes 60, so each half takes 60 ms.
     */
    public static final long D_CROSSFADE = 260;
    public static final long D_ZOOM_TOTAL = 320;
    public static final long D_BLINK_TOTAL = 3;
    public static final long D_SWIPE_TOTAL = 220;


    public static void crossfadeZoom(ImageView target, int newResId) {
        crossfadeZoom(target, newResId, D_CROSSFADE, D_ZOOM_TOTAL, 1.03f);
    }

    public static void crossfadeZoom(ImageView target, int newResId,
                                     long fadeMs, long zoomMs, float scale) {
        if (target == null) return;
        cancelAll(target);
        target.setAlpha(1f);
        target.setTranslationX(0f);
        target.setTranslationY(0f);

        // With the defaults, the zoom goes to 1.03 over 160 ms and back over 160 ms. The fade goes
        // out for 130 ms and in for 130 ms. The scale and alpha animations run side by side
        // because they touch different properties.
        final long zIn = Math.max(80, zoomMs / 2);
        target.animate()
                .scaleX(scale).scaleY(scale).setDuration(zIn)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() ->
                        target.animate()
                                .scaleX(1f).scaleY(1f).setDuration(zIn)
                                .setInterpolator(new DecelerateInterpolator()).start())
                .start();

        final long fOut = Math.max(80, fadeMs / 2);
        // Both halves have a floor of 80 ms, so a fadeMs of 100 gives 80 + 80 = 160 ms in total.
        final long fIn  = Math.max(80, fadeMs - fOut);
        target.animate()
                .alpha(0f).setDuration(fOut).setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> {
                    // The image changes only when the view is fully transparent. If the fade is
                    // cancelled, the end action does not run and the old image stays.
                    target.setImageResource(newResId);
                    target.setAlpha(0f);
                    target.animate().alpha(1f).setDuration(fIn).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                })
                .start();
    }


    public static void blinkSwap(ImageView target, int newResId, Runnable end) {
        blinkSwap(target, null, newResId, D_BLINK_TOTAL, end);
    }

    public static void blinkSwap(ImageView target, Uri newUri, Runnable end) {
        blinkSwap(target, null, newUri, D_BLINK_TOTAL, end);
    }

    public static void blinkSwap(ImageView target, View overlay, int newResId, Runnable end) {
        blinkSwap(target, overlay, newResId, D_BLINK_TOTAL, end);
    }

    public static void blinkSwap(ImageView target, View overlay, int newResId, long totalMs, Runnable end) {
        if (target == null) return;
        cancelAll(target);
        if (overlay != null) overlay.animate().cancel();
        // With the default total of 3 ms, half becomes 60.
        final long half = Math.max(60, totalMs / 2);

        // Without an overlay, the target itself dims to 0.25 alpha. With one, the overlay rises
        // from 0 to 0.65 over the image, and the target's alpha is not animated.
        if (overlay != null) { overlay.setVisibility(View.VISIBLE); overlay.setAlpha(0f); }

        (overlay != null ? overlay.animate().alpha(0.65f).setDuration(half)
                : target.animate().alpha(0.25f).setDuration(half))
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> {
                    // The image is swapped at peak dimness. The end Runnable runs only after the
                    // second half ends normally, so a blink cancelled by another swap never calls
                    // it.
                    target.setImageResource(newResId);
                    if (overlay != null) {
                        overlay.animate().alpha(0f).setDuration(half)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .withEndAction(() -> { overlay.setVisibility(View.GONE); if (end != null) end.run(); })
                                .start();
                    } else {
                        target.animate().alpha(1f).setDuration(half)
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .withEndAction(() -> { if (end != null) end.run(); })
                                .start();
                    }
                })
                .start();
        if (overlay == null) target.setAlpha(1f);
    }

    public static void blinkSwap(ImageView target, View overlay, Uri newUri,
                                 long totalMs, Runnable end) {
        if (target == null) return;
        cancelAll(target);
        if (overlay != null) overlay.animate().cancel();

        final long half = Math.max(60, totalMs / 2);

        if (overlay != null) { overlay.setVisibility(View.VISIBLE); overlay.setAlpha(0f); }
        else target.setAlpha(0.25f);

        (overlay != null
                ? overlay.animate().alpha(0.65f).setDuration(half)
                : target.animate().alpha(0.25f).setDuration(half))
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> {
                    // The load starts only after the dim-in ends. cancelAll's Glide.clear makes
                    // sure an earlier request for this view cannot land on top of it.
                    Glide.with(target.getContext())
                            .load(newUri)
                            .dontAnimate()
                            .transform(new BitmapTransformation[]{ new TopCropTransformation(target.getContext()) })
                            .listener(new RequestListener<Uri, GlideDrawable>() {
                                @Override public boolean onException(Exception e, Uri model, Target<GlideDrawable> t, boolean f) {
                                    runBlinkOut(target, overlay, half, end);
                                    // Returning false lets Glide go on to its usual handling into
                                    // the target. Running the blink-out here as well means a
                                    // failed load still restores the view and calls end.
                                    return false;
                                }
                                @Override public boolean onResourceReady(GlideDrawable res, Uri model, Target<GlideDrawable> t, boolean cached, boolean first) {
                                    runBlinkOut(target, overlay, half, end);
                                    return false;
                                }
                            })
                            .into(target);
                })
                .start();
    }

    /**
     * Second half of the Uri blink: fades the overlay out and sets it to GONE, or brings the
     * target back to full alpha, and then runs end if there is one.
     */
    private static void runBlinkOut(ImageView target, View overlay, long half, Runnable end) {
        if (overlay != null) {
            overlay.animate().alpha(0f).setDuration(half)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(() -> { overlay.setVisibility(View.GONE); if (end != null) end.run(); })
                    .start();
        } else {
            target.animate().alpha(1f).setDuration(half)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .withEndAction(() -> { if (end != null) end.run(); })
                    .start();
        }
    }

    public static void blinkSwap(ImageView target, String rawUrl, Runnable end) {
        blinkSwap(target, null, rawUrl, D_BLINK_TOTAL, end);
    }

    public static void blinkSwap(ImageView target, View overlay, String rawUrl,
                                 long totalMs, Runnable end) {
        if (target == null) return;
        // A null or blank URL skips the animation and the reset, and only runs end, so callers
        // still get their completion.
        if (rawUrl == null || rawUrl.trim().isEmpty()) {
            if (end != null) end.run();
            return;
        }
        Uri uri;
        // Surrounding whitespace is removed before parsing. Any exception from parsing also runs
        // end and returns.
        try { uri = Uri.parse(rawUrl.trim()); }
        catch (Exception e) { if (end != null) end.run(); return; }

        blinkSwap(target, overlay, uri, totalMs, end);
    }


    public static void swipeSmear(ImageView target, int newResId, Dir dir) {
        swipeSmear(target, newResId, dir, D_SWIPE_TOTAL, 12f);
    }

    public static void swipeSmear(ImageView target, int newResId, Dir dir,
                                  long totalMs, float distancePx) {
        if (target == null) return;
        cancelAll(target);
        // With LEFT and the defaults, the image slides to -12 px while fading out for 110 ms. It
        // then jumps to +12 px with the new image and slides back to 0 while fading in for 110 ms.
        final float sign = (dir == Dir.LEFT) ? -1f : 1f;
        final float dist = distancePx * sign;
        final long half = Math.max(70, totalMs / 2);

        target.setTranslationX(0f); target.setAlpha(1f);

        target.animate().translationX(dist).alpha(0f).setDuration(half)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> {
                    target.setImageResource(newResId);
                    target.setTranslationX(-dist);
                    target.setAlpha(0f);
                    target.animate().translationX(0f).alpha(1f).setDuration(half)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                })
                .start();
    }


    public static void tinyShake(View v) { tinyShake(v, 3f, 160); }
    public static void tinyShake(View v, float amp, long totalMs) {
        if (v == null) return;
        v.animate().cancel();
        // With the defaults there are four 40 ms steps: to 3, to -3, to 1.8, then to 0. The shake
        // starts from whatever translation the view already has.
        final long slice = Math.max(30, totalMs / 4);
        v.animate().translationX(amp).setDuration(slice)
                .withEndAction(() -> v.animate().translationX(-amp).setDuration(slice)
                        .withEndAction(() -> v.animate().translationX(amp * 0.6f).setDuration(slice)
                                .withEndAction(() -> v.animate().translationX(0f).setDuration(slice).start())
                                .start())
                        .start())
                .start();
    }

    private static void cancelAll(ImageView target) {
        // Cancelling also drops pending withEndAction runnables, so an interrupted swap neither
        // changes the image nor calls its end Runnable.
        target.animate().cancel();
        Glide.clear(target);
        // Scale, translation, rotation and alpha return to neutral, so the next transition always
        // starts from the same pose.
        target.setScaleX(1f); target.setScaleY(1f);
        target.setTranslationX(0f); target.setTranslationY(0f);
        target.setRotation(0f); target.setAlpha(1f);
    }
}
