/*
 * Shows one chip per genre, styled on or off from the genre's choseExplore flag, and lets any
 * number of chips be on at once. The flag lives on the Genre objects of the owner's list, so the
 * owner reads the choice from the same objects it passed in.
 */
package com.lorlaria.animein.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.object.Genre;

import java.util.ArrayList;

/**
 * Genre chips that can be chosen together: a tap flips the genre's choseExplore mark, then tells
 * the owner through LocalAction.doFilter.
 */
public class ExploreGenreMultiAdapter extends RecyclerView.Adapter<ExploreGenreMultiAdapter.VH> {

    private final ArrayList<Genre> genres;
    private final LocalAction localAction;

    public ExploreGenreMultiAdapter(ArrayList<Genre> genres, LocalAction localAction) {
        this.genres = genres;
        this.localAction = localAction;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_genre, parent, false);
        VH vh = new VH(v);
        // The font is loaded once per created holder, not on every bind.
        vh.labelName.setTypeface(Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Hanken-Book.ttf"));
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Genre genre = genres.get(position);
        holder.labelName.setText(genre.getName());
        boolean chosen = genre.isChoseExplore();
        holder.labelName.setBackgroundResource(chosen ? R.drawable.home_genre_on : R.drawable.home_genre_off);
        holder.labelName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), chosen ? R.color.text_light : R.color.text));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped, then the chip is redrawn, then the owner is told, so
                // doFilter sees the new state.
                genre.setChoseExplore(!genre.isChoseExplore());
                // getAdapterPosition gives the holder's current place, which can differ from the
                // position captured at bind time.
                notifyItemChanged(holder.getAdapterPosition());
                localAction.doFilter(genre);
            }
        });
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    public interface LocalAction {
        void doFilter(Genre genre);
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView labelName;

        VH(View itemView) {
            super(itemView);
            labelName = itemView.findViewById(R.id.labelName);
        }
    }
}
