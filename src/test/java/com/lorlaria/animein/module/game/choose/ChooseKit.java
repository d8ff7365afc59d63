package com.lorlaria.animein.module.game.choose;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.stub.StubBackend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Small helpers the story game tests share: the stand-in, time, texts on screen, rows, dialogs. */
final class ChooseKit {
    private ChooseKit() {}

    static StubBackend backend(String json) throws Exception {
        StubBackend b = StubBackend.start(json);
        b.useForApp(RuntimeEnvironment.getApplication());
        return b;
    }

    /** Lets animations, typing and posted work run for ms of fake time. */
    static void idle(long ms) {
        // One task at a time up to the end time: a shown choice pulses for ever, so the looper is
        // never idle while it shows.
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        for (int n = 0; n < 100_000 && SystemClock.uptimeMillis() < end; n++) {
            long next = l.getNextScheduledTaskTime().toMillis();
            if (l.isIdle() && (next == 0 || next > end)) {
                l.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
                return;
            }
            l.runOneTask();
        }
    }

    /** Like StubBackend.await, with the bounded idle above. */
    static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            idle(16);
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Texts of the TextViews a user sees under root. */
    static List<String> shown(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks the shown view with that text, or its nearest clickable ancestor. */
    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("not shown: " + text + " in " + shown(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 2000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog shown last, once a frame has drawn it. */
    static Dialog dialog() {
        idle(48);
        return ShadowDialog.getLatestDialog();
    }

    static int count(StubBackend b, String path) {
        int n = 0;
        for (StubBackend.Req r : b.requests()) if (r.path.equals(path)) n++;
        return n;
    }
}
