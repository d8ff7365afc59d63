/*
 * Shows a fixed login prompt with two buttons and keeps the choice in a flag that the caller reads
 * from its dismiss listener once the dialog has closed. Only the Login button sets the flag. The
 * other button, back and an outside tap all close the dialog with the flag still false.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;

/**
 * Asks the user to log in. After dismissal, isOk() is true only if "Login" was pressed; the caller
 * then opens LoginActivity.
 */
public class LoginModal extends Dialog {
    public Context context;
    private boolean ok;

    public LoginModal(Context context) {
        super(context);
        this.context = context;
        // This repeats the field's default of false, so isOk() stays false until the Login button
        // is pressed.
        ok = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // The no-title feature has to be requested before setContentView, or the window ignores
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_login);

        TextView labelMessage = findViewById(R.id.labelMessage);
        labelMessage.setTypeface(hankenLight);

        TextView btnYes = findViewById(R.id.btnYes);
        TextView btnNo = findViewById(R.id.btnNo);
        btnYes.setTypeface(carlitoBold);
        btnNo.setTypeface(carlitoBold);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss(), so a dismiss listener already sees true when
                // it runs.
                ok = true;
                dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public boolean isOk() {
        return ok;
    }
}
