/*
 * Reports double taps on one target view to a callback through a GestureDetector. The owner must
 * pass each touch event to onTouchEvent, or the detector never sees them.
 */
package com.lorlaria.animein.support;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    private static final int DOUBLE_TAP_TIMEOUT = 300;

    private OnDoubleTapListener listener;
    private View targetView;
    private GestureDetector gestureDetector;

    public DoubleTapListener(Context context, View view, OnDoubleTapListener listener) {
        this.targetView = view;
        this.listener = listener;
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the first down event makes the detector keep tracking the sequence,
        // so it can recognise the second tap.
        return true; // Penting: ini membuat onDoubleTap bisa menerima event
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Passes the view given at construction, not the event, so one callback can tell several
        // targets apart.
        listener.onDoubleTap(targetView);
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public interface OnDoubleTapListener {
        void onDoubleTap(View view);
    }
}
