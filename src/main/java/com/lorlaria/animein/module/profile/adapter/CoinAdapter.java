/*
 * Shows coins as rows with an image and a name, and keeps one selected position in index so the
 * chosen row is drawn fully opaque and the others at half opacity. A tap on an unselected row
 * moves the selection, calls CoinActivity.viewCoin and rebinds every row so the opacity follows. A
 * tap on the already selected row calls CoinActivity.buyCoin instead. Since index starts at 0, the
 * first coin is selected before any tap.
 */
package com.lorlaria.animein.module.profile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.profile.CoinActivity;
import com.lorlaria.animein.module.profile.adapter.viewholder.CoinViewHolder;
import com.lorlaria.animein.object.Coin;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

public class CoinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Captured in onCreateViewHolder and read by onBindViewHolder for image loading, so it relies
     * on RecyclerView creating a holder before binding one.
     */
    private Context context;
    private ArrayList<Coin> coins;
    private CoinActivity coinActivity;
    /**
     * Position of the selected coin; setIndex changes it without rebinding, so a caller must
     * notify the adapter for row opacity to follow.
     */
    private int index = 0;

    Typeface carlitoBold;

    public CoinAdapter(ArrayList<Coin> coins, CoinActivity coinActivity) {
        this.coins = coins;
        this.coinActivity = coinActivity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        // The font is read from assets again for every new holder, not once per adapter.
        carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        View view = inflater.inflate(R.layout.row_item_coin, parent, false);
        CoinViewHolder holder = new CoinViewHolder(view);
        holder.labelName.setTypeface(carlitoBold);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CoinViewHolder coinHolder = (CoinViewHolder) holder;

        Coin coin = coins.get(position);

        TextView labelName = coinHolder.labelName;
        ImageView imageView = coinHolder.imageView;

        // An empty image string or the text "null", in any case, shows the placeholder drawable;
        // getImage itself must not return null, or equalsIgnoreCase is called on nothing and
        // throws.
        if(coin.getImage().equalsIgnoreCase("") || coin.getImage().equalsIgnoreCase("null")){
            imageView.setImageResource(R.drawable.bg_add_poster);
        } else {
            PicassoImageLoadingService imageService = new PicassoImageLoadingService(context);
            imageService.loadImage(coin.getImage(), imageView);
        }

        labelName.setText(coin.getName());
        // With index 2, row 2 gets alpha 1 and every other row gets 0.5.
        coinHolder.itemView.setAlpha(index == position ? 1f : 0.5f);

        coinHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap selects the coin, a second tap on the selected coin buys it
                if(index != position){
                    index = position;

                    coinActivity.viewCoin(coin);
                    // Rebinding every row fades the row that was selected before; updating only
                    // the new row would leave two rows opaque.
                    notifyDataSetChanged();
                } else {
                    coinActivity.buyCoin(coin);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
