/*
 * OkHttp interceptor that points each request at the current base URL from DomainStore by
 * replacing scheme, host and port while keeping the request's own path and query. A request can
 * opt out by carrying the header X-No-Base-Rewrite with the value 1.
 */
package com.lorlaria.animein.network.core;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Replace scheme/host/port dengan DomainStore (BUKAN sekedar addQuery). */
public class BaseUrlInterceptor implements Interceptor {
    @NonNull @Override public Response intercept(@NonNull Chain chain) throws IOException {
        Request req = chain.request();

        // Jika minta NO_BASE_REWRITE=1 -> skip rewriting host
        String noRewrite = req.header("X-No-Base-Rewrite");
        // Only the exact value "1" skips the rewrite, and the marker header is stripped before
        // sending; any other value stays on the request, which is then rewritten as usual.
        if ("1".equals(noRewrite)) {
            Request cleaned = req.newBuilder().removeHeader("X-No-Base-Rewrite").build();
            return chain.proceed(cleaned);
        }

        HttpUrl base = HttpUrl.parse(DomainStore.get());
        // If the stored URL fails to parse or DomainStore is not ready, the request goes out with
        // the URL Retrofit built.
        if (base == null || !DomainStore.isReady()) {
            return chain.proceed(req);
        }

        HttpUrl newUrl = req.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();

        Request newReq = req.newBuilder().url(newUrl).build();
        return chain.proceed(newReq);
    }
}
