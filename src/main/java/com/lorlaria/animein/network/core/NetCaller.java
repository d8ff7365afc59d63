package com.lorlaria.animein.network.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs Retrofit calls tied to a LifecycleOwner. It tracks in-flight calls, cancels them on
 * destroy, and reports results only while the owner is at least STARTED.
 */
public class NetCaller {

    private final Context appCtx;
    private final LifecycleOwner owner;
    private final ErrorRenderer renderer;
    private final List<Call<?>> inFlight = new ArrayList<>();

    public NetCaller(@NonNull Context ctx, @NonNull LifecycleOwner owner, @Nullable ErrorRenderer r) {
        // Only the application context is kept for rendering errors.
        this.appCtx = ctx.getApplicationContext();
        this.owner = owner;
        this.renderer = r;

        // otomatis batalkan semua permintaan saat layar ditutup (destroy)
        owner.getLifecycle().addObserver((LifecycleEventObserver) (src, ev) -> {
            // After destroy, any call still pending is canceled, so its callback sees
            // isCanceled().
            if (ev == Lifecycle.Event.ON_DESTROY) cancelAll();
        });
    }

    // Callback untuk hasil sukses dari server
    public interface OnOk { void run(Envelope env); }

    //--> Fungsi kirim permintaan ke server

    public void enqueue(Call<Envelope> call, @Nullable OnOk onOk, @Nullable Runnable onStart, @Nullable Runnable onFinally) {
        // onStart runs on the caller's thread before the call is queued.
        if (onStart != null) onStart.run();

        // inFlight is shared by enqueue, the callbacks and cancelAll, so every access locks it.
        synchronized (inFlight) { inFlight.add(call); }

        call.enqueue(new Callback<Envelope>() {
            @Override public void onResponse(Call<Envelope> c, Response<Envelope> r) {
                remove(c);
                // onFinally runs after the outcome is handled, on every outcome, even after the
                // screen is gone, so it must not assume a live UI.
                try {
                    // Results that arrive while the owner is below STARTED are dropped, successes
                    // included.
                    if (!uiUsable()) return;

                    if (r.isSuccessful() && r.body() != null) {
                        Envelope env = r.body();
                        // An HTTP 2xx with error true is still treated as an error.
                        if (env.error) {
                            // server kasih error di dalam body
                            handle(ApiErrorMapper.fromEnvelope(env));
                        } else if (onOk != null) {
                            // sukses total
                            onOk.run(env);
                        }
                    } else {
                        // server kasih error HTTP (500, 404, dll)
                        handle(ApiErrorMapper.fromHttp(r));
                    }
                } finally {
                    if (onFinally != null) onFinally.run();
                }
            }
            @Override public void onFailure(Call<Envelope> c, Throwable t) {
                remove(c);
                try {
                    // Canceled calls, e.g. from cancelAll, finish without showing an error.
                    if (c.isCanceled() || !uiUsable()) return;
                    // error jaringan (tidak sambung, timeout, dll)
                    handle(ApiErrorMapper.fromThrowable(t));
                } finally {
                    if (onFinally != null) onFinally.run();
                }
            }
            private void remove(Call<?> c) { synchronized (inFlight) { inFlight.remove(c); } }
        });
    }

    //--> Batalkan semua permintaan yang masih jalan

    public void cancelAll() {
        synchronized (inFlight) {
            for (Call<?> c : inFlight) {
                // Exceptions from cancel are ignored so that one call cannot stop the rest from
                // being canceled.
                try { c.cancel(); } catch (Exception ignore) {}
            }
            inFlight.clear();
        }
    }

    //--> Tampilkan pesan error lewat renderer kalau ada

    private void handle(AppError err) {

        // With a null renderer, errors are not shown.
        if (renderer != null) renderer.render(appCtx, err);
    }

    public interface ErrorRenderer { void render(Context ctx, @Nullable AppError err); }


    //--> Pesan error default (Toast + log)

    private static void defaultRender(Context ctx, @Nullable AppError err) {
        // A null error or message shows the generic text.
        String msg = (err != null && err.message != null)
                ? err.message
                : "Terjadi kesalahan";

        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();

        Log.e("INTERNET ERR", msg);
    }

    //--> Pastikan UI masih terlihat sebelum tampilkan pesan

    private boolean uiUsable() {
        // hanya saat STARTED atau RESUMED
        return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    //--> Versi cepat untuk Activity biasa

    public static NetCaller forActivity(@NonNull Context ctx, @NonNull LifecycleOwner owner, @Nullable ErrorRenderer r) {
        // Same as the constructor; cancellation follows the given owner.
        return new NetCaller(ctx, owner, r);
    }

    //--> Versi cepat untuk Fragment

    public static NetCaller forFragment(@NonNull Context ctx, @NonNull LifecycleOwner owner, @Nullable ErrorRenderer r) {
        // Same as forActivity; the owner passed in decides when calls are canceled.
        return new NetCaller(ctx, owner, r);
    }
}
