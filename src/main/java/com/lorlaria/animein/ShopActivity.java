/*
 * Shows the user's shop of Pokemon in a three-column grid, together with coin and gem balances and
 * a reset notice. getData runs on every onResume and on swipe-to-refresh. Its success callback
 * reads the envelope's data object, fills the labels, converts each entry of the pokemon array
 * through PokemonShopMapper, and installs a fresh ShopAdapter. Loading state and errors are passed
 * to the RootActivity methods showLoading, hideLoading and renderAppError.
 */
package com.lorlaria.animein;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.adapter.ShopAdapter;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.PokemonShopMapper;
import com.lorlaria.animein.object.Pokemon;
import com.lorlaria.animein.object.Shop;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopActivity extends RootActivity {

    private TextView labelInternet;
    private TextView labelInfoReset;
    private RecyclerView rv;
    private ShopAdapter adapter;
    TextView labelCoin,labelBag;
    /**
     * Replaced wholesale by each successful response rather than edited in place.
     */
    private ArrayList<Shop> shops = new ArrayList<>();
    private SwipeRefreshLayout swipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
// FONT
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");
        Typeface hankenBook = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");

// HEADER
        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        labelHeader.setTypeface(fontBold);
        btnBack.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

// LABEL INTERNET
        labelInternet = (TextView) findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

// REFRESH LAYOUT
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reruns the same request as onResume.
                getData();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

// LABEL INFO
        labelInfoReset = (TextView) findViewById(R.id.labelInfoReset);
        // Stays hidden until a response supplies info_reset, so no empty notice shows before the
        // data arrives.
        labelInfoReset.setVisibility(View.GONE);

// RECYCLERVIEW
        rv = (RecyclerView) findViewById(R.id.listItem);
        // Three items per row.
        GridLayoutManager glm = new GridLayoutManager(this, 3);
        rv.setLayoutManager(glm);

        labelCoin = (TextView) findViewById(R.id.labelCoin);
        labelBag = (TextView) findViewById(R.id.labelBag);
        labelCoin.setTypeface(fontBold);
        labelBag.setTypeface(fontBold);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the balances each time the screen returns
        // to the foreground, and also covers the first start, since onResume follows onCreate.
        refresh();
    }

    public void refresh(){
        getData();
    }

    private void getData() {
        // Sent with no extra parameters.
        Map<String, String> params = new HashMap<>();

        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(
                        ApiHub.user().userShopPokemon(params),
                        envelope -> {
                            JsonObject d = EnvelopeUtils.dataObj(envelope.data);
                            // A response without a data object leaves the labels and grid as they
                            // were.
                            if (d == null) return;

                            JsonObject user = JsonHelpers.objFlexible(d, "user");
                            // Missing balances default to "0", so the labels then read "0C" and
                            // "0G".
                            String money_coin = JsonHelpers.str(user, "money_coin", "0");
                            String money_gem  = JsonHelpers.str(user, "money_gem", "0");

                            // Falls back to "-" when the response has no reset text.
                            String info_reset = JsonHelpers.str(d, "info_reset", "-");
                            labelInfoReset.setText(info_reset);
                            labelInfoReset.setVisibility(View.VISIBLE);

                            JsonArray ja = JsonHelpers.arrFlexible(d, "pokemon");

                            ArrayList<Shop> newData = new ArrayList<>();

                            JsonHelpers.forEachObj(ja, jo -> {
                                Pokemon pokemon = PokemonShopMapper.toPokemon(jo);
                                // Entries the mapper turns into null are skipped, so the grid can
                                // hold fewer items than the array.
                                if (pokemon != null) {
                                    newData.add(new Shop(pokemon));
                                }
                            });

                            labelCoin.setText(money_coin + "C");
                            labelBag.setText(money_gem + "G");

                            shops = newData;
                            // A new adapter is built over the new list on every response instead
                            // of updating the old one.
                            adapter = new ShopAdapter(shops);
                            rv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        },
                        this::showLoading,
                        this::hideLoading
                );
    }
}
