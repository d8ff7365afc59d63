/*
 * Extends the parent choice layout so that two smaller labels sit under the inherited main text
 * view. The flag label uses the warning colour and the point label uses the info colour, and all
 * three are stacked in a column centred vertically in the frame. The overridden init does all the
 * setup in order: it configures the inherited paints and geometry, builds the column, then
 * recomputes padding. setTextFlag and setTextPoint only change label text.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorlaria.animein.R;

public class ChoiceLayoutEditor extends ChoiceLayout {
    public TextView tvFlag;
    public TextView tvPoint;

    public ChoiceLayoutEditor(Context context) {
        super(context);
    }

    public ChoiceLayoutEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChoiceLayoutEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(AttributeSet attrs) {
        // The null checks keep label instances that already exist. When attrs is present, the same
        // XML attributes are applied to both labels.
        if (this.tvFlag == null) {
            this.tvFlag = attrs != null ? new TextView(getContext(), attrs) : new TextView(getContext());
        }
        if (this.tvPoint == null) {
            this.tvPoint = attrs != null ? new TextView(getContext(), attrs) : new TextView(getContext());
        }
        // ViewGroups skip their own onDraw by default, so this enables it.
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillNormal);

        strokeW = dp(2.5f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeW);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.main));

        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(0xFF3A3A3A);
        // The shadow paint is fully transparent, so no shadow shows even though the offsets below
        // are set.
        shadowPaint.setAlpha(0);

        shadowDx = dp(-6f);
        shadowDy = dp(8f);
        skewX = dp(18f);
        bevel = dp(9f);

        // Values are truncated to whole pixels. At density 2 they become 28 and 18 px, and
        // applyContentPadding reads them as the base padding.
        int padH = (int) dp(14f);
        int padV = (int) dp(9f);
        basePadH = padH;
        basePadV = padV;

        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_VERTICAL;
        textLayout.setLayoutParams(params);

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        tv.setTextColor(textNormal);
        tv.setLineSpacing(dp(2f), 1f);
        // These paddings are raw pixels and are not scaled by density.
        tv.setPadding(20, 30, 30, 10);

        tvFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        tvFlag.setTextColor(ContextCompat.getColor(getContext(), R.color.warning));
        tvFlag.setPadding(20, 0, 30, 30);

        tvPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        tvPoint.setTextColor(ContextCompat.getColor(getContext(), R.color.info));
        tvPoint.setPadding(20, 0, 30, 30);

        // The order of adding sets the top-to-bottom order: main text, then flag, then point.
        textLayout.addView(tv);
        textLayout.addView(tvFlag);
        textLayout.addView(tvPoint);
        addView(textLayout);

        // This runs last so that it sees the base paddings assigned above.
        applyContentPadding();
    }

    public void setTextFlag(String text) {
        this.tvFlag.setText(text);
    }

    public void setTextPoint(String text) {
        this.tvPoint.setText(text);
    }
}
