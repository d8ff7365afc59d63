/*
 * OkHttp interceptor that times each call and writes the body of text-like responses to the
 * Android debug log after masking credential-looking values. intercept builds a text summary of
 * the request through dumpRequestBody, then hands the request on with chain.proceed. When
 * isTextual accepts the response content type, it reads the whole body and logs it with the status
 * code, elapsed milliseconds and URL, passed through redact. It then swaps in a rebuilt body so
 * later readers still get the content. extractDisposition pulls part names and filenames for the
 * multipart summary.
 */
package com.lorlaria.animein.network.core;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Keeps no mutable fields; each call works only on locals and the shared constants.
 */
public class NetLogInterceptor implements Interceptor {
    private static final String TAG = "INTERNET new";
    /**
     * Character cap for request text summaries: longer text is cut to 10000 chars plus a
     * "...(truncated)" marker, while response bodies are logged without a cap.
     */
    private static final int MAX_LEN = 10000;
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    // Key-key sensitif yang di-redact
    private static final Set<String> REDACT_KEYS = new HashSet<>(Arrays.asList(
            "password", "pass", "token", "authorization", "key_client", "apikey", "api_key"
    ));

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Ringkasan request dihitung, tapi tidak di-log
        String req = dumpRequestBody(request);

        if (req != null && !req.isEmpty()) {
        }
        // --- proceed & baca response (tetap aman untuk consumer)
        long t0 = System.nanoTime();
        // The measured time covers downstream interceptors and the network exchange, since t0 is
        // taken just before proceed.
        Response response = chain.proceed(request);
        // Nanoseconds become whole milliseconds by integer division, e.g. 2_750_000 ns gives 2 ms.
        long tookMs = (System.nanoTime() - t0) / 1_000_000;

        ResponseBody body = response.body();
        // A response with no Content-Type counts as textual, because isTextual returns true for
        // null; types such as images pass through untouched.
        if (body != null && isTextual(body.contentType())) {
            // Baca ke string, lalu rebuild ResponseBody agar aman
            String resp = body.string(); // baca
            // Only the logged copy goes through redact; the body handed on keeps the real values.
            Log.d(TAG + " RESP", "(" + response.code() + ", " + (int) tookMs + " ms) (" + request.url() + ") " + redact(resp));

            MediaType contentType = body.contentType();
            // The body is recreated with the original media type, so the consumer sees the same
            // Content-Type, and the text is re-encoded from the decoded string.
            ResponseBody newBody = ResponseBody.create(contentType, resp); // rebuild
            response = response.newBuilder().body(newBody).build();
        }
        return response;
    }

    /* ===================== Dump Request ===================== */
    private String dumpRequestBody(Request r) {
        // Returns one summary string chosen by body kind: the query string for bodiless requests,
        // name=value pairs for forms, one line per part for multipart, decoded text for other
        // textual bodies, or a placeholder. It returns null only when there is no body and no
        // query.
        RequestBody body = r.body();
        if (body == null) {
            String q = r.url().query();
            // For example, a bodiless request to /list?page=2 gives "query: page=2".
            return (q != null && !q.isEmpty()) ? "query: " + q : null;
        }

        MediaType type = body.contentType();

        if (body instanceof FormBody) {
            FormBody fb = (FormBody) body;
            StringBuilder sb = new StringBuilder("form: ");
            for (int i = 0; i < fb.size(); i++) {
                // The encoded name and value are used, so values appear percent-encoded as they
                // are sent.
                String name = fb.encodedName(i);
                String val = fb.encodedValue(i);
                sb.append(name).append('=').append(val);
                // The separator goes only between pairs, so two fields give "a=1&b=2" with no
                // trailing '&'.
                if (i < fb.size() - 1) sb.append('&');
            }
            return sb.toString();
        } else if (body instanceof MultipartBody) {
            MultipartBody mb = (MultipartBody) body;
            StringBuilder sb = new StringBuilder("multipart:\n");
            for (int i = 0; i < mb.parts().size(); i++) {
                MultipartBody.Part part = mb.part(i);
                RequestBody pb = part.body();
                // Name and filename come from the part's Content-Disposition header; a part
                // without a name gets a positional label such as "part[0]".
                String cd = part.headers() != null ? part.headers().get("Content-Disposition") : null;
                String name = extractDisposition(cd, "name");
                String filename = extractDisposition(cd, "filename");
                // A part with no content type counts as textual and is read out below.
                boolean isTextual = isTextual(pb.contentType());

                sb.append(" - ")
                        .append(name != null ? name : "part[" + i + "]");

                // File parts are never read: only the filename, type and size are shown, and the
                // size shows as "size?" when contentLength is negative or throws.
                if (filename != null) {
                    long len = -1;
                    try {
                        len = pb.contentLength();
                    } catch (Exception ignore) {
                    }
                    sb.append(" = <file: ").append(filename)
                            .append(", ").append(pb.contentType() != null ? pb.contentType() : "octet-stream")
                            .append(", ").append(len >= 0 ? len + " bytes" : "size?")
                            .append(">\n");
                } else if (isTextual) {
                    try {
                        Buffer b = new Buffer();
                        // The text is produced by writing the part into a scratch Buffer and
                        // decoding it.
                        pb.writeTo(b);
                        // Uses the part's declared charset when present, otherwise UTF-8.
                        Charset cs = (pb.contentType() != null && pb.contentType().charset() != null)
                                ? pb.contentType().charset(UTF8) : UTF8;
                        String txt = b.readString(cs);
                        if (txt.length() > MAX_LEN) {
                            txt = txt.substring(0, MAX_LEN) + "...(truncated)";
                        }
                        sb.append(" = ").append(txt).append('\n');
                    } catch (Exception e) {
                        // A read failure ends up inside the summary text instead of failing the
                        // call.
                        sb.append(" = <unable to read text part: ").append(e.getMessage()).append(">\n");
                    }
                } else {
                    sb.append(" = <binary part: ").append(pb.contentType()).append(">\n");
                }
            }
            return sb.toString();
        } else {
            // This check is narrower than isTextual: it has no html or form-urlencoded match, and
            // a body with no content type is reported as non-text.
            boolean textual = type != null &&
                    (type.toString().toLowerCase().contains("json")
                            || type.toString().toLowerCase().contains("xml")
                            || type.toString().toLowerCase().contains("text"));
            if (textual) {
                try {
                    Buffer buf = new Buffer();
                    body.writeTo(buf);
                    Charset cs = (type != null && type.charset() != null) ? type.charset() : UTF8;
                    String s = buf.readString(cs);
                    if (s.length() > MAX_LEN) s = s.substring(0, MAX_LEN) + "...(truncated)";
                    return s;
                } catch (Exception e) {
                    return "<unable to read body: " + e.getMessage() + ">";
                }
            }
            return "<non-text or unsupported body>";
        }
    }

    /**
     * Returns the quoted value of key, e.g. for 'form-data; name="avatar"; filename="a.png"' it
     * gives "avatar" for name and "a.png" for filename. An unquoted value or a null header gives
     * null.
     */
    private String extractDisposition(String contentDisposition, String key) {
        if (contentDisposition == null) return null;
        try {
            Pattern p = Pattern.compile(key + "=\"([^\"]*)\"");
            Matcher m = p.matcher(contentDisposition);
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Does a case-insensitive substring test on the whole media type string, so "application/json;
     * charset=utf-8" and "text/html" both match.
     */
    private boolean isTextual(MediaType type) {
        if (type == null) return true;
        String t = type.toString().toLowerCase();
        return t.contains("json") || t.contains("xml") || t.contains("text")
                || t.contains("html") || t.contains("x-www-form-urlencoded");
    }

    /* ===================== Redaction ===================== */
    private String redact(String input) {
        // Masks each key in three case-insensitive shapes. "token=abc&x=1" becomes
        // "token=***&x=1". A JSON pair "Token": "abc" becomes "token":"***", with the key
        // rewritten in the set's lower case. "Authorization: Bearer x" becomes "Authorization:
        // ***" up to the end of the line.
        String out = input;
        for (String k : REDACT_KEYS) {
            out = out
                    .replaceAll("(?i)(" + k + ")=([^&\\s]+)", "$1=***")
                    .replaceAll("(?i)\"" + k + "\"\\s*:\\s*\"([^\"]*)\"", "\"" + k + "\":\"***\"")
                    .replaceAll("(?i)(" + k + ")\\s*:\\s*([^\\r\\n]+)", "$1: ***");
        }
        return out;
    }
}
