package com.lorlaria.animein.support;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives a file path for an image Uri, so that it can be uploaded as a file part.
 */
public final class ImageSave {

    private ImageSave() {}

    /**
     * Copies the Uri's content (content:// or file://) to a file in the app's cache and returns
     * that file's path, or null when it cannot be read.
     */
    public static String getUriFilePath(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("ImageSave", "copy " + uri, e);
            return null;
        }
    }
}
