/*
 * A FrameLayout overlay that plays a burst of translucent bars, each rotated at a random angle and
 * fading in one after another, then can show a bold title label, holds, and fades everything out
 * together. play sizes the bars from the view's diagonal, starts one fade-in animator per bar with
 * growing start delays, and hangs the title, hold and fade-out sequence on the last bar's fade-in.
 * Each play and each cancelAll increments runToken. Every deferred callback compares the token it
 * captured with the current one and returns early when they differ, so callbacks from an older run
 * leave the current one alone. Bar setters only store values for the next play, while the text
 * style and gravity setters also reapply to an existing label.
 */
package com.lorlaria.animein.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CrossBarsOverlay extends FrameLayout {

    // Bar
    private int color = 0x800000FF;
    /**
     * Bar thickness in dp; overshootDp adds further length in dp beyond the scaled diagonal, so
     * that rotated bars still reach past the overlay's corners.
     */
    private int barHeightDp = 70;
    private int overshootDp = 200;

    /**
     * Multiplies the overlay diagonal to get the base bar length; its setter keeps it at 1 or
     * more.
     */
    private float extraWidthFactor = 1.30f;

    private long durFadeInMs = 220;
    private long durFadeOutMs = 220;

    // Pakai HW layer untuk setiap bar
    private boolean useHardwareLayerForBars = false;

    private final Random random = new Random();
    /**
     * Bars of the current run, in creation order; the fade-out and clearBars work through this
     * list.
     */
    private final List<View> activeBars = new ArrayList<>();
    /**
     * Generation counter for runs; see how play and cancelAll use it.
     */
    private int runToken = 0;

    // Teks skill
    private TextView skillText;

    // Styling teks
    private int skillTextColor      = Color.WHITE;
    private float skillTextSizeSp   = 15f;           // sp
    private int skillBgColor        = 0xAA000000;    // hitam translucent
    private int skillBgRadiusDp     = 12;            // dp
    private int skillPadHdp         = 12;            // dp
    private int skillPadVdp         = 8;             // dp

    // posisi teks
    private int  skillGravity       = Gravity.CENTER; // contoh: TOP|CENTER_HORIZONTAL
    private int  skillTopMarginDp   = 0;              // jarak dari top (dp) jika gravity TOP

    public CrossBarsOverlay(@NonNull Context context) { super(context); init(); }
    public CrossBarsOverlay(@NonNull Context context, @Nullable AttributeSet attrs) { super(context, attrs); init(); }
    public CrossBarsOverlay(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

    private void init() {
        // With clipping off, bars longer than the overlay and the scaled label can draw beyond its
        // bounds, and with no layout transition, adding and removing bars is not animated by the
        // framework.
        setClipChildren(false);
        setClipToPadding(false);
        setLayoutTransition(null);
    }

    // ======================= Konfigurasi umum =======================

    public void setColor(int argb) { this.color = argb; }

    public void setColorRes(@ColorRes int colorRes) {
        this.color = ContextCompat.getColor(getContext(), colorRes);
    }

    public void setColorRes(@ColorRes int colorRes, @IntRange(from=0, to=255) int alpha) {
        // Keeps only the RGB bits and puts the clamped alpha in the top byte, e.g. resource color
        // 0xFF2196F3 with alpha 128 gives 0x802196F3.
        int base = ContextCompat.getColor(getContext(), colorRes) & 0x00FFFFFF;
        this.color = (base | (clampAlpha(alpha) << 24));
    }

    public void setBarHeightDp(int dp) { this.barHeightDp = dp; }
    public void setOvershootDp(int dp) { this.overshootDp = dp; }

    /** Perbesar lebar total bar relatif diameter overlay (default 1.30). */
    public void setExtraWidthFactor(float f) { this.extraWidthFactor = Math.max(1f, f); }

    public void setDurations(long fadeInMs, long fadeOutMs) {
        this.durFadeInMs = fadeInMs;
        this.durFadeOutMs = fadeOutMs;
    }

    public void setUseHardwareLayerForBars(boolean enable) {
        this.useHardwareLayerForBars = enable;
    }

    // ======================= Konfigurasi teks =======================

    /** Atur warna teks, ukuran (sp), warna background, dan radius sudut (dp). */
    public void setSkillTextStyle(@ColorInt int textColor,
                                  float textSizeSp,
                                  @ColorInt int bgColor,
                                  int bgRadiusDp) {
        this.skillTextColor = textColor;
        this.skillTextSizeSp = textSizeSp;
        this.skillBgColor = bgColor;
        this.skillBgRadiusDp = bgRadiusDp;
        if (skillText != null) applySkillTextStyle();
    }

    /** Atur posisi teks dengan gravity + jarak dari top (dp) kalau gravity TOP. */
    public void setSkillTextGravity(int gravity, int topMarginDp) {
        this.skillGravity = gravity;
        this.skillTopMarginDp = topMarginDp;
        if (skillText != null) applySkillTextLayout();
    }

    // ======================= PUBLIC API =======================

    /**
     * Mainkan sejumlah bar (satu per satu) lalu tampilkan judul skill,
     * diam sebentar (afterAllHoldMs), dan fade out bersama.
     *
     * @param barCount        jumlah bar yang muncul
     * @param stepDelayMs     jeda antar kemunculan bar (ms)
     * @param afterAllHoldMs  jeda diam setelah semua bar muncul sebelum fade-out (ms)
     * @param skillTitle      teks skill yang tampil
     */
    public void play(int barCount, long stepDelayMs, long afterAllHoldMs, @Nullable String skillTitle) {
        // A width of 0 means no layout has happened yet, so the call is retried after layout. The
        // captured token drops the retry if cancelAll or a newer play runs first.
        if (getWidth() == 0) {
            final int pendingToken = runToken;
            post(() -> {
                if (pendingToken != runToken) return;
                play(barCount, stepDelayMs, afterAllHoldMs, skillTitle);
            });
            return;
        }
        removeCallbacks(null);
        // Incrementing here makes every listener and delayed callback of an earlier run return
        // early.
        final int myToken = ++runToken;

        // Example: a 1080x1920 overlay at density 3 gives a diagonal of 2202, so the bar is 2862 +
        // 600 = 3462 px long and 210 px thick, long enough to cover the view at any angle.
        final int size       = (int) Math.hypot(getWidth(), getHeight());
        final int barSizeX   = (int) (size * extraWidthFactor) + dp(overshootDp);
        final int barSizeY   = dp(barHeightDp);

        // Removes any bars left from an earlier run, so only this run's bars are in activeBars.
        clearBars(); // bersih sebelum main

        ObjectAnimator lastIn = null;
        for (int i = 0; i < barCount; i++) {
            final View bar = new View(getContext());
            bar.setBackgroundColor(color);

            LayoutParams lp = new LayoutParams(barSizeX, barSizeY);
            lp.gravity = Gravity.CENTER;
            addView(bar, lp);
            // Rising Z values draw each later bar above the earlier ones.
            bar.setZ(1000 + i);

            if (useHardwareLayerForBars) {
                bar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            activeBars.add(bar);

            // acak rotasi & pivot
            float angle = -55f + random.nextFloat() * 110f;
            // The angle falls between -55 and 55 degrees, so bars stay closer to horizontal than
            // vertical.
            bar.setRotation(angle);
            // A random pivot inside the bar shifts where the rotated bar crosses the overlay, so
            // runs do not all cross at the centre.
            bar.setPivotX(random.nextFloat() * barSizeX);
            bar.setPivotY(random.nextFloat() * barSizeY);

            // mulai tersembunyi; tampil saat animasi mulai
            bar.setVisibility(View.INVISIBLE);
            // Bars start invisible with zero alpha and become visible only when their own fade-in
            // starts, so delayed bars do not show early.
            bar.setAlpha(0f);

            ObjectAnimator in = ObjectAnimator.ofFloat(bar, "alpha", 0f, 1f);
            in.setDuration(durFadeInMs);
            // Bar i starts after i times stepDelayMs; e.g. with 80 ms steps the fourth bar (i = 3)
            // starts at 240 ms.
            in.setStartDelay(i * stepDelayMs);
            in.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationStart(Animator animation) {
                    // Visibility and alpha are only touched while this run is still current.
                    if (myToken != runToken) return;
                    bar.setVisibility(View.VISIBLE);
                }
                @Override public void onAnimationEnd(Animator animation) {
                    if (myToken != runToken) return;
                    // pastikan full visible
                    bar.setAlpha(1f);
                }
            });
            in.start();
            // All fade-ins share one duration, so with a non-negative step delay the last bar
            // created finishes last. With barCount 0 or less this stays null and no title or
            // fade-out follows.
            lastIn = in;
        }

        // Setelah semua bar fade-in selesai -> tunggu sebentar -> fade out bersamaan
        if (lastIn != null) {
            // Once the final fade-in ends, the title is shown if one was given, and the joint
            // fade-out is scheduled after the hold.
            lastIn.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    if (myToken != runToken) return;

                    // Tampilkan teks skill dengan animasi sederhana
                    if (skillTitle != null && !skillTitle.isEmpty()) {
                        // Creates the label on first use and reapplies the current style and
                        // layout on every run.
                        ensureSkillTextView();
                        skillText.setText(skillTitle);
                        // pastikan benar2 paling atas (di atas semua bar)
                        skillText.setZ(2000f);
                        // The label starts fully transparent and at 96% scale, then grows to full
                        // size while fading in.
                        skillText.setAlpha(0f);
                        skillText.setScaleX(0.96f);
                        skillText.setScaleY(0.96f);
                        skillText.setVisibility(View.VISIBLE);

                        AnimatorSet textShow = new AnimatorSet();
                        ObjectAnimator aIn  = ObjectAnimator.ofFloat(skillText, "alpha", 0f, 1f);
                        ObjectAnimator sxIn = ObjectAnimator.ofFloat(skillText, "scaleX", 0.96f, 1f);
                        ObjectAnimator syIn = ObjectAnimator.ofFloat(skillText, "scaleY", 0.96f, 1f);
                        // The title fade-in uses a fixed 220 ms, not durFadeInMs.
                        textShow.setDuration(220);
                        textShow.playTogether(aIn, sxIn, syIn);
                        textShow.start();
                    } else {
                        // Tidak ada judul -> pastikan tersembunyi
                        if (skillText != null) {
                            // Hides a label left over from an earlier run when this run has no
                            // title.
                            skillText.setAlpha(0f);
                            skillText.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Hold sebentar lalu fade-out bersama (bar + teks jika ada)
                    postDelayed(() -> {
                        // Runs afterAllHoldMs plus 24 ms after the last bar finished fading in,
                        // and only if this run is still current.
                        if (myToken != runToken) return;
                        AnimatorSet set = new AnimatorSet();
                        // Capacity covers one animator per bar plus the optional label fade.
                        List<Animator> anims = new ArrayList<>(activeBars.size() + 1);

                        // fade out bar
                        for (View bar : activeBars) {
                            ObjectAnimator out = ObjectAnimator.ofFloat(bar, "alpha", 1f, 0f);
                            out.setDuration(durFadeOutMs);
                            anims.add(out);
                        }
                        // fade out teks (kalau tampil)
                        if (skillText != null && skillText.getAlpha() > 0f) {
                            ObjectAnimator textOut = ObjectAnimator.ofFloat(skillText, "alpha", 1f, 0f);
                            textOut.setDuration(durFadeOutMs);
                            anims.add(textOut);
                        }

                        set.playTogether(anims);
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(Animator animation) {
                                if (myToken != runToken) return;
                                // After the fade the bars are removed; the label stays attached,
                                // kept at alpha 0 for reuse by the next run.
                                clearBars();
                                if (skillText != null) skillText.setAlpha(0f);
                            }
                        });
                        set.start();
                    }, afterAllHoldMs + 24);
                }
            });
        }
    }

    /** Batalkan animasi dan bersihkan view segera. */
    public void cancelAll() {
        // Incrementing the token makes every pending listener and delayed callback of the running
        // play return early before bars are removed.
        runToken++;
        clearBars();
        if (skillText != null) skillText.setAlpha(0f);
        animate().cancel();
        removeCallbacks(null);
    }

    private void clearBars() {
        // Each bar has its view-property animation cancelled and is detached from the overlay
        // before the list is emptied.
        for (int i = activeBars.size() - 1; i >= 0; i--) {
            View v = activeBars.get(i);
            v.animate().cancel();
            v.clearAnimation();
            removeView(v);
        }
        activeBars.clear();
    }

    // ======================= Helpers teks =======================

    private void ensureSkillTextView() {
        // The label is created once and kept as a child for later runs.
        if (skillText == null) {
            skillText = new TextView(getContext());
            skillText.setTypeface(Typeface.DEFAULT_BOLD);
            skillText.setGravity(Gravity.CENTER);
            // layout akan di-set di applySkillTextLayout()
            addView(skillText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // style/pos
        applySkillTextStyle();
        applySkillTextLayout();

        // sempurnakan urutan render (paling atas)
        skillText.setZ(2000f);
    }

    private void applySkillTextStyle() {
        skillText.setTextColor(skillTextColor);
        skillText.setTextSize(TypedValue.COMPLEX_UNIT_SP, skillTextSizeSp);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(skillBgColor);
        bg.setCornerRadius(dp(skillBgRadiusDp));
        skillText.setBackground(bg);

        int px = dp(skillPadHdp);
        int py = dp(skillPadVdp);
        skillText.setPadding(px, py, px, py);
    }

    private void applySkillTextLayout() {
        // The label was added to this FrameLayout, so its params are FrameLayout.LayoutParams and
        // can carry gravity and margins.
        LayoutParams lp = (LayoutParams) skillText.getLayoutParams();
        lp.width  = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = skillGravity;

        // Jika gravity TOP -> pakai topMargin
        if ((skillGravity & Gravity.TOP) != 0) {
            // Any gravity that shares a bit with Gravity.TOP gets the dp margin; all others are
            // reset to 0, so an earlier margin does not linger.
            lp.topMargin = dp(skillTopMarginDp);
        } else {
            lp.topMargin = 0;
        }
        skillText.setLayoutParams(lp);
    }

    // ======================= Utils =======================

    private int dp(int d) {
        // Converts dp to pixels, rounding to the nearest pixel; e.g. 70 dp at density 2.75 is
        // 192.5 + 0.5, giving 193.
        return (int) (d * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int clampAlpha(int a) {
        // Keeps alpha within 0 to 255, e.g. 300 becomes 255 and -5 becomes 0.
        if (a < 0) return 0;
        if (a > 255) return 255;
        return a;
    }
}
