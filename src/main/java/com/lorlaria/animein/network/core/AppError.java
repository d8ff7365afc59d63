/*
 * Immutable error value handed to error handlers, made of a kind, a code, a display message and an
 * optional cause. The factories fix the code for each kind: API and HTTP take the caller's code,
 * AUTH is always 401, and NETWORK, PARSE and UNKNOWN use -1. Only NETWORK and UNKNOWN can carry a
 * cause; the other factories pass null.
 */
package com.lorlaria.animein.network.core;

import androidx.annotation.Nullable;

public class AppError {
    /**
     * ApiErrorMapper turns a 401 response into AUTH rather than HTTP, so a handler can tell an
     * ended session apart from other HTTP failures by kind alone.
     */
    public enum Kind { API, HTTP, NETWORK, AUTH, PARSE, UNKNOWN }

    public final Kind kind;
    public final int code;               // HTTP code atau error_code app
    public final String message;         // pesan siap tampil
    @Nullable public final Throwable cause;

    public AppError(Kind kind, int code, String message, @Nullable Throwable cause) {
        this.kind = kind;
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public static AppError api(int errorCode, String message) {
        return new AppError(Kind.API, errorCode, message, null);
    }

    public static AppError http(int httpCode, String message) {
        return new AppError(Kind.HTTP, httpCode, message, null);
    }

    public static AppError network(String message, @Nullable Throwable cause) {
        return new AppError(Kind.NETWORK, -1, message, cause);
    }

    public static AppError auth(String message) {
        return new AppError(Kind.AUTH, 401, message, null);
    }

    public static AppError parse(String message) {
        return new AppError(Kind.PARSE, -1, message, null);
    }

    public static AppError unknown(String message, @Nullable Throwable cause) {
        return new AppError(Kind.UNKNOWN, -1, message, cause);
    }
}
