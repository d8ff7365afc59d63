/*
 * Stand-in for TSnackbar, a snackbar shown at the top of the screen (the library is not served
 * here). A small working replacement: a dark bar holding a TextView with the id snackbar_text,
 * laid over the top of the content frame for a short while.
 */
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.R;

public class TSnackbar {

    /** How long the bar stays, in milliseconds. */
    public static final int LENGTH_SHORT = 1500;

    private final ViewGroup parent;
    private final FrameLayout view;
    private final TextView textView;
    private final int duration;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.parseColor("#323232"));
        textView = new TextView(context);
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(14);
        textView.setPadding(pad, pad, pad, pad);
        view.addView(textView);
    }

    /** The bar goes over the nearest frame at or above the given view (the content frame). */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        View frame = view;
        while (!(frame instanceof FrameLayout) && frame.getParent() instanceof View) {
            frame = (View) frame.getParent();
        }
        return new TSnackbar((ViewGroup) frame, text, duration);
    }

    public View getView() {
        return view;
    }

    public void setIconLeft(int drawableRes, float sizeDp) {
        Drawable icon = parent.getContext().getDrawable(drawableRes);
        int size = dp(sizeDp);
        icon.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(icon, null, null, null);
    }

    public void setIconPadding(int paddingDp) {
        textView.setCompoundDrawablePadding(dp(paddingDp));
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        view.postDelayed(() -> parent.removeView(view), duration);
    }

    private int dp(float value) {
        return Math.round(value * parent.getContext().getResources().getDisplayMetrics().density);
    }
}
