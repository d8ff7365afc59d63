/*
 * Lists coin packs in a three-column grid and buys one through Play billing. getData loads the
 * list from the coin endpoint and maps each entry with CoinMapper. It then replaces both the list
 * and the adapter and shows the first pack in the detail views. Swipe-to-refresh repeats that same
 * call. The buy button passes the adapter's selected pack to buyCoin, which hands the pack's store
 * id to buyProduct from AppPaymentActivity. labelStatus is shared: viewCoin and buyCoin hide it,
 * and the helpPurchase override shows it.
 */
package com.lorlaria.animein.module.profile;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.profile.adapter.CoinAdapter;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.CoinMapper;
import com.lorlaria.animein.object.Coin;
import com.lorlaria.animein.support.AppPaymentActivity;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Coin packs (coinList). A first tap on a pack shows it (viewCoin); a tap on the shown pack or the
 * buy button buys it through the Play store (buyCoin).
 */
public class CoinActivity extends AppPaymentActivity {

    private RecyclerView rv;
    private CoinAdapter adapter;
    /**
     * Replaced with a new list on every load rather than cleared, which is why getData also builds
     * a new adapter; an older adapter would keep pointing at the old list.
     */
    private ArrayList<Coin> coins = new ArrayList<>();
    TextView labelName, labelDesc, labelPrice, labelPriceCoret, labelStatus;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin);
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");

        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        labelHeader.setTypeface(fontBold);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // swipeLayout is not declared in this class; it is inherited.
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        imageView = findViewById(R.id.imageView);
        labelName = findViewById(R.id.labelName);
        labelDesc = findViewById(R.id.labelDesc);
        labelPrice = findViewById(R.id.labelPrice);
        labelPriceCoret = findViewById(R.id.labelPriceCoret);
        labelStatus = findViewById(R.id.labelStatus);
        labelName.setTypeface(fontBold);
        labelDesc.setTypeface(fontLight);
        // ORs the strike-through bit into the existing paint flags, so the label's other flags are
        // kept; this label holds the crossed-out price.
        labelPriceCoret.setPaintFlags(labelPriceCoret.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Stays hidden until helpPurchase reports that the store could not process the purchase.
        labelStatus.setVisibility(View.GONE);

        TextView btnBuy = findViewById(R.id.btnBuy);
        btnBuy.setTypeface(fontBold);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adapter is null until the first load succeeds. The size check keeps a stale
                // selection from reading past a shorter reloaded list: with index 4 and 3 packs,
                // nothing is bought.
                if (adapter != null && adapter.getIndex() < coins.size()) {
                    buyCoin(coins.get(adapter.getIndex()));
                }
            }
        });

        rv = (RecyclerView) findViewById(R.id.listItem);
        // Three packs per row.
        rv.setLayoutManager(new GridLayoutManager(this, 3));

        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The coin list request carries no parameters.
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(
                        ApiHub.coin().coinList(params),
                        envelope -> {
                            JsonObject d = EnvelopeUtils.dataObj(envelope.data);
                            // When dataObj yields null, the current list, adapter and detail views
                            // stay as they were.
                            if (d == null) return;
                            ArrayList<Coin> loaded = new ArrayList<>();
                            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(d, "coin"), jo -> {
                                Coin coin = CoinMapper.toCoin(jo);
                                // Entries the mapper returns as null are dropped, so positions in
                                // coins can differ from positions in the server's array.
                                if (coin != null) loaded.add(coin);
                            });
                            coins = loaded;
                            // A fresh adapter on each load also discards the previous adapter's
                            // selection index.
                            adapter = new CoinAdapter(coins, this);
                            rv.setAdapter(adapter);
                            // The adapter starts with the first pack selected, so it is shown.
                            if (!coins.isEmpty()) viewCoin(coins.get(0));
                        },
                        this::showLoading,
                        this::hideLoading
                );
    }

    public void viewCoin(Coin coin) {
        labelName.setText(coin.getName());
        labelDesc.setText(coin.getDescription());
        // The country price goes here; the struck-out price goes to labelPriceCoret.
        labelPrice.setText(coin.getPrice_country());
        labelPriceCoret.setText(coin.getPrice_coret());
        new PicassoImageLoadingService(this).loadImage(coin.getImage(), imageView);
        // Hides any earlier store message when another pack is shown.
        labelStatus.setVisibility(View.GONE);
    }

    public void buyCoin(Coin coin) {
        // Clears a previous failure message before starting a new in-app (one-time product)
        // purchase.
        labelStatus.setVisibility(View.GONE);
        buyProduct(coin.getId_playstore(), BillingClient.ProductType.INAPP);
    }

    /** The store gave no product to buy, so nothing was bought. */
    @Override
    protected void helpPurchase() {
        // This text stays visible until viewCoin or buyCoin hides the label again.
        labelStatus.setText("Pembelian coin belum dapat diproses oleh Play Store, coba lagi nanti");
        labelStatus.setVisibility(View.VISIBLE);
    }
}
