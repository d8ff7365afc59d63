/*
 * Shows a yes/no prompt whose text the caller passes in. Yes sets ok and closes the dialog, No
 * only closes it, so after dismissal the caller reads isOk to learn the choice.
 */
package com.lorlaria.animein.module.game.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;

public class LobbySlotModal extends Dialog {
    public TextView btnYes, btnNo;
    boolean ok;
    public Context context;
    String message;

    public LobbySlotModal(Context context, String message) {
        super(context);
        this.context = context;
        // ok starts false, so closing through No or by cancelling the dialog leaves it false.
        ok = false;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.modal_game_lobby_slot);

        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);

        btnYes.setTypeface(carlitoBold);
        btnNo.setTypeface(carlitoBold);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        TextView txtMessage = (TextView) findViewById(R.id.labelMessage);
        txtMessage.setTypeface(hankenLight);
        // The message is applied in onCreate, so the text must be given to the constructor before
        // the dialog is shown.
        txtMessage.setText(this.message);
    }

    /**
     * True only when the dialog was closed through Yes.
     */
    public boolean isOk() {
        return ok;
    }
}
