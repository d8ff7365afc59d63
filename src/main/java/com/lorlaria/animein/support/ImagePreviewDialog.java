/*
 * Builds a dialog without a title around a single ImageView, loads the URL into it through
 * PicassoImageLoadingService and shows it; tapping the image dismisses the dialog.
 */
package com.lorlaria.animein.support;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows an image URL full size in a dialog; a tap on the image closes it.
 */
public final class ImagePreviewDialog {

    private ImagePreviewDialog() {}

    public static void show(Context context, String imageUrl) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        // An empty or null URL clears the view instead of loading, so the dialog then opens with
        // no image.
        new PicassoImageLoadingService(context).loadImage(imageUrl, imageView);
        dialog.show();
    }
}
