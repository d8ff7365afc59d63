/*
 * Runs NetCaller requests tied to a Dialog and shows a loading label plus either a ProgressBar or
 * a SwipeRefreshLayout while any request for that dialog is in flight. A per-dialog counter in a
 * weak map rejects a new request while one is running and shows a busy message instead. onOk and
 * the final hiding of the loading views run only while the dialog is still showing. onError is
 * passed as null, so error display is left to the NetCaller; renderErrorToViews writes an
 * AppError's message into the same views.
 */
package com.lorlaria.animein.network.core;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;

/** Per-Dialog lifecycle network + loading view (bukan owner-based). */
public final class DialogNet {
    private DialogNet(){}

    /**
     * Receives the response envelope; it runs only if the dialog is still showing when the body
     * arrives.
     */
    public interface OnOk { void run(Envelope env); }

    // Per-Dialog in-flight counter (auto-cleared kalau Dialog GC)
    private static final WeakHashMap<Dialog, AtomicInteger> INFLIGHT =
            new WeakHashMap<>();

    /**
     * Registers a zero counter on first use, so enqueue and isLoading work on the same count for a
     * given Dialog.
     */
    private static AtomicInteger counter(Dialog d) {
        AtomicInteger c = INFLIGHT.get(d);
        if (c == null) { c = new AtomicInteger(0); INFLIGHT.put(d, c); }
        return c;
    }

    /**
     * Reads without creating an entry, so asking about a dialog that never enqueued leaves the map
     * unchanged and returns false.
     */
    public static boolean isLoading(Dialog d) {
        AtomicInteger c = INFLIGHT.get(d);
        return c != null && c.get() > 0;
    }

    /**
     * showsLoading compares the label against these exact strings, so changing one here changes
     * which label text hideLoading will hide.
     */
    private static final String LOADING = "Loading...";
    private static final String BUSY = "Maaf sedang dalam proses";

    // ===== Loading/Error UI helpers =====
    private static void showLoading(TextView label, ProgressBar progress, String msg) {
        if (label != null) { label.setVisibility(View.VISIBLE); label.setText(msg); }
        if (progress != null) progress.setVisibility(View.VISIBLE);
    }
    /**
     * In swipe mode the label is hidden and the refresh spinner shows progress, but the text is
     * still set so showsLoading recognises it later.
     */
    private static void showLoading(TextView label, SwipeRefreshLayout swipe, String msg) {
        if (label != null) { label.setVisibility(View.GONE); label.setText(msg); }
        if (swipe != null) swipe.setRefreshing(true);
    }
    /**
     * The label is hidden only while it still shows a loading text, so an error that the
     * NetCaller's renderer put there (e.g. with renderErrorToViews) stays visible.
     */
    private static void hideLoading(TextView label, ProgressBar progress) {
        if (progress != null) progress.setVisibility(View.GONE);
        if (label != null && showsLoading(label)) label.setVisibility(View.GONE);
    }
    private static void hideLoading(TextView label, SwipeRefreshLayout progress) {
        if (progress != null) progress.setRefreshing(false);
        if (label != null && showsLoading(label)) label.setVisibility(View.GONE);
    }
    private static boolean showsLoading(TextView label) {
        String text = label.getText().toString();
        return text.equals(LOADING) || text.equals(BUSY);
    }
    /**
     * Stops the progress indicator and makes the label visible with the message.
     */
    private static void showError(TextView label, ProgressBar progress, String msg) {
        if (progress != null) progress.setVisibility(View.GONE);
        if (label != null) { label.setVisibility(View.VISIBLE); label.setText(msg); }
    }

    private static void showError(TextView label, SwipeRefreshLayout progress, String msg) {
        if (progress != null) progress.setRefreshing(false);
        if (label != null) { label.setVisibility(View.VISIBLE); label.setText(msg); }
    }

    /**
     * Enqueue pakai Dialog sebagai lifecycle.
     * - Tidak enqueue ulang kalau Dialog sama masih in-flight.
     */
    public static void enqueue(
            Dialog dialog,
            NetCaller net,
            Call<Envelope> call,
            @Nullable OnOk onOk,
            TextView labelMessage,
            ProgressBar progress,
            @Nullable String fallbackNoMsg
    ) {
        // Hindari double enqueue untuk Dialog yang sama
        if (isLoading(dialog)) {
            // Tampilkan busy message tapi jangan request ulang
            showLoading(labelMessage, progress, BUSY);
            // The running request is not disturbed. When it finishes, its finally step also hides
            // the BUSY text, because showsLoading matches that text too.
            return;
        }

        // Counting goes up before the call is handed over. For example, the first enqueue moves
        // the count from 0 to 1, a second one while it is in flight sees 1 and only shows BUSY,
        // and the finish of the first moves the count back to 0 and hides the views.
        final AtomicInteger cnt = counter(dialog);
        cnt.incrementAndGet();

        showLoading(labelMessage, progress, LOADING);

        // The callbacks hold the dialog weakly, so a pending call does not keep a dismissed dialog
        // reachable.
        WeakReference<Dialog> wr = new WeakReference<>(dialog);

        net.enqueue(
                call,
                // onBody
                env -> {
                    Dialog d = wr.get();
                    // A collected or dismissed dialog drops the body, and onOk is not called.
                    if (d == null || !d.isShowing()) return;
                    if (onOk != null) onOk.run(env);
                },
                // onError
                null,
                // onFinally per enqueue
                () -> {
                    // The count is decremented before the showing check, so it returns to zero
                    // even for a dismissed dialog; otherwise a later show of the same instance
                    // would still report loading.
                    int left = cnt.decrementAndGet();
                    Dialog d = wr.get();
                    if (d == null || !d.isShowing()) return;
                    // left can stay above zero only if more than one request was counted, which
                    // the isLoading guard normally prevents.
                    if (left <= 0) hideLoading(labelMessage, progress);
                }
        );
    }

    /**
     * Same flow as the ProgressBar variant, except that the refresh spinner of the
     * SwipeRefreshLayout stands in for the progress bar and the label stays hidden while loading.
     */
    public static void enqueue(
            Dialog dialog,
            NetCaller net,
            Call<Envelope> call,
            @Nullable OnOk onOk,
            TextView labelMessage,
            SwipeRefreshLayout progress,
            @Nullable String fallbackNoMsg
    ) {
        // Hindari double enqueue untuk Dialog yang sama
        if (isLoading(dialog)) {
            // Tampilkan busy message tapi jangan request ulang
            showLoading(labelMessage, progress, BUSY);
            return;
        }

        final AtomicInteger cnt = counter(dialog);
        cnt.incrementAndGet();

        showLoading(labelMessage, progress, LOADING);

        WeakReference<Dialog> wr = new WeakReference<>(dialog);

        net.enqueue(
                call,
                // onBody
                env -> {
                    Dialog d = wr.get();
                    if (d == null || !d.isShowing()) return;
                    if (onOk != null) onOk.run(env);
                },
                // onError
                null,
                // onFinally per enqueue
                () -> {
                    int left = cnt.decrementAndGet();
                    Dialog d = wr.get();
                    if (d == null || !d.isShowing()) return;
                    if (left <= 0) hideLoading(labelMessage, progress);
                }
        );
    }

    /**
     * Delegates to the ProgressBar enqueue with a null fallback message.
     */
    public static void enqueueWithLocalError(
            Dialog dialog,
            NetCaller net,
            Call<Envelope> call,
            @Nullable OnOk onOk,
            TextView labelMessage,
            ProgressBar progress
    ) {
        enqueue(dialog, net, call, onOk, labelMessage, progress, null);
    }

    /**
     * A null error or a null message falls back to the generic text. The progress bar is hidden
     * and the label is made visible.
     */
    public static void renderErrorToViews(TextView labelMessage, ProgressBar progress, @Nullable AppError ae) {
        String msg = (ae != null && ae.message != null) ? ae.message : "Terjadi kesalahan";
        showError(labelMessage, progress, msg);
    }

    /**
     * Same as the ProgressBar variant, except that the swipe spinner is stopped instead.
     */
    public static void renderErrorToViews(TextView labelMessage, SwipeRefreshLayout progress, @Nullable AppError ae) {
        String msg = (ae != null && ae.message != null) ? ae.message : "Terjadi kesalahan";
        showError(labelMessage, progress, msg);
    }
}
