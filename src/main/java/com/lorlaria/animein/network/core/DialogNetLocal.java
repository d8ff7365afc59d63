/*
 * Binds a Dialog to its own NetCaller through a Handle, so requests made from that dialog show
 * loading in views found inside the dialog, and their errors render there too. attach creates the
 * NetCaller with an error handler that forwards to the Handle's renderError. The Handle counts
 * in-flight requests in its own weak map, separate from DialogNet's, shows a busy text instead of
 * sending a duplicate, and hides loading when the count returns to zero. Views are looked up by id
 * on every show and hide, so an id that is missing or points to another view type is simply
 * skipped.
 */
package com.lorlaria.animein.network.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlaria.animein.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

/** Loading/Error ditempel langsung ke Dialog (bukan global). */
@SuppressWarnings("unused")
public final class DialogNetLocal {
    private DialogNetLocal(){}

    // Default id
    private static final int DEF_LABEL = R.id.labelMessage;
    /**
     * Default ids are used by the short attach; a dialog layout without them gets no loading or
     * error display.
     */
    private static final int DEF_PROGRESS = R.id.loading;
    private static final int DEF_SWIPE = R.id.swipe_container;

    public interface OnOk { void run(Envelope env); }

    // Lacak jumlah request per Dialog
    private static final WeakHashMap<Dialog, AtomicInteger> INFLIGHT =
            new WeakHashMap<>();

    /**
     * Registers a zero counter on first use, shared by Handle.isLoading and Handle.enqueue for the
     * same dialog.
     */
    private static AtomicInteger counter(Dialog d) {
        AtomicInteger c = INFLIGHT.get(d);
        if (c == null) { c = new AtomicInteger(0); INFLIGHT.put(d, c); }
        return c;
    }

    /** Pasang default (label=R.id.labelMessage, progress=R.id.loading, swipe=R.id.swipe_container). */
    public static Handle attach(Dialog dialog, Context ctx, LifecycleOwner owner) {
        // Uses the default label, progress and swipe ids.
        return attach(dialog, ctx, owner, DEF_LABEL, DEF_PROGRESS, DEF_SWIPE);
    }

    /** Pasang dengan id custom per-Dialog. */
    public static Handle attach(Dialog dialog, Context ctx, LifecycleOwner owner,
                                @IdRes int labelId, @IdRes int progressId, @IdRes int swipeId) {
        // The NetCaller must exist before the Handle, so its error lambda reads the Handle through
        // this one-slot array, which is filled right after the Handle is built; the null check
        // covers the time before it is set.
        Handle[] holder = new Handle[1];
        NetCaller net = new NetCaller(
                ctx, owner,
                // Error global -> render ke Dialog target
                (c, appErr) -> { Handle h = holder[0]; if (h != null) h.renderError(appErr); }
        );
        Handle h = new Handle(dialog, net, labelId, progressId, swipeId);
        holder[0] = h;
        return h;
    }

    /**
     * A Handle holds its dialog weakly. Once the dialog is collected, every method returns early
     * without touching views or sending requests.
     */
    public static final class Handle {
        private final WeakReference<Dialog> ref;
        private final NetCaller net;
        private final int idLabel;
        private final int idProgress;
        private final int idSwipe;
        /** The text showLoading last put in the label; hideLoading hides the label only while it still shows it. */
        private String loadingText;

        /**
         * Private so that Handles come only from attach, which wires the NetCaller's error handler
         * to this Handle.
         */
        private Handle(Dialog dialog, NetCaller net, int idLabel, int idProgress, int idSwipe) {
            this.ref = new WeakReference<>(dialog);
            this.net = net;
            this.idLabel = idLabel;
            this.idProgress = idProgress;
            this.idSwipe = idSwipe;
        }

        /** Query cepat: apakah Dialog ini sedang loading di LAYER LOCAL ini? */
        public boolean isLoading() {
            // A collected dialog reports false. Otherwise the shared INFLIGHT count for the dialog
            // decides.
            Dialog d = ref.get(); if (d == null) return false;
            AtomicInteger c = INFLIGHT.get(d);
            return c != null && c.get() > 0;
        }

        /** Enqueue langsung dari Dialog ini. */
        public void enqueue(Call<Envelope> call, @Nullable OnOk onOk) {
            // If the dialog is already collected, nothing is sent.
            Dialog d = ref.get(); if (d == null) return;
            // Skip duplikat
            if (isLoading()) {
                // tampilkan busy saja
                showLoading(d, "Maaf sedang dalam proses");
                // The running request is left alone; since loadingText now holds the busy text,
                // that request's finish still hides the label.
                return;
            }
            // The count rises from 0 to 1 here, falls back to 0 in the finally step, and any
            // enqueue in between sees a non-zero count and is rejected.
            final AtomicInteger cnt = counter(d);
            cnt.incrementAndGet();
            showLoading(d, "Loading...");

            net.enqueue(
                    call,
                    // onBody
                    env -> {
                        Dialog cur = ref.get();
                        if (cur == null || !cur.isShowing()) return;
                        if (onOk != null) onOk.run(env);
                    },
                    // onError
                    null,
                    // onFinally per request
                    () -> {
                        // The count is decremented before the showing check, so a dismissed dialog
                        // still returns to zero and can send again if shown later.
                        int left = cnt.decrementAndGet();
                        Dialog cur = ref.get();
                        if (cur == null || !cur.isShowing()) return;
                        if (left <= 0) hideLoading(cur);
                    }
            );
        }

        // ===== View helpers =====
        private TextView getLabel(Dialog d) { View v = d.findViewById(idLabel); return (v instanceof TextView) ? (TextView)v : null; }
        /**
         * Like getLabel, returns null when the id is absent or the view has another type, and
         * callers then skip that view.
         */
        private ProgressBar getProgress(Dialog d) { View v = d.findViewById(idProgress); return (v instanceof ProgressBar) ? (ProgressBar)v : null; }
        private SwipeRefreshLayout getSwipe(Dialog d) { View v = d.findViewById(idSwipe); return (v instanceof SwipeRefreshLayout) ? (SwipeRefreshLayout)v : null; }

        /**
         * Unlike DialogNet, this shows every view that exists, label included, even when a swipe
         * layout is present.
         */
        private void showLoading(Dialog d, String msg) {
            TextView lbl = getLabel(d);
            ProgressBar pg = getProgress(d);
            SwipeRefreshLayout swipe = getSwipe(d);
            if (swipe != null) swipe.setRefreshing(true);
            if (pg != null) pg.setVisibility(View.VISIBLE);
            if (lbl != null) { lbl.setVisibility(View.VISIBLE); lbl.setText(msg); }
            // Remembers the text so hideLoading can tell loading text from an error written
            // afterwards.
            loadingText = msg;
        }

        /**
         * The label is hidden only while it still shows the last loading text. An error set by
         * renderError differs from it and stays visible; before any showLoading, loadingText is
         * null and the label is never hidden.
         */
        private void hideLoading(Dialog d) {
            TextView lbl = getLabel(d);
            ProgressBar pg = getProgress(d);
            SwipeRefreshLayout swipe = getSwipe(d);
            if (swipe != null) swipe.setRefreshing(false);
            if (pg != null) pg.setVisibility(View.GONE);
            if (lbl != null && lbl.getText().toString().equals(loadingText)) lbl.setVisibility(View.GONE);
        }

        /**
         * Called through the NetCaller's error handler. It does nothing once the dialog is gone or
         * dismissed, and it leaves loadingText unchanged, so a later hideLoading keeps the error
         * on screen.
         */
        private void renderError(@Nullable AppError appErr) {
            Dialog d = ref.get(); if (d == null || !d.isShowing()) return;
            // A null error or a null message falls back to the generic text.
            String msg = (appErr != null && appErr.message != null) ? appErr.message : "Terjadi kesalahan";
            TextView lbl = getLabel(d);
            ProgressBar pg = getProgress(d);
            SwipeRefreshLayout swipe = getSwipe(d);
            if (swipe != null) swipe.setRefreshing(false);
            if (pg != null) pg.setVisibility(View.GONE);
            if (lbl != null) { lbl.setVisibility(View.VISIBLE); lbl.setText(msg); }
        }
    }
}
