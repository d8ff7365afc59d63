package com.lorlaria.animein.resource.tool;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifImageView;

/**
 * Downloads images into the app's files folder once and shows them from there.
 */
public final class DownloadImage {

    private DownloadImage() {}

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
