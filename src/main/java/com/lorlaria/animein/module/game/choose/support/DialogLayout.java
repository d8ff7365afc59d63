/*
 * Draws a speech bubble behind its children: a skewed outline with bevelled corners, a triangular
 * tail below, and an offset shadow. init sets geometry in pixels and the setters adjust it.
 * Content padding is derived from skew and tail height so children stay inside the body. The
 * tail's horizontal position is a fraction that is rerolled randomly or fixed by a seed.
 * dispatchDraw rebuilds the path on every draw from the current size and padding.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Random;

public class DialogLayout extends FrameLayout {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path bubblePath = new Path();
    private final Path shadowPath = new Path();

    private float strokeW;
    private float shadowDx;
    private float shadowDy;
    private float skewX;
    private float bevel;
    private float tailW;
    private float tailH;

    private int basePadH;
    private int basePadV;

    /**
     * This is the tail centre as a fraction of the inner width. Because tailRandom starts true,
     * init replaces this 0.5 with a random value.
     */
    private float tailPos01 = 0.5f;
    private boolean tailRandom = true;
    private final Random rng = new Random();
    private boolean useStableSeed = false;
    private long stableSeed = 0L;

    public DialogLayout(Context context) {
        super(context);
        init();
    }

    public DialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialogLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * skewX, tailH and the base paddings must be set before applyContentPadding, which reads them.
     */
    private void init() {
        setWillNotDraw(false);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
        strokeW = dp(4f);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#2F2F2F"));
        strokePaint.setStrokeWidth(strokeW);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#3A3A3A"));
        shadowDx = dp(-8f);
        shadowDy = dp(10f);

        skewX = dp(22f);
        bevel = dp(10f);
        tailW = dp(30f);
        tailH = dp(18f);

        basePadH = (int) dp(16f);
        basePadV = (int) dp(12f);

        applyContentPadding();
        rerollTailIfNeeded();
    }

    /**
     * Disabling randomness keeps the current tail position, because the reroll returns early.
     */
    public void setTailRandom(boolean enable) {
        tailRandom = enable;
        rerollTailIfNeeded();
        invalidate();
    }

    /**
     * A fixed seed makes nextFloat repeat, so the same seed always gives the same tail position.
     */
    public void setStableSeed(long seed) {
        stableSeed = seed;
        useStableSeed = true;
        rerollTailIfNeeded();
        invalidate();
    }

    /**
     * This clears the seed mode and draws from the clock. It has no effect while tailRandom is
     * false.
     */
    public void rerollTail() {
        useStableSeed = false;
        rerollTailIfNeeded();
        invalidate();
    }

    public void setSkewDp(float skewDp) {
        skewX = dp(skewDp);
        applyContentPadding();
        invalidate();
    }

    public void setStrokeWidthDp(float widthDp) {
        strokeW = dp(widthDp);
        strokePaint.setStrokeWidth(strokeW);
        applyContentPadding();
        invalidate();
    }

    /**
     * Only colours change here, so padding and geometry are untouched.
     */
    public void setBubbleColors(int fillColor, int strokeColor, int shadowColor) {
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
        shadowPaint.setColor(shadowColor);
        invalidate();
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The margin keeps half the stroke and any leftward shadow inside the view. With a 4dp
        // stroke and a -8dp dx, m = 2 + 8 + 1 = 11dp on every side.
        float m = strokeW * 0.5f + Math.max(0f, -shadowDx) + dp(1f);
        // The body ends 2dp below the padding edge, and the tail hangs into the bottom padding. At
        // density 1, with h = 100 and bottom padding 18 + 6 + 12 = 36, the body ends at 66 and the
        // tail tip at 84.
        float bodyBottom = h - getPaddingBottom() + dp(2f);
        float tailTipY = bodyBottom + tailH;

        buildBubblePath(bubblePath, w, m, bodyBottom, tailTipY);
        shadowPath.set(bubblePath);
        shadowPath.offset(shadowDx, shadowDy);

        // Shadow, fill and stroke are drawn first so that the children paint over the bubble.
        canvas.drawPath(shadowPath, shadowPaint);
        canvas.drawPath(bubblePath, fillPaint);
        canvas.drawPath(bubblePath, strokePaint);

        super.dispatchDraw(canvas);
    }

    // Skewed parallelogram with bevelled corners and a tail on the bottom edge
    private void buildBubblePath(Path p, float w, float m, float bodyBottom, float tailTipY) {
        p.reset();

        float left   = m;
        float right  = w - m;
        float top    = m;
        float bottom = bodyBottom;

        float topLeftX  = left  + skewX;
        float bottomRightX = right - skewX;

        // The clamp keeps the tail 60dp from each side. If the view is too narrow, safeMin exceeds
        // safeMax, and the second clamp wins, placing the tail at safeMax.
        float tailCenterX = left + (w - 2*m) * tailPos01;
        float safeMin = left + dp(60f);
        float safeMax = right - dp(60f);
        if (tailCenterX < safeMin) tailCenterX = safeMin;
        if (tailCenterX > safeMax) tailCenterX = safeMax;

        float tailBaseL = tailCenterX - (tailW * 0.5f);
        float tailBaseR = tailCenterX + (tailW * 0.5f);

        // The path runs clockwise from the top edge. The top edge starts skewX in from the left
        // and the bottom edge ends skewX in from the right, which gives the slant, and each corner
        // is cut by bevel.
        p.moveTo(topLeftX + bevel, top);
        p.lineTo(right - bevel, top);
        p.lineTo(right, top + bevel);

        p.lineTo(bottomRightX + bevel, bottom - bevel);

        p.lineTo(bottomRightX, bottom);

        p.lineTo(tailBaseR, bottom);
        p.lineTo(tailCenterX, tailTipY);
        p.lineTo(tailBaseL, bottom);

        p.lineTo(left + bevel, bottom);

        p.lineTo(left, bottom - bevel);
        p.lineTo(topLeftX - bevel, top + bevel);

        p.close();
    }

    private void applyContentPadding() {
        // The left side gets 60% of the skew as extra padding and the right side 20%. At density
        // 1, a 22dp skew gives ceil(13.2) = 14 px left and ceil(4.4) = 5 px right.
        int leftExtra  = (int) Math.ceil(skewX * 0.6f);
        int rightExtra = (int) Math.ceil(skewX * 0.2f);
        int bottomExtraForTail = (int) Math.ceil(tailH + dp(6f));
        setPadding(
                leftExtra + basePadH,
                basePadV,
                rightExtra + basePadH,
                bottomExtraForTail + basePadV
        );
    }

    private void rerollTailIfNeeded() {
        if (!tailRandom) return;
        if (useStableSeed) rng.setSeed(stableSeed);
        else rng.setSeed(System.nanoTime());
        // The result lies in [0.25, 0.75), so the tail never starts near an edge before clamping.
        tailPos01 = 0.25f + rng.nextFloat() * 0.50f;
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }
}
