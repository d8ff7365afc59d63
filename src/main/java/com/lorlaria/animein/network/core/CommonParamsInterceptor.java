/*
 * Adds id_user, key_client and apk_ver to outgoing requests. The user id and key are read from
 * SessionManager on every request, so a change to the session applies to the next call. GET and
 * DELETE carry the values as query parameters, while form and multipart bodies get them as extra
 * fields. Any other body, a method without a body, and any request with neither a user id nor a
 * key pass through unchanged.
 */
package com.lorlaria.animein.network.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.lorlaria.animein.internet.SessionManager;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Inject id_user, key_client & apk_ver (GET: query, POST: FormBody/Multipart). */
public class CommonParamsInterceptor implements Interceptor {

    /**
     * Holds the application context rather than the one passed in, so the long-lived interceptor
     * does not keep an Activity alive.
     */
    private final Context appCtx;
    private static final MediaType TEXT = MediaType.parse("text/plain");

    public CommonParamsInterceptor(Context ctx) { this.appCtx = ctx.getApplicationContext(); }

    /**
     * A stored id of 0 or less counts as no user and yields null.
     */
    private String idUser() {
        int uid = SessionManager.getInt(appCtx, "USER_ID");
        return uid > 0 ? String.valueOf(uid) : null;
    }
    /**
     * Null, an empty string or the literal text "null" in any case all count as no key.
     */
    private String keyClient() {
        String k = SessionManager.getString(appCtx, "KEY_CLIENT");
        return (k == null || k.isEmpty() || "null".equalsIgnoreCase(k)) ? null : k;
    }

    /**
     * Falls back to "-" when the package cannot be found. A null versionName is returned as is and
     * is then skipped by the null checks in intercept.
     */
    private String apkVer() {
        try {
            PackageInfo pInfo = appCtx.getPackageManager().getPackageInfo(appCtx.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "-";
    }

    @NonNull @Override public Response intercept(@NonNull Chain chain) throws IOException {
        Request original = chain.request();

        final String uid = idUser();
        final String keyClient = keyClient();
        final String apkVer = apkVer();

        // The request is left untouched only when both the user id and the key are missing, so
        // apk_ver is never sent on its own.
        if (uid == null && keyClient == null) return chain.proceed(original);

        String method = original.method();

        // GET / DELETE -> selipkan ke querystring
        if (method.equals("GET") || method.equals("DELETE")) {
            // addQueryParameter appends rather than replaces, so a parameter the caller already
            // put in the URL stays alongside the added one.
            HttpUrl.Builder ub = original.url().newBuilder();
            if (uid != null) ub.addQueryParameter("id_user", uid);
            if (keyClient != null) ub.addQueryParameter("key_client", keyClient);
            if (apkVer != null) ub.addQueryParameter("apk_ver", apkVer);
            Request newReq = original.newBuilder().url(ub.build()).build();
            return chain.proceed(newReq);
        }

        RequestBody body = original.body();
        // A non-GET, non-DELETE request without a body, such as a bare POST, is sent unchanged.
        if (body == null) return chain.proceed(original);

        // FormBody
        if (body instanceof FormBody) {
            FormBody old = (FormBody) body;
            FormBody.Builder fb = new FormBody.Builder();
            // Existing fields are copied in their already-encoded form so they are not encoded
            // twice, while the new fields go through add(), which encodes them.
            for (int i = 0; i < old.size(); i++) fb.addEncoded(old.encodedName(i), old.encodedValue(i));
            if (uid != null) fb.add("id_user", uid);
            if (keyClient != null) fb.add("key_client", keyClient);
            if (apkVer != null) fb.add("apk_ver", apkVer);

            Request newReq = original.newBuilder().method(original.method(), fb.build()).build();
            return chain.proceed(newReq);
        }

        // Multipart
        if (body instanceof MultipartBody) {
            MultipartBody mp = (MultipartBody) body;
            // Keeps the original multipart type. The new builder makes its own boundary, and the
            // rebuilt body's content type carries it.
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(mp.type());

            for (MultipartBody.Part p : mp.parts()) mb.addPart(p);

            // A null filename makes each value a plain form field with a text/plain body.
            if (uid != null) mb.addFormDataPart("id_user", null, RequestBody.create(TEXT, uid));
            if (keyClient != null) mb.addFormDataPart("key_client", null, RequestBody.create(TEXT, keyClient));
            if (apkVer != null) mb.addFormDataPart("apk_ver", null, RequestBody.create(TEXT, apkVer));

            Request newReq = original.newBuilder().method(original.method(), mb.build()).build();
            return chain.proceed(newReq);
        }

        // Body lain biarkan
        return chain.proceed(original);
    }
}
