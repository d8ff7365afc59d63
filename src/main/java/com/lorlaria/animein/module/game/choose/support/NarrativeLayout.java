/*
 * Draws a white, right-leaning beveled bubble with a dark offset shadow and an outline in the
 * app's main color, all behind its children, and pads its content so children sit inside the
 * slanted outline. init sets up the paints, the geometry in dp and the padding. The setters change
 * one value and then invalidate. dispatchDraw rebuilds the path from the current size and bottom
 * padding on every draw.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.lorlaria.animein.R;

public class NarrativeLayout extends FrameLayout {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path bubblePath = new Path();
    private final Path shadowPath = new Path();

    /**
     * Pixel values converted from dp. shadowDx is negative, so the shadow falls to the left and
     * down.
     */
    private float shadowDx, shadowDy, skewX, bevel, strokeW;
    private int basePadH, basePadV;

    public NarrativeLayout(Context context) {
        super(context);
        init();
    }

    public NarrativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NarrativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A ViewGroup skips its own drawing by default. This flag turns that drawing back on.
        setWillNotDraw(false);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        strokeW = dp(3);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeW);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.main));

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
        // The left and right padding depend on skewX, so a new skew also changes where the
        // children sit.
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
        // Only the alpha changes. The shadow keeps its color, and re-enabling it restores full
        // opacity.
        shadowPaint.setAlpha(on ? 255 : 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The inset keeps half the stroke and the leftward shadow inside the view. At density 2: 3
        // + 16 + 2 = 21 px.
        float inset = strokeW * 0.5f + Math.max(0f, -shadowDx) + dp(1);
        float top = inset;
        float right = w - inset;
        // The bubble's bottom follows the bottom padding. At density 2 that padding is 16 + 24 =
        // 40 px, so the bottom edge is at h - 36 and the shadow's bottom, shifted down 20 px, is
        // at h - 16.
        float bottomVisual = h - getPaddingBottom() + dp(2);
        float left = inset;

        buildBubblePath(bubblePath, left, top, right, bottomVisual);

        shadowPath.set(bubblePath);
        shadowPath.offset(shadowDx, shadowDy);

        // Drawn before the children so they paint on top. The shadow goes first so the fill
        // covers its overlap, and fill before outline so the outline stays visible.
        canvas.drawPath(shadowPath, shadowPaint);
        canvas.drawPath(bubblePath, fillPaint);
        canvas.drawPath(bubblePath, strokePaint);

        super.dispatchDraw(canvas);
    }

    private void buildBubblePath(Path p, float left, float top, float right, float bottom) {
        p.reset();
        // The top edge is shifted right by skewX and the bottom edge left by skewX. Each corner is
        // cut by bevel. With left 0, right 200, skewX 44 and bevel 20, the top runs from 64 to 180
        // and the bottom ends at R = 156.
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
        // The left padding takes more of the skew than the right because the lower-left of the
        // shape slants inward. With skewX 44 px and basePadH 32, the padding is 27 + 32 = 59 px on
        // the left and 9 + 32 = 41 px on the right.
        int insetLeft = (int) Math.ceil(skewX * 0.6f);
        int insetRight = (int) Math.ceil(skewX * 0.2f);
        int bottomExtra = (int) Math.ceil(dp(8));
        setPadding(insetLeft + basePadH,
                basePadV,
                insetRight + basePadH,
                bottomExtra + basePadV);
    }

    private float dp(float v) {
        // Density is read on each call, including the dp(1) and dp(2) calls made in every
        // dispatchDraw.
        float dens = getResources().getDisplayMetrics().density;
        return v * dens;
    }
}
