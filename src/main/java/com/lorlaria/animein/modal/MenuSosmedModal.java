/*
 * A dialog with a single entry: the Instagram button starts a view intent for the account page
 * through the dialog's context, then closes the dialog. No result is recorded for the caller.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;

/** The app's social media: an entry opens the account page in the browser. */
public class MenuSosmedModal extends Dialog {
    public Context context;

    public MenuSosmedModal(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_menu_sosmed);

        TextView btnInstagram = findViewById(R.id.btnInstagram);
        // The font is loaded inline because this is the only view that uses it.
        btnInstagram.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf"));
        btnInstagram.setOnClickListener(v -> {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example.account/")));
            dismiss();
        });
    }
}
