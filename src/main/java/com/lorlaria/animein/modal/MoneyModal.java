/*
 * Asks how many gems to buy and checks only that the field is not empty. The amount is sent
 * through a network handle bound to the given lifecycle owner. The success callback writes the
 * result into the message label, hides the confirm button and sets the update flag, which the
 * caller reads after dismissal. The coin balance passed in is shown as given and is never changed
 * here.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;

import java.util.HashMap;
import java.util.Map;

/**
 * Exchanges coins for gems. Shows the user's coins (null before the profile's first load) and
 * sends the number of gems wanted; the server answers whether the coins suffice. isUpdate() turns
 * true after a successful exchange, so the profile reloads its balances.
 */
public class MoneyModal extends Dialog {
    public Context context;
    private final String coin;
    private boolean update;
    /**
     * These are fields because the success callback in doExchange rewrites the message and hides
     * the Yes button after onCreate has returned.
     */
    private TextView labelMessage, btnYes;
    private DialogNetLocal.Handle netHandle;

    public MoneyModal(Context context, LifecycleOwner owner, String coin) {
        super(context);
        this.context = context;
        this.coin = coin;

        // The handle is attached in the constructor, before onCreate, so it already exists by the
        // time a button can be pressed. It receives this dialog, the application context and the
        // owner.
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_money);

        TextView labelCoin = findViewById(R.id.labelCoin);
        EditText edGem = findViewById(R.id.edGem);
        labelMessage = findViewById(R.id.labelMessage);
        btnYes = findViewById(R.id.btnYes);
        TextView btnNo = findViewById(R.id.btnNo);
        // The loading view starts hidden.
        findViewById(R.id.loading).setVisibility(View.GONE);

        labelCoin.setTypeface(carlitoBold);
        labelMessage.setTypeface(hankenLight);
        btnYes.setTypeface(carlitoBold);
        btnNo.setTypeface(carlitoBold);

        // A null coin is shown as 0, e.g. "Koin kamu 0C". A coin of "120" gives "Koin kamu 120C".
        labelCoin.setText("Koin kamu " + (coin != null ? coin : "0") + "C");
        labelMessage.setText("Tukar koin dengan gem, berapa gem?");

        btnNo.setOnClickListener(v -> dismiss());
        btnYes.setOnClickListener(v -> {
            String gem = edGem.getText().toString();
            // Only emptiness is checked here. The text goes out exactly as typed, and the server
            // decides whether the coins cover it. The error text stays red until a successful
            // exchange switches it to the success colour.
            if (gem.isEmpty()) {
                labelMessage.setText("Jumlah gem harus diisi");
                labelMessage.setTextColor(context.getResources().getColor(R.color.danger));
            } else {
                doExchange(gem);
            }
        });
    }

    public boolean isUpdate() {
        return update;
    }

    private void doExchange(String gem) {
        Map<String, String> map = new HashMap<>();
        map.put("gem", gem);

        netHandle.enqueue(ApiHub.user().userProfileMoney(map), env -> {
            // This callback is the only place that sets update, so a failed request leaves the
            // flag false and the Yes button in place for another try.
            update = true;
            labelMessage.setText("Berhasil menukar koin dengan " + gem + " gem");
            labelMessage.setTextColor(context.getResources().getColor(R.color.success));
            // Hiding Yes stops a second exchange from this dialog; the user leaves with No or
            // back.
            btnYes.setVisibility(View.GONE);
        });
    }
}
