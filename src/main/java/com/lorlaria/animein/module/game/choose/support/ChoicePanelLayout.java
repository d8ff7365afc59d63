/*
 * Wraps a single wrap-content vertical LinearLayout, exposed as list, so callers add choice views
 * to list rather than to the frame.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Frame holding a vertical list with its children centred horizontally.
 */
public class ChoicePanelLayout extends FrameLayout {
    public final LinearLayout list;

    public ChoicePanelLayout(Context c) {
        super(c);
        list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setGravity(Gravity.CENTER_HORIZONTAL);
        // With no gravity on these params, the list sits at the frame's top-start corner and sizes
        // to its children.
        addView(list, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
