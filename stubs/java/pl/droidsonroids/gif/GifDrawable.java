/*
 * Stand-in for gif-drawable's GifDrawable (the real one decodes in native code that cannot load
 * here). It decodes the GIF's first frame with BitmapFactory and draws that still frame; a GIF
 * that cannot be decoded throws IOException, as the real constructors do.
 */
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(BitmapFactory.decodeResource(res, id)));
    }

    public GifDrawable(ContentResolver resolver, Uri uri) throws IOException {
        super(null, firstFrame(decode(resolver, uri)));
    }

    public GifDrawable(String filePath) throws IOException {
        super(null, firstFrame(BitmapFactory.decodeFile(filePath)));
    }

    /** Plays the animation from its start: with one still frame there is nothing to rewind. */
    public void reset() {
        invalidateSelf();
    }

    /** How often the animation plays: a still frame plays once whatever the count. */
    public void setLoopCount(int loopCount) {
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) throw new IOException("Cannot open " + uri);
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap firstFrame(Bitmap bitmap) throws IOException {
        if (bitmap == null) throw new IOException("Not a decodable GIF");
        return bitmap;
    }
}
