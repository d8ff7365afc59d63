/*
 * Builds a plain narration bubble: a custom container with a shown TextView and an invisible twin
 * for measuring, both styled alike, with the container starting invisible. It matches the NPC
 * variant with four differences: the text keeps the given typeface as is, stays fully opaque, and
 * has a 300 dp maximum width with no minimum, and there is no width reset.
 */
package com.lorlaria.animein.module.game.choose.ui_bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlaria.animein.module.game.choose.support.NarrativeLayout;

public class NarrationUI {
        public NarrativeLayout container;
        public TextView tv, tvGhost;

        public NarrationUI(Context ctx, Typeface tf) {
            container = new NarrativeLayout(ctx);

            // Text asli yang tampil
            tv = createText(ctx, tf, false);
            // Text ghost untuk measure (invisible)
            tvGhost = createText(ctx, tf, true);

            // The ghost is added first, so tv is the later child. INVISIBLE keeps the ghost taking
            // part in layout.
            container.addView(tvGhost);
            container.addView(tv);

            container.setVisibility(View.INVISIBLE);
        }

        private TextView createText(Context ctx, Typeface tf, boolean isGhost) {
            TextView t = new TextView(ctx);
            t.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            t.setTypeface(tf);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            t.setTextColor(Color.parseColor("#111111"));
            t.setPadding(dp(ctx, 8), dp(ctx, 10), dp(ctx, 8), dp(ctx, 12));
            t.setLineSpacing(dp(ctx, 2), 1f);
            // Only a maximum is set, so short text can shrink the bubble.
            t.setMaxWidth(dp(ctx, 300));

            // Ghost text untuk measure saja
            if (isGhost) {
                t.setVisibility(View.INVISIBLE);
            }

            return t;
        }

        private int dp(Context ctx, float d) {
            // Converts dp to pixels and truncates, e.g. 10 dp at density 1.5 gives 15 px.
            return (int) (d * ctx.getResources().getDisplayMetrics().density);
        }
}
