package com.lorlaria.animein.support;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class Keyboard {

    private Keyboard() {}

    /** Hides the keyboard of whichever view has the focus; nothing when none has. */
    public static void close(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) hideKeyboardFrom(activity, view);
    }

    public static void hide(Activity activity, View view) {
        hideKeyboardFrom(activity, view);
    }

    /** Opens the keyboard for the view that has the focus. */
    public static void show(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
