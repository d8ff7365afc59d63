package com.lorlaria.animein.support.dkplayer.util.cache;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The folder in the app's cache where clips are kept on the device (PreloadManager fills it), one
 * file per clip URL.
 */
public class ProxyVideoCacheManager {

    static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }

    /** The file a clip's URL is kept in: its name is the MD5 of the URL. */
    static File getCacheFile(Context context, String url) {
        String name;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            name = String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(url.hashCode());
        }
        return new File(getCacheDir(context), name);
    }

    /** Deletes every kept clip. */
    public static void clearAllCache(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files == null) return;
        for (File f : files) {
            //noinspection ResultOfMethodCallIgnored
            f.delete();
        }
    }
}
