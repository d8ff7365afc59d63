/*
 * Feeds Shop entries into an ArrayAdapter and draws each one as a pokemon name and image, reusing
 * recycled rows. A tap opens a confirm modal. Its dismiss listener calls doCatch only on
 * confirmation, which posts the pokemon id and reports the result by toast. The type field, null
 * until setType runs, gates the whole tap path.
 */
package com.lorlaria.animein.module.pro.adapter;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlaria.animein.R;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.module.pro.ProActivity;
import com.lorlaria.animein.module.pro.object.Pro;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.object.Shop;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid of the Pokemon a pro tier gives. Once the user's pro type is known (setType), tapping one
 * asks to catch it through userProCatch; before that a tap only says the perk is for pro users.
 */
public class PokemonAdapter extends ArrayAdapter<Shop> {
    private ProActivity proActivity;
    private ArrayList<Shop> shops;
    private ArrayList<Pro> pros;
    /**
     * Null until setType. The shown code only checks it for null, so any non-null value, even an
     * empty one, enables catching.
     */
    private String type;

    public PokemonAdapter(ProActivity proActivity, ArrayList<Shop> shops, ArrayList<Pro> pros) {
        super(proActivity, R.layout.row_item_pro_pokemon, shops);
        this.proActivity = proActivity;
        this.shops = shops;
        this.pros = pros;
    }

    public void setType(String type) {
        this.type = type;
        // Listeners read type at tap time, so rows already on screen follow the new value; the
        // refresh redraws them.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Shop shop = getItem(position);
        View v = convertView;
        // Inflates only when no recycled row is given. A reused row still holds its old content,
        // so the text, image and listener are all set again below.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.row_item_pro_pokemon, parent, false);
        }

        TextView labelName = (TextView) v.findViewById(R.id.labelName);
        // The font is loaded from assets on every getView call.
        labelName.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Hanken-Book.ttf"));
        labelName.setText(shop.getPokemon().getName());

        ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
        new PicassoImageLoadingService(getContext()).loadImage(shop.getPokemon().getImage(), imageView);

        // Replaced on every call, so a recycled row always catches the shop at its current
        // position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a type the tap only shows a toast and no modal is built.
                if (type == null) {
                    Toast.makeText(getContext(), "Fitur ini hanya tersedia di Akun Pro hihi", Toast.LENGTH_SHORT).show();
                    return;
                }
                GlobalAskModal globalAskModal = new GlobalAskModal(proActivity, "Yakin ingin menangkap " + shop.getPokemon().getName() + "?", R.drawable.cs_pro);
                globalAskModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // The catch runs only when the modal was confirmed; any other way of
                        // closing it does nothing.
                        if (globalAskModal.isOk()) {
                            doCatch(shop);
                        }
                    }
                });
                globalAskModal.show();
            }
        });
        return v;
    }

    private void doCatch(Shop shop) {
        Map<String, String> map = new HashMap<>();
        // The request body is just the pokemon id under the key "id_pokemon".
        map.put("id_pokemon", shop.getPokemon().getId());
        NetCaller.forActivity(proActivity, proActivity,
                        (ctx, err) -> Toast.makeText(ctx, err != null && err.message != null ? err.message : "Terjadi kesalahan", Toast.LENGTH_SHORT).show())
                .enqueue(
                        ApiHub.user().userProCatch(map),
                        env -> Toast.makeText(proActivity, "Berhasil menangkap " + shop.getPokemon().getName(), Toast.LENGTH_SHORT).show(),
                        null,
                        null
                );
    }
}
