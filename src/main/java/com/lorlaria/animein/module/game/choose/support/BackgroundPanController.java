/*
 * Pans a background image horizontally inside two stacked ImageViews. The image is scaled to fill
 * the view height, and the front layer is the visible one while the back layer takes the next
 * image during a crossfade. Images can come from a resource, Uri, URL (loaded with Glide) or
 * Drawable. Without a crossfade the image goes straight into the front layer. With a crossfade it
 * goes into the back layer, which fades in while the front fades out, and then swapLayers makes
 * the back layer's state the front's. Each layer keeps a scale, a maximum shift, a progress value
 * and a ready flag. prepareLayer must set ready before applyProgress or a pan can run, so loaders
 * poll every 50 ms until the drawable and view size exist.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import java.util.Random;

public class BackgroundPanController {

    /**
     * Which view is front changes: swapLayers exchanges these references, so frontView is not
     * always the view passed to the constructor as frontView.
     */
    private ImageView frontView;
    private ImageView backView;
    private ImageView hiddenView;

    // FRONT
    private float frontScale = 1f;
    /**
     * Pixels by which the height-fitted image is wider than the view; 0 means there is no room to
     * pan.
     */
    private float frontTranslateMax = 0f;
    /**
     * Fraction of frontTranslateMax shifted left: 0 shows the image's left edge, 1 its right edge,
     * 0.5 the middle.
     */
    private float frontProgress = 0.5f;     // centro por defecto
    /**
     * Set true only by prepareLayer once the drawable and view both have positive sizes; public
     * starters return early while it is false.
     */
    private boolean frontReady = false;
    private ValueAnimator frontPanAnimator;
    private ValueAnimator frontCenterAnimator;

    // BACK (para crossfade)
    private float backScale = 1f;
    private float backTranslateMax = 0f;
    private float backProgress = 0.5f;      // centro por defecto
    private boolean backReady = false;
    private ValueAnimator backPanAnimator;
    private ValueAnimator backCenterAnimator;

    /**
     * Source for the random start position and the coin flip that picks the pan direction.
     */
    private final Random rng = new Random();

    // config
    private boolean randomStartEnabled = true;
    /**
     * Time for one sweep from edge to edge; setupPan reads it when an animator is built, so
     * changes apply only to pans started afterwards.
     */
    private long panDurationMs = 30_000L;
    private long fadeOutMs = 500L;
    private long fadeInMs  = 800L;

    public BackgroundPanController(ImageView frontView, ImageView backView) {
        this.frontView = frontView;
        this.backView = backView;
        // Hidden, GONE ImageView with a generated id, given a parent ConstraintLayout created
        // here; this class only hands it out through getHiddenView.
        this.hiddenView = new ImageView(frontView.getContext());
        hiddenView.setId(View.generateViewId());
        hiddenView.setVisibility(View.GONE);

        ConstraintLayout root = new ConstraintLayout(frontView.getContext());
        root.addView(hiddenView);

        // MATRIX scale type is required because ImageView honours setImageMatrix, used by
        // applyProgress, only in that mode.
        frontView.setScaleType(ImageView.ScaleType.MATRIX);
        backView.setScaleType(ImageView.ScaleType.MATRIX);
        // Front starts fully visible and back fully transparent; crossfades reverse these and
        // swapLayers restores the roles.
        frontView.setAlpha(1f);
        backView.setAlpha(0f);
    }

    public void setRandomStartEnabled(boolean enabled) {
        this.randomStartEnabled = enabled;
    }

    public void setPanDurationMs(long durationMs) {
        // Clamped so a sweep never lasts less than 2 seconds.
        this.panDurationMs = Math.max(2_000L, durationMs);
    }

    public void setFadeDurations(long outMs, long inMs) {
        // Both fades are clamped to at least 80 ms.
        this.fadeOutMs = Math.max(80L, outMs);
        this.fadeInMs  = Math.max(80L, inMs);
    }

    /**
     * Cancels animators only; the progress fields keep their values, so resumePan can continue
     * from the last position.
     */
    public void pause() {
        cancelFrontPan();
        cancelFrontCenter();
        cancelBackPan();
        cancelBackCenter();
    }

    /**
     * Computes the geometry for both layers without animating; a layer whose drawable or layout
     * size is missing is left not ready.
     */
    public void prepare() {
        prepareLayer(frontView, true);
        prepareLayer(backView, false);
    }

    /**
     * Posting runs the work after pending layout. While the front is not ready it retries every 50
     * ms with no retry limit. true starts from the centre; false uses startPan with a possibly
     * random start. Both pick a random direction when random start is enabled.
     */
    public void prepareAndStartPanSafely(boolean randomDirection) {
        frontView.post(() -> {
            prepareLayer(frontView, true);
            if (!frontReady) {
                frontView.postDelayed(() -> prepareAndStartPanSafely(randomDirection), 50);
                return;
            }
            frontView.post(() -> {
                if (randomDirection) {
                    startPanFromCenter(true);
                } else {
                    startPan();
                }
            });
        });
    }

    /**
     * Random start in 0.15..0.85 when enabled and there is room to pan, otherwise the centre; the
     * direction is still chosen by startFrontPanInternal.
     */
    public void startPan() {
        if (!frontReady) return;
        cancelFrontCenter();
        cancelFrontPan();

        frontProgress = initialProgress(frontTranslateMax);
        applyProgress(frontView, true, frontProgress);
        startFrontPanInternal(true);
    }

    public void startPanFromCenter(boolean randomDirection) {
        if (!frontReady) return;
        cancelFrontCenter();
        cancelFrontPan();

        frontProgress = 0.5f;
        applyProgress(frontView, true, frontProgress);
        startFrontPanInternal(randomDirection);
    }

    /**
     * Eases progress from its current value to 0.5 over at least 120 ms. No pan is restarted
     * afterwards, so the image stays centred until a start or resume call.
     */
    public void goToCenterAndFreeze(long durationMs) {
        if (!frontReady) return;
        cancelFrontPan();
        cancelFrontCenter();

        frontCenterAnimator = ValueAnimator.ofFloat(frontProgress, 0.5f);
        frontCenterAnimator.setDuration(Math.max(120L, durationMs));
        frontCenterAnimator.setInterpolator(new DecelerateInterpolator());
        frontCenterAnimator.addUpdateListener(anim -> {
            frontProgress = (float) anim.getAnimatedValue();
            applyProgress(frontView, true, frontProgress);
        });
        frontCenterAnimator.start();
    }

    /**
     * Non-crossfade path: stops every animator and view fade and resets the alphas. Clearing
     * frontReady forces the geometry to be recomputed for the new image before panning.
     */
    public void setBackgroundRes(int resId, boolean randomDirection, boolean crossfade) {
        if (!crossfade) {
            pause();
            frontReady = false;
            frontView.animate().cancel();
            backView.animate().cancel();
            frontView.setAlpha(1f);
            backView.setAlpha(0f);
            frontView.setImageResource(resId);
            prepareAndStartPanSafely(randomDirection);
            return;
        }
        crossfade(() -> backView.setImageResource(resId), randomDirection);
    }

    /**
     * A null Uri is ignored. A retry calls this whole method again, so the Uri is set on the view
     * again. true places the image at the centre and false at initialProgress; either way the pan
     * direction is random when enabled.
     */
    public void setBackgroundFromUri(Uri uri, boolean randomDirection, boolean crossfade) {
        if (uri == null) return;
        if (!crossfade) {
            pause();
            frontReady = false;
            frontView.animate().cancel();
            backView.animate().cancel();
            frontView.setAlpha(1f);
            backView.setAlpha(0f);
            frontView.setImageURI(uri);

            waitDrawableReady(frontView, () -> {
                prepareLayer(frontView, true);
                if (!frontReady) {
                    frontView.postDelayed(() -> setBackgroundFromUri(uri, randomDirection, false), 50);
                    return;
                }
                if (randomDirection) {
                    frontProgress = 0.5f; // Return to center
                } else {
                    frontProgress = initialProgress(frontTranslateMax);
                }
                applyProgress(frontView, true, frontProgress);
                startFrontPanInternal(true);
            });
            return;
        }
        crossfade(() -> backView.setImageURI(uri), randomDirection);
    }

    /**
     * Polls every 50 ms, after posting, until the view has a drawable and a non-zero size, then
     * runs onReady once. There is no limit on retries, and a null view is ignored.
     */
    private void waitDrawableReady(ImageView view, Runnable onReady) {
        if (view == null) return;
        view.post(() -> {
            boolean hasDrawable = view.getDrawable() != null;
            boolean hasSize = (view.getWidth() > 0 && view.getHeight() > 0);
            if (hasDrawable && hasSize) {
                onReady.run();
            } else {
                view.postDelayed(() -> waitDrawableReady(view, onReady), 50);
            }
        });
    }

    /**
     * The URL is trimmed and blank values are ignored. Glide delivers the drawable asynchronously,
     * so waitDrawableReady polls for it. With autoPlay false the image is positioned but not
     * animated.
     */
    public void setBackgroundFromUrl(String url, boolean randomDirection, boolean crossfade, boolean autoPlay) {
        if (url == null || url.trim().isEmpty()) return;
        String finalUrl = url.trim();
        if (!crossfade) {
            pause();
            frontReady = false;
            frontView.animate().cancel();
            backView.animate().cancel();
            frontView.setAlpha(1f);
            backView.setAlpha(0f);

            Glide.with(frontView.getContext())
                    .load(finalUrl)
                    .dontAnimate()
                    .into(frontView);

            waitDrawableReady(frontView, () -> {
                prepareLayer(frontView, true);
                if (!frontReady) {
                    // Retrying calls the whole method again, so the Glide load is issued again
                    // with the trimmed URL.
                    frontView.postDelayed(() -> setBackgroundFromUrl(finalUrl, randomDirection, false, autoPlay), 50);
                    return;
                }
                if (randomDirection) {
                    frontProgress = 0.5f; // Stay at center
                } else {
                    frontProgress = initialProgress(frontTranslateMax);
                }
                applyProgress(frontView, true, frontProgress);
                if (autoPlay) {
                    startFrontPanInternal(true);
                }
            });
            return;
        }
        crossfadeUrl(finalUrl, randomDirection, autoPlay);
    }

    /**
     * Unlike crossfade, the incoming layer is not panned during the fade; the pan starts only
     * after the swap, and only if autoPlay is set.
     */
    private void crossfadeUrl(String url, boolean randomDirection, boolean autoPlay) {
        cancelBackPan();
        cancelBackCenter();
        backReady = false;
        backView.animate().cancel();
        backView.setAlpha(0f);

        Glide.with(backView.getContext())
                .load(url)
                .dontAnimate()
                .into(backView);

        waitDrawableReady(backView, () -> {
            prepareLayer(backView, false);
            if (!backReady) {
                backView.postDelayed(() -> crossfadeUrl(url, randomDirection, autoPlay), 50);
                return;
            }

            if (randomDirection) {
                backProgress = 0.5f; // Stay at center
            } else {
                backProgress = initialProgress(backTranslateMax);
            }
            applyProgress(backView, false, backProgress);

            // Pending alpha animations are cancelled so leftover fades cannot fight the new ones.
            frontView.animate().cancel();
            backView.animate().cancel();
            backView.setAlpha(0f);

            backView.animate()
                    .alpha(1f)
                    .setDuration(fadeInMs)
                    .start();

            frontView.animate()
                    .alpha(0f)
                    .setDuration(fadeOutMs)
                    .withEndAction(() -> {
                        // All four animators are cancelled before the swap because animators are
                        // not swapped, and their listeners target whichever view the field names
                        // at frame time.
                        cancelFrontPan();
                        cancelFrontCenter();
                        cancelBackPan();
                        cancelBackCenter();
                        swapLayers();

                        // After the swap frontProgress holds the value prepared for the incoming
                        // image; it is reapplied so the matrix matches it.
                        applyProgress(frontView, true, frontProgress);
                        if (autoPlay) {
                            startFrontPanInternal(true);
                        }
                    })
                    .start();
        });
    }

    public void setBackgroundDrawable(Drawable drawable, boolean randomDirection, boolean crossfade) {
        if (!crossfade) {
            pause();
            frontReady = false;
            frontView.animate().cancel();
            backView.animate().cancel();
            frontView.setAlpha(1f);
            backView.setAlpha(0f);
            frontView.setImageDrawable(drawable);
            prepareAndStartPanSafely(randomDirection);
            return;
        }
        crossfade(() -> backView.setImageDrawable(drawable), randomDirection);
    }

    /**
     * setterOnBack loads the image into the back view, and the post waits for layout. A retry
     * reruns the setter as well. The back layer starts panning during the fade, so the incoming
     * image is already moving as it appears.
     */
    private void crossfade(Runnable setterOnBack, boolean randomDirection) {
        cancelBackPan();
        cancelBackCenter();
        backReady = false;
        backView.animate().cancel();
        backView.setAlpha(0f);
        setterOnBack.run();

        backView.post(() -> {
            prepareLayer(backView, false);
            if (!backReady) {
                backView.postDelayed(() -> crossfade(setterOnBack, randomDirection), 50);
                return;
            }

            if (randomDirection) {
                backProgress = 0.5f; // Stay at center
            } else {
                backProgress = initialProgress(backTranslateMax);
            }
            applyProgress(backView, false, backProgress);
            startBackPanInternal(true);

            frontView.animate().cancel();
            backView.animate().cancel();

            backView.setAlpha(0f);
            backView.animate()
                    .alpha(1f)
                    .setDuration(fadeInMs)
                    .start();

            frontView.animate()
                    .alpha(0f)
                    .setDuration(fadeOutMs)
                    .withEndAction(() -> {
                        cancelFrontPan();
                        cancelFrontCenter();
                        cancelBackPan();
                        cancelBackCenter();

                        swapLayers();

                        // Alphas are set explicitly because the end action follows the fade-out
                        // time, not the fade-in (for example 500 ms versus 800 ms by default), so
                        // the final state does not depend on the fade-in finishing.
                        backView.setAlpha(0f);
                        frontView.setAlpha(1f);

                        applyProgress(frontView, true, frontProgress);
                        // The pan restarts from the progress the back animator last wrote, with a
                        // new random direction.
                        startFrontPanInternal(true);
                    })
                    .start();
        });
    }

    /**
     * Swaps the view references and each layer's scale, max shift, progress and ready flag.
     * Animator fields are not swapped; both call sites cancel all four before calling this.
     */
    private void swapLayers() {
        ImageView tmp = frontView;
        frontView = backView;
        backView = tmp;

        float tmpScale = frontScale; frontScale = backScale; backScale = tmpScale;
        float tmpMax = frontTranslateMax; frontTranslateMax = backTranslateMax; backTranslateMax = tmpMax;
        float tmpProg = frontProgress; frontProgress = backProgress; backProgress = tmpProg;
        boolean tmpReady = frontReady; frontReady = backReady; backReady = tmpReady;
    }

    /**
     * Fits the image to the view height: scale = vh / drawableH and translateMax = scaledW - vw,
     * clamped at 0. For example, a 1600x1200 drawable in a 1080x1920 view gives scale 1.6, scaledW
     * 2560 and translateMax 1480.
     */
    private void prepareLayer(ImageView view, boolean isFront) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            if (isFront) {
                frontReady = false;
            } else {
                backReady = false;
            }
            return;
        }

        float drawableW = drawable.getIntrinsicWidth();
        float drawableH = drawable.getIntrinsicHeight();
        float vw = view.getWidth();
        float vh = view.getHeight();

        if (drawableW <= 0 || drawableH <= 0 || vw <= 0 || vh <= 0) {
            if (isFront) {
                frontReady = false;
            } else {
                backReady = false;
            }
            return;
        }

        float scale = vh / drawableH;
        float scaledW = drawableW * scale;
        float translateMax = scaledW - vw;
        // An image narrower than the view after scaling gets 0, so it is drawn at x = 0 and never
        // pans.
        if (translateMax < 0f) translateMax = 0f;

        if (isFront) {
            frontScale = scale;
            frontTranslateMax = translateMax;
            frontReady = true;
        } else {
            backScale = scale;
            backTranslateMax = translateMax;
            backReady = true;
        }
    }

    /**
     * Scales first, then shifts in screen pixels. With translateMax 1480, progress 0.5 gives
     * translateX -740, which shows the middle of the image.
     */
    private void applyProgress(ImageView view, boolean isFront, float progress) {
        final float translateMax = isFront ? frontTranslateMax : backTranslateMax;
        final float scale = isFront ? frontScale : backScale;

        float translateX = -translateMax * progress;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, 0f);
        view.setImageMatrix(matrix);
    }

    private float initialProgress(float translateMax) {
        if (translateMax <= 0) return 0.5f;
        if (!randomStartEnabled) return 0.5f;
        // Gives a value from 0.15 up to just under 0.85, so a random start never sits at an edge.
        return 0.15f + rng.nextFloat() * 0.70f;
    }

    /**
     * With no room to pan it only applies 0.5 and stops. The seek puts the animator at the current
     * progress. With 30000 ms and progress 0.3, the 1-to-0 animator seeks to 21000 ms (value 0.3)
     * and the 0-to-1 animator seeks to 9000 ms.
     */
    private void startFrontPanInternal(boolean randomDirection) {
        if (frontTranslateMax <= 0) {
            applyProgress(frontView, true, 0.5f);
            return;
        }

        // The image moves rightward (progress falling) only when the caller asks for a random
        // direction, random start is enabled and the coin flip succeeds; otherwise progress rises
        // and the image moves left.
        boolean goingRight = randomDirection && randomStartEnabled && rng.nextBoolean();
        cancelFrontPan();

        if (goingRight) {
            frontPanAnimator = ValueAnimator.ofFloat(1f, 0f);
            setupPan(frontPanAnimator, true);
            // Map [0..1] to [1..0] prorrateable
            long playTime = (long) (panDurationMs * (1f - frontProgress));
            // The animator is started first and then seeked, so it jumps to the computed position
            // and continues from there.
            frontPanAnimator.start();
            frontPanAnimator.setCurrentPlayTime(playTime);
        } else {
            frontPanAnimator = ValueAnimator.ofFloat(0f, 1f);
            setupPan(frontPanAnimator, true);
            long playTime = (long) (panDurationMs * frontProgress);
            frontPanAnimator.start();
            frontPanAnimator.setCurrentPlayTime(playTime);
        }
    }

    /**
     * Mirror of startFrontPanInternal using the back layer's fields.
     */
    private void startBackPanInternal(boolean randomDirection) {
        if (backTranslateMax <= 0) {
            applyProgress(backView, false, 0.5f);
            return;
        }

        boolean goingRight = randomDirection && randomStartEnabled && rng.nextBoolean();
        cancelBackPan();

        if (goingRight) {
            backPanAnimator = ValueAnimator.ofFloat(1f, 0f);
            setupPan(backPanAnimator, false);
            long playTime = (long) (panDurationMs * (1f - backProgress));
            backPanAnimator.start();
            backPanAnimator.setCurrentPlayTime(playTime);
        } else {
            backPanAnimator = ValueAnimator.ofFloat(0f, 1f);
            setupPan(backPanAnimator, false);
            long playTime = (long) (panDurationMs * backProgress);
            backPanAnimator.start();
            backPanAnimator.setCurrentPlayTime(playTime);
        }
    }

    /**
     * Repeats forever in REVERSE mode, so the image sweeps edge to edge and back at constant
     * speed. Each frame stores the value in the progress field, so pause, resume and swap keep the
     * latest position.
     */
    private void setupPan(ValueAnimator animator, boolean isFront) {
        animator.setDuration(panDurationMs);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(anim -> {
            float value = (float) anim.getAnimatedValue();
            if (isFront) {
                frontProgress = value;
                applyProgress(frontView, true, value);
            } else {
                backProgress = value;
                applyProgress(backView, false, value);
            }
        });
    }

    /**
     * Setting the field to null lets the other cancel and start calls tell that no animator is
     * running.
     */
    private void cancelFrontPan() {
        if (frontPanAnimator != null) {
            frontPanAnimator.cancel();
            frontPanAnimator = null;
        }
    }

    private void cancelFrontCenter() {
        if (frontCenterAnimator != null) {
            frontCenterAnimator.cancel();
            frontCenterAnimator = null;
        }
    }

    private void cancelBackPan() {
        if (backPanAnimator != null) {
            backPanAnimator.cancel();
            backPanAnimator = null;
        }
    }

    private void cancelBackCenter() {
        if (backCenterAnimator != null) {
            backCenterAnimator.cancel();
            backCenterAnimator = null;
        }
    }

    public void resumePanFromCenter() {
        startPanFromCenter(true);
    }

    /**
     * Reanuda el paneo después de una pausa.
     * @param randomDirection Si es true y el inicio aleatorio está activo, elige 50/50 dirección izquierda/derecha.
     */
    public void resumePan(boolean randomDirection) {
        // Unlike startPan, keeps the stored progress, so panning continues from where pause left
        // it.
        if (!frontReady) return;
        cancelFrontCenter();
        cancelFrontPan();
        
        applyProgress(frontView, true, frontProgress);
        startFrontPanInternal(randomDirection);
    }

    public ImageView getHiddenView() {
        return hiddenView;
    }
}
