package com.lorlaria.animein.support.dkplayer.util.cache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the clips played in the pager on the device, so a clip played again (paging back, a
 * server switched back) plays from the file instead of the network. getPlayUrl gives the kept
 * file when there is one, else the URL as it is, and queues the clip to be fetched in the
 * background, one at a time. Only video files up to MAX_BYTES are kept (a playlist or a whole
 * episode is streamed only). Fetching stops while the pager moves and goes on when it rests.
 */
public class PreloadManager {

    private static final long MAX_BYTES = 30L * 1024 * 1024;

    private static PreloadManager sInstance;

    private final Context appContext;
    private final OkHttpClient client = new OkHttpClient();
    /** Clip URLs waiting to be fetched, in the order they were played. */
    private final Set<String> waiting = new LinkedHashSet<>();
    private Call running;
    private String runningUrl;
    private boolean paused;

    private PreloadManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sInstance == null) sInstance = new PreloadManager(context);
        return sInstance;
    }

    public synchronized String getPlayUrl(String rawUrl) {
        if (rawUrl == null || HttpUrl.parse(rawUrl) == null) return rawUrl;
        File kept = ProxyVideoCacheManager.getCacheFile(appContext, rawUrl);
        if (kept.exists()) return Uri.fromFile(kept).toString();
        if (!rawUrl.equals(runningUrl)) waiting.add(rawUrl);
        next();
        return rawUrl;
    }

    /**
     * The pager rests again: fetching goes on. The queue holds only clips already played, so the
     * page and the direction do not change what is fetched.
     */
    public synchronized void resumePreload(int position, boolean isReverseScroll) {
        paused = false;
        next();
    }

    /** The pager moves: the running fetch stops and starts over on resumePreload. */
    public synchronized void pausePreload(int position, boolean isReverseScroll) {
        paused = true;
        if (running != null) {
            Set<String> again = new LinkedHashSet<>();
            again.add(runningUrl);
            again.addAll(waiting);
            waiting.clear();
            waiting.addAll(again);
            stopRunning();
        }
    }

    public synchronized void removeAllPreloadTask() {
        waiting.clear();
        stopRunning();
    }

    private void stopRunning() {
        if (running != null) running.cancel();
        running = null;
        runningUrl = null;
    }

    private synchronized void next() {
        if (paused || running != null || waiting.isEmpty()) return;
        String url = waiting.iterator().next();
        waiting.remove(url);
        Call call = client.newCall(new Request.Builder().url(url).build());
        running = call;
        runningUrl = url;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finished(c);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    String type = body != null && body.contentType() != null ? body.contentType().type() : "";
                    long length = body != null ? body.contentLength() : -1;
                    if (response.isSuccessful() && "video".equals(type) && length > 0 && length <= MAX_BYTES) {
                        keep(url, body.byteStream());
                    }
                } catch (IOException ignored) {
                    // A fetch cut short keeps nothing; the clip streams as before.
                }
                finished(c);
            }
        });
    }

    /** Writes to a temporary file first, so a kept file is always whole. */
    private void keep(String url, InputStream in) throws IOException {
        File target = ProxyVideoCacheManager.getCacheFile(appContext, url);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) return;
        File part = new File(dir, target.getName() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        }
        if (!part.renameTo(target)) part.delete();
    }

    private synchronized void finished(Call c) {
        if (running == c) {
            running = null;
            runningUrl = null;
        }
        next();
    }
}
