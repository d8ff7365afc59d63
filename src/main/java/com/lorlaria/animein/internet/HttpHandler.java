/*
 * Wraps HttpURLConnection for blocking GET and form POST requests. Both public calls open their
 * connection through open, which sets 15-second connect and read timeouts. They then hand it to
 * read, which returns the body as UTF-8 text and disconnects when done. An IOException at any of
 * these steps is logged under INTERNET and turned into null. setErrorMessage shows a failed call's
 * outcome in a label.
 */
package com.lorlaria.animein.internet;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain blocking HTTP calls for the screens that fetch raw URLs from a background task. Each call
 * returns the response body, or null when no response came back.
 */
public class HttpHandler {

    /**
     * Blocks the calling thread until the body is read or a timeout hits; Android throws
     * NetworkOnMainThreadException if this runs on the main thread.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = open(reqUrl);
            conn.setRequestMethod("GET");
            return read(conn);
        } catch (IOException e) {
            Log.e("INTERNET", "GET " + reqUrl + ": " + e.getMessage());
            return null;
        }
    }

    /** Sends params as a form body. */
    public String makeServiceCallPost(String reqUrl, HashMap<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Pairs are joined with & in HashMap order, which is not fixed. For example, key
                // name with value "a b&c" is encoded as name=a+b%26c.
                if (body.length() > 0) body.append('&');
                // A null value is sent as an empty value rather than the text "null".
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = open(reqUrl);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // try-with-resources closes the stream, so the body is fully written before read asks
            // for the response code.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            return read(conn);
        } catch (IOException e) {
            Log.e("INTERNET", "POST " + reqUrl + ": " + e.getMessage());
            return null;
        }
    }

    private static HttpURLConnection open(String reqUrl) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
        // Both timeouts are in milliseconds; past either one the call fails with an IOException
        // and returns null.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // For status 400 and above the error stream is read, so a server's error body comes
            // back as text like a normal body.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can be null when the error response has no body, and the method then
            // returns null.
            if (in == null) return null;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) buf.write(chunk, 0, n);
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Shows a failed call's message in label. Code 2 (unreadable answer) and 3 (the server's own
     * error) show the given message; 0 means no answer came back (message null).
     */
    public static void setErrorMessage(TextView label, int code, String message) {
        // A null message is handled like code 0. For example, code 3 with message null still shows
        // the fixed connection-failure text.
        if (code == 0 || message == null) {
            message = "Tidak dapat terhubung ke server. Periksa koneksi internet kamu.";
        }
        label.setText(message);
        // The label is made visible here; hiding it again is left to the caller.
        label.setVisibility(View.VISIBLE);
    }
}
