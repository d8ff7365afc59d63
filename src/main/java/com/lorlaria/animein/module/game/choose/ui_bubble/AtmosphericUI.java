/*
 * Builds an invisible frame holding two text views with the same white style, with a hidden ghost
 * stacked under the visible one. Callers fill and show these views through the public fields.
 * resetWidth switches both back to wrap-content width and clears their text.
 */
package com.lorlaria.animein.module.game.choose.ui_bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlaria.animein.module.game.choose.support.AtmosphericLayout;

public class AtmosphericUI {

    public AtmosphericLayout container;
    public TextView tv, tvGhost;

    public AtmosphericUI(Context ctx, Typeface font) {
        container = new AtmosphericLayout(ctx);

        tv = createText(ctx, font, false);
        tvGhost = createText(ctx, font, true);

        // The ghost is added first, so the visible text view draws above it.
        container.addView(tvGhost);
        container.addView(tv);

        container.setVisibility(View.INVISIBLE);
    }

    private TextView createText(Context ctx, Typeface font, boolean isGhost) {
        TextView t = new TextView(ctx);
        t.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));

        t.setTypeface(font);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        t.setTextColor(Color.parseColor("#FFFFFF"));
        t.setPadding(dp(ctx, 20), dp(ctx, 10), dp(ctx, 20), dp(ctx, 10));
        t.setLineSpacing(dp(ctx, 2), 1f);
        t.setMaxWidth(dp(ctx, 300));

        // The ghost is made INVISIBLE rather than GONE, so it still takes part in layout while
        // never drawing.
        if (isGhost) t.setVisibility(View.INVISIBLE);
        return t;
    }

    /**
     * Converts dp to pixels by truncating. At density 2.75, 10 dp gives 27 px.
     */
    private int dp(Context ctx, float dp) {
        float d = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * d);
    }

    /**
     * Both views get the same width mode, so the ghost and the visible text measure alike before
     * new text arrives.
     */
    public void resetWidth() {
        ViewGroup.LayoutParams lp1 = tv.getLayoutParams();
        lp1.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        tv.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp2 = tvGhost.getLayoutParams();
        lp2.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        tvGhost.setLayoutParams(lp2);

        tv.setText("");
        tvGhost.setText("");
    }
}
