/*
 * Draws a white, right-leaning beveled bubble with a dark offset shadow and a fixed dark-grey
 * outline behind its children, and pads its content so children sit inside the slanted shape. The
 * shape is rebuilt on every draw from the view's size, and its bottom edge depends on the bottom
 * padding. Public setters change the skew, stroke width, fill or shadow and then invalidate.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NarrativeNpcLayout extends FrameLayout {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bubblePath = new Path();
    private final Path shadowPath = new Path();

    private float shadowDx, shadowDy, skewX, bevel, strokeW;
    private int basePadH, basePadV;

    public NarrativeNpcLayout(Context context) {
        super(context);
        init();
    }

    public NarrativeNpcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NarrativeNpcLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Without this, FrameLayout would skip the bubble drawing that dispatchDraw does before
        // the children.
        setWillNotDraw(false);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        // Values are kept in pixels. Only setSkewDp and setStrokeWidthDp change geometry later,
        // and only setSkewDp also changes the padding.
        strokeW = dp(3);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeW);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.parseColor("#2F2F2F"));

        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(0xFF3A3A3A);

        shadowDx = dp(-8);
        shadowDy = dp(10);
        skewX = dp(22);
        bevel = dp(10);

        basePadH = (int) dp(16);
        basePadV = (int) dp(12);
        applyContentPadding();
    }

    public void setSkewDp(float skewDp) {
        skewX = dp(skewDp);
        applyContentPadding();
        invalidate();
    }

    public void setStrokeWidthDp(float widthDp) {
        strokeW = dp(widthDp);
        strokePaint.setStrokeWidth(strokeW);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setShadowEnabled(boolean on) {
        // Alpha 0 hides the shadow but still draws it, and 255 brings back the opaque color set in
        // init.
        shadowPaint.setAlpha(on ? 255 : 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The inset covers half the stroke plus the leftward shadow offset and 1 dp, which keeps
        // both inside the view's left edge.
        float inset = strokeW * 0.5f + Math.max(0f, -shadowDx) + dp(1);
        float top = inset;
        float right = w - inset;
        // The bubble ends 2 dp below the content area. With 8 dp plus 12 dp of bottom padding, it
        // ends 18 dp above the view's bottom, and the shadow moved 10 dp down ends 8 dp above it.
        float bottomVisual = h - getPaddingBottom() + dp(2);
        float left = inset;

        buildBubblePath(bubblePath, left, top, right, bottomVisual);

        shadowPath.set(bubblePath);
        shadowPath.offset(shadowDx, shadowDy);

        // Painted before the children so they appear on top; shadow first, then fill, then
        // outline.
        canvas.drawPath(shadowPath, shadowPaint);
        canvas.drawPath(bubblePath, fillPaint);
        canvas.drawPath(bubblePath, strokePaint);

        super.dispatchDraw(canvas);
    }

    private void buildBubblePath(Path p, float left, float top, float right, float bottom) {
        p.reset();
        // L and R move the top-left and bottom-right corners inward by skewX. This produces a
        // parallelogram leaning right, and bevel then cuts each of its corners diagonally.
        float L = left + skewX;
        float R = right - skewX;
        p.moveTo(L + bevel, top);
        p.lineTo(right - bevel, top);
        p.lineTo(right, top + bevel);
        p.lineTo(R + bevel, bottom - bevel);
        p.lineTo(R, bottom);
        p.lineTo(left + bevel, bottom);
        p.lineTo(left, bottom - bevel);
        p.lineTo(L - bevel, top + bevel);
        p.close();
    }

    private void applyContentPadding() {
        // The skew moves the left edge inward more along most of its height than the right edge,
        // so 60% of skewX goes to left padding and 20% to right.
        int insetLeft = (int) Math.ceil(skewX * 0.6f);
        int insetRight = (int) Math.ceil(skewX * 0.2f);
        int bottomExtra = (int) Math.ceil(dp(8));
        setPadding(insetLeft + basePadH,
                basePadV,
                insetRight + basePadH,
                bottomExtra + basePadV);
    }

    private float dp(float v) {
        float dens = getResources().getDisplayMetrics().density;
        return v * dens;
    }
}
