/*
 * Binds a list of shop entries to grid cells and opens a purchase dialog for each entry. The
 * adapter keeps the caller's list itself. The host context plays three roles: view context,
 * lifecycle owner for the dialog and the activity refreshed after a purchase, so it must be a
 * ShopActivity.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.ShopActivity;
import com.lorlaria.animein.modal.ShopModal;
import com.lorlaria.animein.object.Shop;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

/**
 * Shop grid: each Pokemon with its coin and gem price. A tap opens ShopModal, and a purchase made
 * there reloads the shop so the balances follow.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {
    /**
     * This is the caller's list, held as is, so changes to it show only after the caller notifies.
     */
    private ArrayList<Shop> shops;

    public ShopAdapter(ArrayList<Shop> shops) {
        this.shops = shops;
    }

    static class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView labelName, labelCoin, labelGem;
        ImageView imageView;

        ShopViewHolder(@NonNull View itemView) {
            super(itemView);
            labelName = itemView.findViewById(R.id.labelName);
            labelCoin = itemView.findViewById(R.id.labelCoin);
            labelGem = itemView.findViewById(R.id.labelGem);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    @NonNull
    @Override
    public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_shop, parent, false);
        ShopViewHolder holder = new ShopViewHolder(view);
        // The font is loaded once per holder, not once per bind.
        Typeface font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Carlito-Bold.ttf");
        holder.labelName.setTypeface(font);
        holder.labelCoin.setTypeface(font);
        holder.labelGem.setTypeface(font);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ShopViewHolder holder, int position) {
        Shop shop = shops.get(position);
        Context context = holder.itemView.getContext();

        holder.labelName.setText(shop.getPokemon().getName());
        // Prices are shown as the raw strings plus a unit letter; for example, 150 becomes 150C.
        holder.labelCoin.setText(shop.getPokemon().getPrice_coin() + "C");
        holder.labelGem.setText(shop.getPokemon().getPrice_gem() + "G");
        // Same rule as ShopModal: a gem price of "0" is not shown.
        holder.labelGem.setVisibility(shop.getPokemon().getPrice_gem().equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
        new PicassoImageLoadingService(context).loadImage(shop.getPokemon().getImage_gif(), holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to LifecycleOwner here and to ShopActivity on dismiss, so a
                // host of any other type throws ClassCastException on tap.
                ShopModal shopModal = new ShopModal(context, shop, (LifecycleOwner) context);
                shopModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Dismissing the dialog without a purchase leaves the grid alone; the shop
                        // is reloaded only when the dialog reports an update.
                        if (shopModal.isUpdate()) {
                            ((ShopActivity) context).refresh();
                        }
                    }
                });
                shopModal.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }
}
