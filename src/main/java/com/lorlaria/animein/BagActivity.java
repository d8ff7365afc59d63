/*
 * Loads the user's owned Pokemon into a three-column grid and marks the row whose number matches
 * `pokemon`. A tap asks whether to use or evolve that Pokemon, and the answer goes to send. On
 * success, send stores the number to mark and an optional id to follow, then calls getData, which
 * rebuilds the adapter. getData and send share the pokemon and evolvedId fields, so the mark after
 * a reload depends on what send set before it. Each request runs through NetCaller with loading
 * shown around it.
 */
package com.lorlaria.animein;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.PokemonShopMapper;
import com.lorlaria.animein.object.Pokemon;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * The user's bag: the Pokemon the user owns (userBagPokemonRev). The extra "pokemon" is the number
 * of the user's active Pokemon, which the list marks. A tapped Pokemon can be used (made active,
 * userBagUse) or evolved (userBagEvo); the server decides whether it may.
 */
public class BagActivity extends RootActivity {

    private RecyclerView rv;
    /**
     * The number of the row to mark. It comes from the extra and may be null, in which case no row
     * is marked, because equalsIgnoreCase(null) is false.
     */
    private String pokemon;
    /** The id of the active Pokemon just evolved; the reloaded list marks that row's new number. */
    private String evolvedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bag);
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        pokemon = getIntent().getStringExtra("pokemon");

        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        labelHeader.setTypeface(fontBold);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole list and builds a new adapter.
                getData();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        rv = (RecyclerView) findViewById(R.id.listItem);
        rv.setLayoutManager(new GridLayoutManager(this, 3));

        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(
                        ApiHub.user().userBagPokemonRev(params),
                        envelope -> {
                            // A response without a data object leaves the current adapter and its
                            // rows in place.
                            JsonObject d = EnvelopeUtils.dataObj(envelope.data);
                            if (d == null) return;
                            ArrayList<Pokemon> pokemons = new ArrayList<>();
                            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(d, "pokemon"), jo -> {
                                Pokemon p = PokemonShopMapper.toPokemon(jo);
                                if (p == null) return;
                                pokemons.add(p);
                                // The mark follows the row by id and takes that row's number as it
                                // comes back. evolvedId stays set until the next send. When
                                // nothing was evolved, equals(null) is false and the mark is left
                                // alone.
                                if (p.getId().equals(evolvedId)) pokemon = p.getNo();
                            });
                            // Each load swaps in a fresh adapter over the new list rather than
                            // updating the old one.
                            rv.setAdapter(new BagAdapter(pokemons));
                        },
                        this::showLoading,
                        this::hideLoading
                );
    }

    /**
     * Sends a use or evolve request. The server's message is shown; after a success the list
     * reloads with the Pokemon numbered `active` marked, or the row with id `followId` if given.
     */
    private void send(Call<Envelope> call, String active, String followId) {
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(
                        call,
                        envelope -> {
                            // Both fields are set before getData so that the reload's loop and the
                            // binding use them. A failed request leaves them unchanged.
                            pokemon = active;
                            evolvedId = followId;
                            Toast.makeText(getContext(), EnvelopeUtils.message(envelope), Toast.LENGTH_SHORT).show();
                            getData();
                        },
                        this::showLoading,
                        this::hideLoading
                );
    }

    private class BagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Pokemon> pokemons;

        BagAdapter(ArrayList<Pokemon> pokemons) {
            this.pokemons = pokemons;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_bag, parent, false);
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Pokemon p = pokemons.get(position);
            TextView labelName = holder.itemView.findViewById(R.id.labelName);
            TextView labelActive = holder.itemView.findViewById(R.id.labelActive);
            ImageView imageView = holder.itemView.findViewById(R.id.imageView);
            labelName.setText(p.getName());
            labelActive.setVisibility(p.getNo().equalsIgnoreCase(pokemon) ? View.VISIBLE : View.GONE);
            new PicassoImageLoadingService(BagActivity.this).loadImage(p.getImage_gif(), imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalAskModal modal = new GlobalAskModal(getContext(), "Gunakan atau evolusi " + p.getName() + "?", R.drawable.cs_bag);
                    modal.setTextYesButton("Gunakan");
                    modal.setTextNoButton("Evolusi");
                    modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            Map<String, String> params = new HashMap<>();
                            params.put("id_pokemon", p.getId());
                            // Only a yes or a no answer sends a request; closing the modal any
                            // other way sends nothing.
                            if (modal.isOk()) {
                                // Use makes this row's number the marked one and follows no id.
                                send(ApiHub.user().userBagUse(params), p.getNo(), null);
                            } else if (modal.isNotOk()) {
                                // Evolve keeps the current mark. If this row is the marked one,
                                // its id is followed, so the reload marks whatever number that id
                                // comes back with. For example, evolving the marked row with id 7
                                // sends followId 7.
                                send(ApiHub.user().userBagEvo(params), pokemon,
                                        p.getNo().equalsIgnoreCase(pokemon) ? p.getId() : null);
                            }
                        }
                    });
                    modal.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return pokemons.size();
        }
    }
}
