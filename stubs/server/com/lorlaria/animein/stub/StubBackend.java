/*
 * Stand-in backend for runs and tests on this machine (the real backend and its realtime game server
 * cannot be had here). An HTTP server on 127.0.0.1 that answers every request with the envelope the app
 * reads, taken from a JSON data file keyed "METHOD path" ("{{BASE}}" in it stands for the server's own
 * address), records every request, and offers a WebSocket
 * endpoint that answers each received event with the events the data file lists under "WS <event>".
 * It does no other work.
 */
package com.lorlaria.animein.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlaria.animein.network.core.DomainStore;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubBackend implements Closeable {

    /** One request as the app sent it. */
    public static class Req {
        public final String method, path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final List<String> files = new ArrayList<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        @Override public String toString() {
            return method + " " + path + " query=" + query + " fields=" + fields + " files=" + files;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final JsonObject data;
    private final Map<String, Integer> calls = new HashMap<>();
    private final List<Req> requests = new CopyOnWriteArrayList<>();
    private final List<String> socketMessages = new CopyOnWriteArrayList<>();

    private StubBackend(String json) {
        data = JsonParser.parseString(json).getAsJsonObject();
    }

    public static StubBackend start(String json) throws IOException {
        StubBackend b = new StubBackend(json);
        b.server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) {
                return b.answer(r);
            }
        });
        b.server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/ws";
    }

    /** Points the app's base URL and every fixed-address setting at this server. */
    public void useForApp(Context ctx) {
        DomainStore.set(ctx, baseUrl());
        System.setProperty("animein.setup_url", baseUrl() + "data/setup/data");
        System.setProperty("animein.socket_url", wsUrl());
        System.setProperty("animein.video_api", baseUrl());
        System.setProperty("animein.video_setting_api", baseUrl());
        System.setProperty("animein.episode_cover_api", baseUrl());
    }

    public List<Req> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request to path (no leading slash), or null. */
    public Req last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) return requests.get(i);
        }
        return null;
    }

    public List<String> socketMessages() {
        return new ArrayList<>(socketMessages);
    }

    /** Idles the main looper until cond holds, up to 10 s. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override public void close() throws IOException {
        try {
            server.shutdown();
        } catch (IOException e) {
            // A connection the app still holds open may outlive the wait; the port is closed anyway.
        }
        for (String key : new String[]{"animein.setup_url", "animein.socket_url", "animein.video_api", "animein.video_setting_api",
                "animein.episode_cover_api"}) {
            System.clearProperty(key);
        }
    }

    private MockResponse answer(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath().substring(1);
        if ("ws".equals(path)) {
            return new MockResponse().withWebSocketUpgrade(new SocketAnswer());
        }
        Req req = new Req(r.getMethod(), path);
        for (String name : url.queryParameterNames()) req.query.put(name, url.queryParameter(name));
        readBody(r, req);
        requests.add(req);

        String key = r.getMethod() + " " + path;
        JsonElement value = data.get(key);
        JsonObject env;
        if (value == null) {
            env = new JsonObject();
            env.addProperty("error", true);
            env.addProperty("message", "Tidak ditemukan: " + key);
        } else {
            if (value.isJsonArray() && value.getAsJsonArray().size() > 0) {
                JsonArray list = value.getAsJsonArray();
                int n;
                synchronized (calls) {
                    n = calls.merge(key, 1, Integer::sum) - 1;
                }
                value = list.get(Math.min(n, list.size() - 1));
            }
            env = envelope(value);
        }
        // "{{BASE}}" in the data file stands for this server's own base URL.
        String body = env.toString().replace("{{BASE}}", baseUrl());
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static JsonObject envelope(JsonElement value) {
        if (value.isJsonObject() && value.getAsJsonObject().has("error")) return value.getAsJsonObject();
        JsonObject env = new JsonObject();
        env.addProperty("error", false);
        env.addProperty("message", "ok");
        env.add("data", value);
        return env;
    }

    private static void readBody(RecordedRequest r, Req req) {
        String type = r.getHeader("Content-Type");
        if (type == null || r.getBodySize() <= 0) return;
        Buffer body = r.getBody().clone();
        try {
            if (type.startsWith("application/x-www-form-urlencoded")) {
                HttpUrl parsed = HttpUrl.get("http://x/?" + body.readUtf8());
                for (String name : parsed.queryParameterNames()) req.fields.put(name, parsed.queryParameter(name));
            } else if (type.startsWith("multipart/")) {
                MediaType mt = MediaType.get(type);
                try (MultipartReader reader = new MultipartReader(body, mt.parameter("boundary"))) {
                    MultipartReader.Part part;
                    while ((part = reader.nextPart()) != null) {
                        String disposition = part.headers().get("Content-Disposition");
                        String name = param(disposition, "name");
                        if (param(disposition, "filename") != null) {
                            req.files.add(name);
                        } else {
                            req.fields.put(name, part.body().readUtf8());
                        }
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            req.fields.put("_unreadable_body", e.toString());
        }
    }

    private static String param(String disposition, String name) {
        if (disposition == null) return null;
        for (String piece : disposition.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    /** Answers each received event with the events listed under "WS <event>". */
    private class SocketAnswer extends WebSocketListener {
        @Override public void onMessage(WebSocket ws, String text) {
            socketMessages.add(text);
            String event;
            try {
                event = JsonParser.parseString(text).getAsJsonObject().get("event").getAsString();
            } catch (RuntimeException e) {
                return;
            }
            JsonElement answers = data.get("WS " + event);
            if (answers == null) return;
            if (!answers.isJsonArray()) {
                JsonArray one = new JsonArray();
                one.add(answers);
                answers = one;
            }
            for (JsonElement a : answers.getAsJsonArray()) ws.send(a.toString());
        }

        @Override public void onFailure(WebSocket ws, Throwable t, Response response) {
        }
    }
}
