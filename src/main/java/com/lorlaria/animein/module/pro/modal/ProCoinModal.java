/*
 * Shows a yes/no dialog for the bonus-coin claim and switches to a single close button once the
 * claim is settled. The request goes through a DialogNetLocal handle bound to this dialog, the
 * application context and the given lifecycle owner. Only a success callback is supplied, and it
 * sets done, turns the message to the success colour and swaps the buttons. Yes, No and the close
 * button are the only controls.
 */
package com.lorlaria.animein.module.pro.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;

import java.util.HashMap;
import java.util.Map;

/**
 * Claims the pro membership's bonus coin through userProCoin. A coin already claimed (flagCoin
 * "Y") only shows a note. isDone() turns true once the server accepted the claim.
 */
public class ProCoinModal extends Dialog {
    public Context context;
    private String idUserPro, flagCoin;
    /**
     * False until the success callback runs; nothing in this class sets it back.
     */
    private boolean done;
    TextView btnYes, btnNo, btnSelesai, txtMessage;
    private DialogNetLocal.Handle netHandle;

    public ProCoinModal(Context context, String idUserPro, String flagCoin, LifecycleOwner owner) {
        super(context);
        this.context = context;
        this.idUserPro = idUserPro;
        this.flagCoin = flagCoin;
        // Created in the constructor, so the handle exists before onCreate wires the Yes button
        // that uses it.
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_pro_coin);

        ProgressBar loading = (ProgressBar) findViewById(R.id.loading);
        // The loading bar is hidden at start and not touched again in this class.
        loading.setVisibility(View.GONE);
        txtMessage = (TextView) findViewById(R.id.labelMessage);
        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        btnSelesai = (TextView) findViewById(R.id.btnSelesai);
        txtMessage.setTypeface(hankenLight);
        btnYes.setTypeface(carlitoBold);
        btnNo.setTypeface(carlitoBold);
        btnSelesai.setTypeface(carlitoBold);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doClaim();
            }
        });
        // No and the close button share one listener that just dismisses, so the caller reads
        // isDone() afterwards to learn the result.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        btnNo.setOnClickListener(close);
        btnSelesai.setOnClickListener(close);

        // The check ignores case, so "y" also counts as already claimed; any other value,
        // including null, offers the claim.
        if ("Y".equalsIgnoreCase(flagCoin)) {
            txtMessage.setText("Coin Pro sudah kamu klaim");
            showDone();
        } else {
            txtMessage.setText("Klaim coin bonus Pro sekarang?");
            // In claim mode only Yes and No show; showDone later hides both and shows the close
            // button.
            btnSelesai.setVisibility(View.GONE);
        }
    }

    private void showDone() {
        btnYes.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);
        btnSelesai.setVisibility(View.VISIBLE);
    }

    private void doClaim() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user_pro", idUserPro);
        // In this class only the success path changes done, the message or the buttons; on failure
        // the dialog stays as it was, and Yes can be pressed again.
        netHandle.enqueue(ApiHub.user().userProCoin(map), env -> {
            done = true;
            txtMessage.setText("Berhasil klaim coin Pro");
            txtMessage.setTextColor(context.getResources().getColor(R.color.success));
            showDone();
        });
    }

    /**
     * False when the dialog closes without a successful claim, including the case where the coin
     * had already been claimed.
     */
    public boolean isDone() {
        return done;
    }
}
