/*
 * Stand-in for gif-drawable's GifImageView (the real one decodes in native code that cannot load
 * here). A plain ImageView: a GIF given as its image shows its first frame.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
