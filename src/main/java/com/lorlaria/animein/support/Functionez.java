package com.lorlaria.animein.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.module.auth.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Small helpers shared by the screens: the login check and sharing a screenshot.
 */
public final class Functionez {

    /** Must match the provider's authorities in the manifest. */
    private static final String FILE_AUTHORITY = "com.lorlaria.animein.fileprovider";

    private Functionez() {}

    /**
     * True when a user is logged in (USER_ID above 0). Otherwise it asks to log in with LoginModal,
     * opens LoginActivity if the user agrees, and returns false.
     */
    public static boolean checkLogin(Context context) {
        if (SessionManager.getInt(context, "USER_ID") > 0) return true;

        LoginModal loginModal = new LoginModal(context);
        loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loginModal.isOk()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        loginModal.show();
        return false;
    }

    /** Draws the view, as it is laid out now, into a new bitmap. */
    public static Bitmap getBitmapScreenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the bitmap as a PNG under the cache's "share" folder; null when it cannot be written. */
    public static File storeBitmap(Bitmap bitmap, String fileName, Context context) {
        File dir = new File(context.getCacheDir(), "share");
        File file = new File(dir, fileName);
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            Log.e("Functionez", "storeBitmap", e);
            return null;
        }
    }

    /** Opens the system share sheet for the image file. */
    public static void shareImage(File file, Context context) {
        Uri uri = FileProvider.getUriForFile(context, FILE_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Bagikan"));
    }
}
