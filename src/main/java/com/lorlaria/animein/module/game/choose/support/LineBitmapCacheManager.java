/*
 * Caches scene NPC images as bitmaps in a memory-bounded LRU and warms background images in
 * Glide's own caches. prefetchNext scans a window of upcoming lines and starts loads.
 * ensureNpcBitmap returns a cached bitmap or loads one and reports through a callback. Two sets
 * record URLs in flight and backgrounds already requested so repeated calls don't duplicate
 * requests, and all keys are trimmed URLs with blanks ignored.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorlaria.animein.object.ManraNpcSceneLine;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LineBitmapCacheManager {
    public interface NpcBitmapCallback {
        void onReady(Bitmap bitmap);
    }

    private final Context appContext;
    private final LruCache<String, Bitmap> npcBitmapCache;
    private final Set<String> loadingNpcUrls = new HashSet<>();
    private final Set<String> warmedBgUrls = new HashSet<>();

    public LineBitmapCacheManager(Context context) {
        this.appContext = context.getApplicationContext();
        // The cache gets an eighth of max heap, measured in KB to match sizeOf. A 256 MB heap
        // gives 32768 KB, which holds about four 1080x1920 ARGB_8888 bitmaps of 8100 KB each.
        int maxMemKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSizeKb = maxMemKb / 8;
        this.npcBitmapCache = new LruCache<String, Bitmap>(cacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap == null ? 0 : bitmap.getByteCount() / 1024;
            }
        };
    }

    // ========== 对外读取 ==========
    public Bitmap getNpcBitmap(String url) {
        String u = safeUrl(url);
        return u == null ? null : npcBitmapCache.get(u);
    }

    public boolean hasNpcBitmap(String url) {
        return getNpcBitmap(url) != null;
    }

    /**
     * Loads still in flight will still put their results into the cleared cache. A later call may
     * also start a second load for the same URL.
     */
    public void clearAll() {
        npcBitmapCache.evictAll();
        loadingNpcUrls.clear();
        warmedBgUrls.clear();
    }

    // ========== 预取后续行 ==========
    public void prefetchNext(List<ManraNpcSceneLine> lines, int currentIndex, int aheadCount, Context ui) {
        if (lines == null || lines.isEmpty() || aheadCount <= 0) return;

        // Using sets removes duplicate URLs within the window before any load starts.
        final Set<String> npcUrls = new HashSet<>();
        final Set<String> bgUrls = new HashSet<>();

        int start = currentIndex + 1;
        int end   = Math.min(currentIndex + aheadCount, lines.size() - 1);

        for (int i = start; i <= end; i++) {
            ManraNpcSceneLine l = lines.get(i);
            if (l == null) continue;

            String npc = safeUrl(l.getNpc_image());
            if (npc != null) npcUrls.add(npc);

            String bg  = safeUrl(l.getImage_bg());
            if (bg != null) bgUrls.add(bg);
        }

        // NPC：异步 preload 到内存缓存
        for (String u : npcUrls) preloadNpcBitmap(u, ui);
        // Backgrounds are only preloaded into Glide's caches, never into this LRU.
        for (String u : bgUrls) warmBackground(u, ui);
    }

    // ========== 确保 NPC 位图就绪 ==========
    public void ensureNpcBitmap(String url, Context ui, NpcBitmapCallback cb) {
        final String u = safeUrl(url);
        if (u == null) { if (cb != null) cb.onReady(null); return; }

        Bitmap cached = npcBitmapCache.get(u);
        if (cached != null) { if (cb != null) cb.onReady(cached); return; }

        // When a load for this URL is already in flight, the callback gets null right away and is
        // not called again when that load finishes.
        if (loadingNpcUrls.contains(u)) { if (cb != null) cb.onReady(null); return; }
        loadingNpcUrls.add(u);

        Glide.with(ui)
                .load(Uri.parse(u))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        loadingNpcUrls.remove(u);
                        // The bitmap is stored only if absent, so an existing entry is kept, but
                        // the callback still receives this resource.
                        if (resource != null && npcBitmapCache.get(u) == null) {
                            npcBitmapCache.put(u, resource);
                        }
                        if (cb != null) cb.onReady(resource);
                    }
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        loadingNpcUrls.remove(u);
                        if (cb != null) cb.onReady(null);
                    }
                });
    }

    // ========== 内部：NPC/背景 预载 ==========
    private void preloadNpcBitmap(String url, Context context) {
        final String u = safeUrl(url);
        if (u == null) return;
        if (npcBitmapCache.get(u) != null) return;
        if (loadingNpcUrls.contains(u)) return;
        loadingNpcUrls.add(u);

        Glide.with(context)
                .load(Uri.parse(u))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> g) {
                        loadingNpcUrls.remove(u);
                        if (resource != null && npcBitmapCache.get(u) == null) {
                            npcBitmapCache.put(u, resource);
                        }
                    }
                    @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        loadingNpcUrls.remove(u);
                    }
                });
    }

    private void warmBackground(String url, Context context) {
        final String u = safeUrl(url);
        if (u == null) return;
        if (warmedBgUrls.contains(u)) return;
        // The URL is marked before the request, so each background is requested once until
        // clearAll, even if that load fails.
        warmedBgUrls.add(u);
        Glide.with(context).load(Uri.parse(u)).dontAnimate().preload();
    }

    // ========== 工具 ==========
    private String safeUrl(String s) {
        if (s == null) return null;
        String t = s.trim();
        // Because of trimming, " a.png " and "a.png" share one cache entry and one in-flight mark.
        return t.isEmpty() ? null : t;
    }
}
