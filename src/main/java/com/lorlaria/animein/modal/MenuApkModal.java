/*
 * Shows the installed version name, read from the package manager, and a store button. The button
 * starts a view intent for the store page and then closes the dialog.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;

/** The app version, and the store page where it is updated. */
public class MenuApkModal extends Dialog {
    public Context context;

    public MenuApkModal(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_menu_apk);

        TextView labelVersion = findViewById(R.id.labelVersion);
        labelVersion.setTypeface(font);
        try {
            // This looks up this app's own package with flags 0, so only the basic package info is
            // loaded. If the lookup throws, the label falls back to a dash.
            labelVersion.setText("Versi " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            labelVersion.setText("Versi -");
        }

        TextView btnStore = findViewById(R.id.btnStore);
        btnStore.setTypeface(font);
        btnStore.setOnClickListener(v -> {
            // The activity is started through the dialog's context, and dismiss then closes the
            // dialog so it does not stay on top of the opened page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/playstore")));
            dismiss();
        });
    }
}
