/*
 * Builds a narration bubble for NPC scenes: a custom container holding two TextViews styled alike,
 * one shown and an invisible twin that the comments mark for measuring. Both texts use the italic
 * form of the given typeface at half opacity, and the container starts invisible. resetWidth puts
 * both texts back to wrap-content width and empties them so they can be measured again.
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

import com.lorlaria.animein.module.game.choose.support.NarrativeNpcLayout;

public class NarrationNpcUI {
        public NarrativeNpcLayout container;
        public TextView tv, tvGhost;

        public NarrationNpcUI(Context ctx, Typeface tf) {
            container = new NarrativeNpcLayout(ctx);

            // Text asli yang tampil
            tv = createText(ctx, tf, false);
            // Text ghost untuk measure (invisible)
            tvGhost = createText(ctx, tf, true);

            // The ghost is added first, so tv is the later child. INVISIBLE, unlike GONE, keeps
            // the ghost in measuring and layout.
            container.addView(tvGhost);
            container.addView(tv);

            container.setVisibility(View.INVISIBLE);
        }

        private TextView createText(Context ctx, Typeface tf, boolean isGhost) {
            TextView t = new TextView(ctx);
            t.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            // Typeface.create keeps the given family and asks for its italic style.
            t.setTypeface(Typeface.create(tf, Typeface.ITALIC));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            t.setTextColor(Color.parseColor("#111111"));
            t.setPadding(dp(ctx, 8), dp(ctx, 10), dp(ctx, 8), dp(ctx, 12));
            t.setLineSpacing(dp(ctx, 2), 1f);
            // Width is held between 100 and 280 dp, converted to pixels by dp.
            t.setMaxWidth(dp(ctx, 280));
            t.setMinWidth(dp(ctx, 100));
            t.setAlpha(0.5f);

            if (isGhost) {
                t.setVisibility(View.INVISIBLE);
            }

            return t;
        }

        private int dp(Context ctx, float d) {
            // Truncates toward zero: at density 2.75, 8 dp gives 22 px and 2 dp gives 5 px.
            return (int) (d * ctx.getResources().getDisplayMetrics().density);
        }

        // Reset width untuk measure ulang
        public void resetWidth() {
            // Edits the params objects in place and sets them back so the new width takes effect.
            // The text is cleared afterwards.
            ViewGroup.LayoutParams lp1 = tv.getLayoutParams();
            lp1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv.setLayoutParams(lp1);

            ViewGroup.LayoutParams lp2 = tvGhost.getLayoutParams();
            lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvGhost.setLayoutParams(lp2);

            tv.setText("");
            tvGhost.setText("");
        }
}
