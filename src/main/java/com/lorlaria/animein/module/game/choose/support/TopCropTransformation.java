/*
 * A Glide bitmap transformation that scales the source, keeping its aspect ratio, until it covers
 * the requested size. It centers the source horizontally and pins it to the top, so any extra
 * height is cut from the bottom.
 */
package com.lorlaria.animein.module.game.choose.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class TopCropTransformation extends BitmapTransformation {
    private static final String ID = "com.lorlaria.TopCropTransformation.v3.v1";

    public TopCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap src, int outW, int outH) {
        if (src == null) return null;
        // A size of zero or less falls back to the source's own dimension on that axis.
        if (outW <= 0) outW = src.getWidth();
        if (outH <= 0) outH = src.getHeight();

        float scale;
        float dx = 0f;
        float dy = 0f;

        // Cross-multiplying compares aspect ratios without division. For a 200x100 source into
        // 100x100, 20000 > 10000, so the scale is 1 and dx = (100 - 200) / 2 = -50, which trims 50
        // px from each side.
        if (src.getWidth() * outH > src.getHeight() * outW) {
            scale = (float) outH / (float) src.getHeight();
            dx = (outW - src.getWidth() * scale) * 0.5f;
        } else {
            // The source is as wide as or narrower than the output ratio. It is scaled to the
            // output width, and dy stays 0, so a 100x200 source into 100x100 keeps its top half.
            scale = (float) outW / (float) src.getWidth();
            dy = 0f;
        }

        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(dx, dy);

        // The output bitmap is taken from Glide's pool when one is available, and a new one is
        // allocated otherwise.
        Bitmap out = pool.get(outW, outH, Bitmap.Config.ARGB_8888);
        if (out == null) {
            out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, m, paint);
        return out;
    }

    @Override
    public String getId() {
        // Glide includes this id in the cache key, so changing it stops earlier transformed
        // results from being reused.
        return ID;
    }
}
