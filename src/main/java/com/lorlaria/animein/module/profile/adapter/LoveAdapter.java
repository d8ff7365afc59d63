/*
 * Shows users as rows with username, likes and views counts, an image picked from the pokemon
 * value, and optional rank and pro icons. Both icons decide whether a spacer layout is shown.
 * Tapping a row opens ProfileActivity for that user, passing id_user and username as extras.
 */
package com.lorlaria.animein.module.profile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.profile.ProfileActivity;
import com.lorlaria.animein.module.profile.adapter.viewholder.LoveViewHolder;
import com.lorlaria.animein.module.profile.object.Love;
import com.lorlaria.animein.resource.ResPro;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.ArrayList;

public class LoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set from the parent in onCreateViewHolder; onBindViewHolder uses it for image sizing and to
     * start the profile activity.
     */
    private Context context;
    private ArrayList<Love> loves;

    Typeface hankenBook;
    Typeface carlitoBold;

    public LoveAdapter(ArrayList<Love> loves) {
        this.loves = loves;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");

        View view = inflater.inflate(R.layout.row_item_love, parent, false);
        LoveViewHolder holder = new LoveViewHolder(view);
        holder.labelName.setTypeface(carlitoBold);
        holder.labelLikes.setTypeface(hankenBook);
        holder.labelViews.setTypeface(hankenBook);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LoveViewHolder loveHolder = (LoveViewHolder) holder;

        final Love love = loves.get(position);

        TextView labelName = loveHolder.labelName;
        TextView labelLikes = loveHolder.labelLikes;
        TextView labelViews = loveHolder.labelViews;
        ImageView imageView = loveHolder.imageView;
        ImageView iconPro = loveHolder.iconPro;
        ImageView iconRank = loveHolder.iconRank;
        LinearLayout contentMarginMedal = loveHolder.contentMarginMedal;

        // Visibility is reset first because a recycled holder may still have GONE from the row it
        // showed before.
        iconRank.setVisibility(View.VISIBLE);
        // getRank must parse as an integer, or parseInt throws. Rank 1 and 2 get their own medals,
        // and rank 7 gets ic_medal_rank_3. Rank 0 or above 10 hides the icon, while a negative
        // rank still passes the third test and gets ic_medal_rank_3.
        if(Integer.parseInt(love.getRank()) == 1){
            iconRank.setImageResource(R.drawable.ic_medal_rank_1);
        } else if(Integer.parseInt(love.getRank()) == 2){
            iconRank.setImageResource(R.drawable.ic_medal_rank_2);
        } else if(Integer.parseInt(love.getRank()) <= 10 && Integer.parseInt(love.getRank()) != 0){
            iconRank.setImageResource(R.drawable.ic_medal_rank_3);
        } else {
            iconRank.setVisibility(View.GONE);
        }

        labelName.setText(love.getUsername());
        labelLikes.setText(love.getLikes() + " lopers");
        labelViews.setText(love.getViews() + " intipers");

        // The size comes from PokemonStorage.getSize for the same pokemon value as the drawable
        // set on the next line.
        PokemonStorage.setSize(PokemonStorage.getSize(love.getPokemon()), imageView, context);
        imageView.setImageResource(PokemonStorage.getImage(love.getPokemon()));

        // The string "0" hides the pro icon; any other value is passed to ResPro.getResource to
        // choose the drawable.
        if(love.getPro().equalsIgnoreCase("0")){
            iconPro.setVisibility(View.GONE);
        } else {
            iconPro.setImageResource(ResPro.getResource(love.getPro()));

            iconPro.setVisibility(View.VISIBLE);
        }

        // This reads the visibility the two blocks above just set, so it must stay after them. The
        // spacer shows when at least one icon is visible and is removed when both are gone.
        if(iconPro.getVisibility() == View.VISIBLE || iconRank.getVisibility() == View.VISIBLE){
            contentMarginMedal.setVisibility(View.VISIBLE);
        } else {
            contentMarginMedal.setVisibility(View.GONE);
        }

        loveHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is the parent's, so startActivity is called from the screen that
                // hosts the list.
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("id_user", love.getId_user());
                intent.putExtra("username", love.getUsername());

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return loves.size();
    }
}
