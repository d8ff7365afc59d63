package com.lorlaria.animein.resource.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.lorlaria.animein.network.core.DomainStore;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Downloads images into the app's files folder once and shows them from there.
 */
public final class DownloadImage {

    private DownloadImage() {}

    /** Folder (ending in a separator) that the battle animation assets are cached in; set by init. */
    public static String SAVE_PATH;

    /** Where a downloaded asset went, or why it could not be had. Called on the main thread. */
    public interface FileCallback {
        void onSuccess(File savedFile);
        void onError(Throwable error);
    }

    public static void init(Context context) {
        SAVE_PATH = context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static GifDrawable loadGif(String absPath) throws IOException {
        return new GifDrawable(absPath);
    }

    /** Null when the file is missing or is no image. */
    public static Bitmap loadBitmap(String absPath) {
        return new File(absPath).isFile() ? BitmapFactory.decodeFile(absPath) : null;
    }

    /**
     * Downloads relPath (e.g. "battle/atk/x.gif") from the API domain into SAVE_PATH + relPath.
     */
    public static void ensureAsset(Context context, String relPath, FileCallback callback) {
        String rel = relPath.startsWith("/") ? relPath.substring(1) : relPath;
        File file = new File(SAVE_PATH + rel);
        String url = DomainStore.get() + rel;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            if (download(url, file)) {
                main.post(() -> callback.onSuccess(file));
            } else {
                main.post(() -> callback.onError(new IOException("Download failed: " + url)));
            }
        }).start();
    }

    /**
     * Shows the GIF at url in the view. The file is kept as files/&lt;folder&gt;/&lt;fileName&gt;
     * (folder e.g. "/user"), so a name already downloaded is shown without a new download. A failed
     * download leaves the view as it is.
     */
    public static void getGif(Context context, String url, String fileName, String folder, GifImageView imageView) {
        File file = new File(new File(context.getFilesDir(), folder), fileName);
        if (file.isFile()) {
            imageView.setImageURI(Uri.fromFile(file));
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            if (download(url, file)) main.post(() -> imageView.setImageURI(Uri.fromFile(file)));
        }).start();
    }

    /** Writes to a temporary file first, so an interrupted download never looks complete. */
    private static boolean download(String url, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            return part.renameTo(file);
        } catch (Exception e) {
            Log.e("DownloadImage", "download " + url, e);
            part.delete();
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
