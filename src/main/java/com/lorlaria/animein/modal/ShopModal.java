/*
 * Asks the user to confirm buying the Pokemon in a Shop entry, shows its coin and gem prices, and
 * on confirmation posts a purchase request through a DialogNetLocal handle attached in the
 * constructor. The success callback swaps the Yes and No buttons for a finish button and sets the
 * update flag. The caller reads that flag through isUpdate after the dialog closes. Each
 * showMessage method sets the status text, its colour and the spinner visibility for one state of
 * the purchase.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.object.Shop;

import java.util.HashMap;
import java.util.Map;

public class ShopModal extends Dialog {
    public Context context;
    Shop shop;
    TextView btnYes, btnNo, btnSelesai;
    /**
     * False until showMessageSuccess runs and never reset, so one success keeps isUpdate true for
     * this instance.
     */
    boolean update;
    Boolean process;
    ProgressBar loading;
    TextView txtMessage;
    private DialogNetLocal.Handle netHandle;

    public ShopModal(Context context, Shop shop, LifecycleOwner owner) {
        super(context);
        this.context = context;
        this.update = false;
        this.shop = shop;

        // Attached with the application context and the given lifecycle owner at construction,
        // before onCreate, so the handle exists when doBuy runs.
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_shop);

        this.process = false;
        loading = (ProgressBar)findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        btnNo = (TextView)findViewById(R.id.btnNo);
        btnYes = (TextView)findViewById(R.id.btnYes);
        btnSelesai = (TextView)findViewById(R.id.btnSelesai);
        TextView labelCoin = (TextView)findViewById(R.id.labelCoin);
        TextView labelGem  = (TextView)findViewById(R.id.labelGem);
        LinearLayout contentBag = (LinearLayout)findViewById(R.id.contentBag);
        txtMessage  = (TextView)findViewById(R.id.labelMessage);

        btnNo.setTypeface(carlitoBold);
        btnYes.setTypeface(carlitoBold);
        btnSelesai.setTypeface(carlitoBold);
        labelCoin.setTypeface(hankenLight);
        labelGem.setTypeface(hankenLight);
        txtMessage.setTypeface(hankenLight);

        // The prompt and the prices both dereference shop.getPokemon(), so the Shop must carry a
        // Pokemon, and price_gem must be non-null for the equalsIgnoreCase check below.
        txtMessage.setText("Yakin ingin membeli "+shop.getPokemon().getName()+" ?");

        String price_coin = shop.getPokemon().getPrice_coin();
        String price_gem = shop.getPokemon().getPrice_gem();


        labelCoin.setText(price_coin+"C");
        labelGem.setText(price_gem+"G");

        // Only a gem price of exactly "0" hides the contentBag layout; any other string, such as
        // "00" or "0.0", leaves it visible.
        if(price_gem.equalsIgnoreCase("0")){
            contentBag.setVisibility(View.GONE);
        }

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBuy();

            }
        });

        // The finish button starts hidden, and only showMessageSuccess reveals it, at which point
        // Yes and No are hidden instead.
        btnSelesai.setVisibility(View.GONE);
        btnSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public boolean isUpdate() {
        return update;
    }

    /**
     * The error and server states hide the spinner but leave Yes and No visible, so the user can
     * press Yes again or close.
     */
    public void showMessageError(String text){
        txtMessage.setText(text);
        txtMessage.setTextColor(context.getResources().getColor(R.color.danger));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showMessageServer(){
        txtMessage.setText("Gangguan server, hubungi tim pengembang");
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * The loading and warning states both show the spinner and differ only in text and colour.
     */
    public void showMessageLoading(){
        txtMessage.setText("Memperoses pembelian "+shop.getPokemon().getName()+"...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning(){
        txtMessage.setText("Sedang dalam proses pembelian "+shop.getPokemon().getName()+"...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageSuccess(){
        txtMessage.setText("Berhasil membeli "+shop.getPokemon().getName());
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        btnSelesai.setVisibility(View.VISIBLE);
        btnYes.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);
        this.update = true;
    }

    /**
     * Sends the Pokemon's id as id_pokemon to userShopBuy; only the success callback is given
     * here, so what the user sees on failure depends on DialogNetLocal.
     */
    private void doBuy(){
        Map<String, String> map = new HashMap<>();
        map.put("id_pokemon",shop.getPokemon().getId());

        netHandle.enqueue(
                ApiHub.user().userShopBuy(map),
                env -> showMessageSuccess());
    }
}
