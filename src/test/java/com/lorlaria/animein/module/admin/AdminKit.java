package com.lorlaria.animein.module.admin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers the admin screen tests share: the admin session, fake time, rows and dialogs. */
final class AdminKit {
    private AdminKit() {}

    static void loginAsAdmin(Context ctx) {
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        SessionManager.saveUserFieldBoolean(ctx, "ADMIN_ID", true);
    }

    /**
     * Waits for the stand-in while fake time passes: with frames paused a pending layout pass holds
     * back the posted network answers until its frame comes.
     */
    static void until(BooleanSupplier cond) {
        StubBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return cond.getAsBoolean();
        });
    }

    /** Lets ms of fake time pass frame by frame, so animations run to their end. */
    static void idle(int ms) {
        for (int t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 4000, 2000);
    }

    /** Taps (or long-presses) row i of a list, laid out first. */
    static void tap(RecyclerView list, int i, boolean longPress) {
        layout(list);
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        if (longPress) row.performLongClick(); else row.performClick();
        idle(32);
    }

    static Dialog dialog() {
        idle(32);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks row i of the list in the latest dialog once path has answered. */
    static void pickInDialog(StubBackend b, String path, int i) {
        RecyclerView list = dialog().findViewById(R.id.listItem);
        until(() -> b.last(path) != null && list.getAdapter().getItemCount() > i);
        tap(list, i, false);
    }

    static long count(StubBackend b, String pathEnd) {
        return b.requests().stream().filter(r -> r.path.endsWith(pathEnd)).count();
    }

    /** Every shown view of a type under v, in drawing order. */
    static <V extends View> List<V> all(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v) && v.isShown()) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }
}
