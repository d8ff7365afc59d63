/*
 * Converts the three ways a Retrofit call can fail into an AppError with a message ready to show:
 * a non-2xx Response through fromHttp, an application error envelope through fromEnvelope, and a
 * thrown exception through fromThrowable. The methods share no state, and the caller picks the one
 * that matches how the call failed.
 */
package com.lorlaria.animein.network.core;

import com.google.gson.JsonObject;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.Response;

public final class ApiErrorMapper {

    private ApiErrorMapper() { }

    /** Map HTTP error (response non-2xx / transport HTTP). */
    public static AppError fromHttp(Response<?> resp) {
        // A null response becomes code -1, which reaches the default branch and yields HTTP kind
        // with the message "HTTP error (-1)".
        int code = (resp != null) ? resp.code() : -1;
        String msg;
        switch (code) {
            case 400: msg = "Permintaan tidak valid"; break;
            // Only 401 leaves the switch early, and it yields AUTH kind, whose code AppError.auth
            // fixes at 401; every other code becomes HTTP kind.
            case 401: return AppError.auth("Sesi berakhir / belum login");
            case 403: msg = "Akses ditolak"; break;
            case 404: msg = "Endpoint tidak ditemukan"; break;
            case 408: msg = "Permintaan timeout"; break;
            case 500: msg = "Server sedang bermasalah"; break;
            case 502: msg = "Bad Gateway"; break;
            case 503: msg = "Server sibuk"; break;
            case 504: msg = "Gateway timeout"; break;
            default:  msg = "HTTP error (" + code + ")";
        }
        return AppError.http(code, msg);
    }

    /** Map application error envelope. */
    public static AppError fromEnvelope(Envelope env) {
        String msg = EnvelopeUtils.message(env);
        Integer ec = null;
        // Any failure while reading error_code, such as data that is not an object or a
        // non-numeric value, is swallowed and leaves ec null, so the code becomes -1.
        try {
            JsonObject d = EnvelopeUtils.dataObj(env.data);
            if (d != null && d.has("error_code")) ec = d.get("error_code").getAsInt();
        } catch (Exception ignore) {}
        return AppError.api(ec != null ? ec : -1, msg != null ? msg : "Terjadi kesalahan");
    }

    /** Map Throwable (network, etc). */
    public static AppError fromThrowable(Throwable t) {
        // The four transport exceptions are checked in order. Anything else, including null,
        // becomes UNKNOWN kind; for example, a null throwable gives "Gangguan jaringan: -".
        if (t instanceof UnknownHostException) {
            return AppError.network("Tidak ada koneksi internet", t);
        } else if (t instanceof SocketTimeoutException) {
            return AppError.network("Koneksi timeout", t);
        } else if (t instanceof ConnectException) {
            return AppError.network("Gagal terhubung ke server", t);
        } else if (t instanceof SSLHandshakeException) {
            return AppError.network("Gagal verifikasi keamanan (SSL)", t);
        }
        return AppError.unknown("Gangguan jaringan: " + (t != null ? t.getMessage() : "-"), t);
    }
}
