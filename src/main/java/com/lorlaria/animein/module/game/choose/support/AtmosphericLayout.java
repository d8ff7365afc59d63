/*
 * Draws a horizontal band behind its children that is transparent at both edges, ramps up to
 * centerColor over the edge fraction and stays solid in the middle. The gradient shader is built
 * for the new width whenever the size changes, and built lazily in dispatchDraw after a setter
 * clears it. The band is painted before super.dispatchDraw, so children appear on top of it.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AtmosphericLayout extends FrameLayout {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private LinearGradient shader;

    private int centerColor = 0xCC0B0A10; // ABU GELAP
    private float edgeFade = 0.22f;       // lebar fade ke kiri/kanan

    public AtmosphericLayout(Context context) {
        super(context);
        init();
    }

    public AtmosphericLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AtmosphericLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setClipToPadding(false);

        // These paddings are set after the superclass constructor, so they replace any padding
        // given in XML: 14 dp on the sides and 6 dp at top and bottom.
        int px = (int) dp(14);
        int py = (int) dp(6);
        setPadding(px, py, px, py);

        bgPaint.setStyle(Paint.Style.FILL);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildShader(w);
    }

    private void rebuildShader(int w) {
        // A zero width, as before layout, leaves the shader null, so dispatchDraw tries to build
        // it again later.
        if (w <= 0) return;

        // Capped below 0.5 so the stops 0, fade, 1-fade, 1 stay in order. With the default 0.22 on
        // a 500 px width, the band is clear at 0, solid from 110 to 390 px and clear again at 500.
        float fade = clamp(edgeFade, 0f, 0.49f);

        // Keeps the RGB and zeroes the alpha, so the edges fade toward a transparent version of
        // the same colour rather than transparent black.
        int colorEdge = centerColor & 0x00FFFFFF; // alpha 0
        int colorCen  = centerColor;

        shader = new LinearGradient(
                0f, 0f,
                w, 0f,
                new int[]{ colorEdge, colorCen, colorCen, colorEdge },
                new float[]{ 0f, fade, 1f - fade, 1f },
                Shader.TileMode.CLAMP
        );
        bgPaint.setShader(shader);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();

        // 1) background atmosphere dulu
        if (w > 0 && h > 0) {
            if (shader == null) rebuildShader((int) w);

            rect.set(0, 0, w, h);

            // 2)atmosphere: setengah tengah abu, ujung kiri-kanan transparan
            canvas.drawRect(rect, bgPaint);
        }

        // 3)baru gambar children (ITEM) di atasnya
        super.dispatchDraw(canvas);
    }

    public void setCenterColor(int argb) {
        centerColor = argb;
        // Clearing the shader makes the next dispatchDraw rebuild it with the new colour.
        shader = null;
        invalidate();
    }

    public void setEdgeFade(float fade01) {
        edgeFade = fade01;
        shader = null;
        invalidate();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
