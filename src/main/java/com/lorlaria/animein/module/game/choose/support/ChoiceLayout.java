package com.lorlaria.animein.module.game.choose.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorlaria.animein.R;

/** Burbuja oblicua con bisel, relleno, borde y sombra opcional */
public class ChoiceLayout extends FrameLayout {

    /** TextView interno, accesible como cho.tv.setText(...) / setTypeface(...) */
    public final TextView tv;

    // pinturas
    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // paths
    protected final Path bubblePath = new Path();
    protected final Path shadowPath = new Path();

    // colores
    protected int fillNormal = 0xAA000000;
    protected int fillSelected = 0xE6FFFFFF;
    protected int textNormal = 0xFFFFFFFF;
    protected int textSelected = 0xFF0B0A10;

    // medidas (px ya convertidos)
    protected float strokeW;
    protected float shadowDx, shadowDy;
    protected float skewX, bevel;
    protected int basePadH, basePadV; // padding base

    /**
     * Draws the oblique bubble behind its children in dispatchDraw, around one inner TextView.
     */
    public ChoiceLayout(Context ctx) {
        super(ctx);
        tv = new TextView(ctx);
        init(null);
    }
    public ChoiceLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // The inner TextView is built with the same attributes, so XML text attributes apply to it
        // too. Its layout params are replaced in init.
        tv = new TextView(ctx, attrs);
        init(attrs);
    }
    public ChoiceLayout(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        tv = new TextView(ctx, attrs);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);

        // Huecos base en dp → px
        basePadH = (int) dp(14f);
        basePadV = (int) dp(9f);

        // Pintura de relleno
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillNormal);

        // Borde
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeW = dp(2.5f);
        strokePaint.setStrokeWidth(strokeW);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.main));

        // Sombra
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(0xFF3A3A3A);
        // The shadow is switched on and off only through alpha; dispatchDraw skips it at 0.
        shadowPaint.setAlpha(0); // apagada
        shadowDx = dp(-6f);
        shadowDy = dp(8f);

        // Oblicuidad y bisel base
        skewX  = dp(18f);
        bevel  = dp(9f);

        // Configura el TextView interno
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(lp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        tv.setTextColor(textNormal);
        tv.setLineSpacing(dp(2f), 1f);
        // These values are raw pixels, not dp.
        tv.setPadding(20, 30,30,30);
        tv.setMaxWidth(dpInt(tv.getContext(), 300f));


        addView(tv);

        applyContentPadding();
    }

    /** Utilidades de texto/estilo */
    public void setText(String s){ tv.setText(s); }
    public void setFont(Typeface tf){ tv.setTypeface(tf); }

    /**
     * Sets View's selected flag, which setTextColors and setFillColors read, with the colours and
     * alpha.
     */
    public void setSelectedState(boolean on) {
        setSelected(on);
        fillPaint.setColor(on ? fillSelected : fillNormal);
        tv.setTextColor(on ? textSelected : textNormal);
        setAlpha(on ? 1f : 0.95f);
        invalidate();
    }

    public void setFillColors(int normalArgb, int selectedArgb) {
        fillNormal = normalArgb;
        fillSelected = selectedArgb;
        fillPaint.setColor(isSelected() ? fillSelected : fillNormal);
        invalidate();
    }

    public void setTextColors(int normalArgb, int selectedArgb) {
        textNormal = normalArgb;
        textSelected = selectedArgb;
        tv.setTextColor(isSelected() ? textSelected : textNormal);
        invalidate();
    }

    /** Sombra visible u oculta */
    public void setShadowEnabled(boolean enabled) {
        shadowPaint.setAlpha(enabled ? 255 : 0);
        invalidate();
    }

    /** Oblicuidad en dp */
    public void setSkewDp(float dp) {
        skewX = dp(dp);
        applyContentPadding();
        invalidate();
    }

    /** Bisel en dp */
    public void setBevelDp(float dp) {
        // Unlike skew and stroke width, the bevel does not change the content padding.
        bevel = dp(dp);
        invalidate();
    }

    public void setStrokeWidthDp(float dp) {
        strokeW = dp(dp);
        strokePaint.setStrokeWidth(strokeW);
        applyContentPadding();
        invalidate();
    }

    /** Dibujo: sombra + relleno + borde; el texto se pinta al final */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        float L, T, R, B;
        float W = getWidth();
        float H = getHeight();

        // Half the stroke keeps the border from being clipped, and a leftward shadow offset adds
        // its full width. Example at density 2: 2.5 + 12 + 2 gives 16.5 px.
        float inset = strokeW * 0.5f + Math.max(0f, -shadowDx) + dp(1f);

        float extraHeight = dp(2f); // 2dp adicionales abajo

        L = inset;
        T = inset;
        R = W - inset;
        // The bottom edge follows the bottom padding instead of the inset, ending 2dp below the
        // content area. With the default padding that is 9dp + 8dp up from the view's bottom,
        // minus 2dp.
        B = H - getPaddingBottom() + extraHeight;

        // A. Sombra
        buildBubblePath(bubblePath, L, T, R, B);
        shadowPath.set(bubblePath);
        shadowPath.offset(shadowDx, shadowDy);
        // The shadow is drawn first so the fill covers its overlap.
        if (shadowPaint.getAlpha() > 0) canvas.drawPath(shadowPath, shadowPaint);

        // B. Relleno
        canvas.drawPath(bubblePath, fillPaint);

        // C. Borde
        canvas.drawPath(bubblePath, strokePaint);

        // D. Texto/hijos
        super.dispatchDraw(canvas);
    }

    /** Construye el path de la burbuja con bisel superior e inferior (y paralelogramo por skew) */
    private void buildBubblePath(Path p, float L, float T, float R, float B) {
        // Example: with L=0, T=0, R=200, B=60, sx=36 and b=18, the vertices are (54,0), (182,0),
        // (200,18), (182,42), (164,60), (18,60), (0,42) and (18,18).
        p.reset();
        float sx = skewX, b = bevel;

        // Puntos con skew horizontal en los extremos
        float lt = L + sx;         // arriba-izquierda
        float rt = R - sx;         // arriba-derecha
        float lb = L;              // abajo-izquierda
        float rb = R;              // abajo-derecha

        // Arriba
        p.moveTo(lt + b, T);       // a la derecha del bisel izquierdo
        p.lineTo(rb - b, T);       // hasta el bisel derecho
        p.lineTo(R, T + b);        // bisel a la derecha bajando un poco

        // Derecha, abajo, izquierda
        p.lineTo(rt + b, B - b);   // a la izquierda del bisel derecho (parte baja)
        p.lineTo(rt, B);           // hasta abajo-derecha paralelogramo
        p.lineTo(lb + b, B);       // hacia el bisel inferior izquierdo
        p.lineTo(L, B - b);        // bisel izquierdo subiendo
        p.lineTo(lt - b, T + b);   // cerrar hacia la izquierda del bisel izquierdo
        p.close();
    }

    // ==== Helpers ====

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private int dpInt(Context ctx, float v) {
        return (int) (v * ctx.getResources().getDisplayMetrics().density);
    }

    /**
     * Recalcula el padding interno para hacer espacio a la oblicuidad (skewX).
     * La fórmula da más padding en la izquierda que en la derecha.
     */
    public void applyContentPadding() {
        // The left side gets 60% of the skew and the right side 20%. Example at density 2 with
        // skew 18dp: left is 28 + 22 = 50 px and right is 28 + 8 = 36 px.
        int padLeft  = basePadH + (int) Math.ceil(skewX * 0.6f);

        int padRight = basePadH + (int) Math.ceil(skewX * 0.2f);

        // Padding inferior extra (8dp) para mover el texto hacia arriba.
        int padBottom = basePadV + (int) Math.ceil(dp(8f));

        setPadding(padLeft, basePadV, padRight, padBottom);
    }
}
