/*
 * Reveals text in a TextView one character at a time on the main thread, using a Runnable that
 * reposts itself through a main-looper Handler. start, showInstant, skipToEnd and cancel share the
 * running flag, the pending task, the full text and the current listener. start and showInstant
 * call cancel first, and skipToEnd returns unless a reveal is running, so only one reveal is
 * active at a time. The listener gets onStart when a reveal begins and onComplete once the whole
 * text is on screen.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class Typewriter {

    public interface Listener {
        void onStart();
        void onComplete();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Runnable task;
    private CharSequence fullText = "";
    private int index = 0;
    private boolean running = false;

    private TextView currentTextView;
    private Listener currentListener;

    public boolean isRunning() {
        return running;
    }

    /**
     * Example: with "abc" and 30 ms per char, the view shows "a" after about 30 ms and "ab" after
     * about 60 ms; at about 90 ms index reaches 3, so it shows "abc" and fires onComplete.
     */
    public void start(TextView tv, CharSequence text, int delayMsPerChar, Listener l) {
        cancel();

        currentTextView = tv;
        currentListener = l;

        fullText = (text != null) ? text : "";
        index = 0;
        running = true;

        if (l != null) l.onStart();

        // anti flash / jitter
        tv.setText("");

        // Empty or null text finishes at once without posting anything, but onStart and onComplete
        // both still fire.
        if (fullText.length() == 0) {
            running = false;
            // kalau kosong, tetap rapi
            tv.setText("");
            if (currentListener != null) currentListener.onComplete();
            return;
        }

        task = new Runnable() {
            @Override
            public void run() {
                if (!running) return;

                index++;

                if (index >= fullText.length()) {
                    tv.setText(fullText.toString());
                    running = false;
                    if (currentListener != null) currentListener.onComplete();
                    return;
                }

                // Tampilkan sebagian teks
                tv.setText(fullText.subSequence(0, index));

                // The delay is clamped to at least 10 ms, so a zero or negative delay still paces
                // the reveal instead of spinning.
                handler.postDelayed(this, Math.max(10, delayMsPerChar));
            }
        };

        handler.postDelayed(task, Math.max(10, delayMsPerChar));
    }

    /**
     * The listener is not stored; it gets onStart and onComplete back to back.
     */
    public void showInstant(TextView tv, CharSequence text, Listener l) {
        cancel();
        this.fullText = (text != null) ? text : "";
        this.index = this.fullText.length();
        this.running = false;
        tv.setText(fullText);
        if (l != null) {
            l.onStart();
            l.onComplete();
        }
    }

    /**
     * Removes the pending step before showing the full text, so the Runnable cannot overwrite it
     * or fire onComplete a second time.
     */
    public void skipToEnd(TextView tv) {
        if (!running) return;

        handler.removeCallbacks(task);
        task = null;

        tv.setText(fullText);
        running = false;

        if (currentListener != null) currentListener.onComplete();
    }

    /**
     * Dropping the listener here means a cancelled reveal never reports onComplete.
     */
    public void cancel() {
        running = false;
        if (task != null) {
            handler.removeCallbacks(task);
        }
        task = null;

        currentListener = null;
        currentTextView = null;
    }
}
