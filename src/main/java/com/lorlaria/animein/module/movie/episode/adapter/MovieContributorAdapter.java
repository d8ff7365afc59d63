/*
 * Lists contributors, one row per Contributor. onCreateViewHolder inflates the row, keeps the
 * parent's context and applies two fonts to the holder's labels, and onBindViewHolder hands the
 * context and item to ContributorViewHolder.bind, which fills in the row. Fonts are applied only
 * at creation, because the same views keep them when a holder is reused for another contributor.
 */
package com.lorlaria.animein.module.movie.episode.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.movie.episode.adapter.viewholder.ContributorViewHolder;
import com.lorlaria.animein.module.movie.episode.object.Contributor;

import java.util.ArrayList;

public class MovieContributorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Contributor> contributors;
    /**
     * Captured from the parent in onCreateViewHolder and passed to each bind call, so it is set
     * before any row is bound.
     */
    private Context context;
    Typeface hankenBook, carlitoBold;

    public MovieContributorAdapter(ArrayList<Contributor> contributors) {
        this.contributors = contributors;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        // Typefaces are created again for every new holder. Each load is stored in the shared
        // fields, and each holder uses whatever the fields held when it was made.
        carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");

        view = inflater.inflate(R.layout.row_item_movie_contributor, parent, false);
        viewHolder = new ContributorViewHolder(view);

        ((ContributorViewHolder)viewHolder).labelName.setTypeface(carlitoBold);
        ((ContributorViewHolder)viewHolder).labelLikes.setTypeface(hankenBook);
        ((ContributorViewHolder)viewHolder).labelViews.setTypeface(hankenBook);
        ((ContributorViewHolder)viewHolder).labelPoint.setTypeface(carlitoBold);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ContributorViewHolder vHolder = (ContributorViewHolder) holder;
        // Item changes are not watched here; the caller must notify the adapter after changing
        // this list.
        final Contributor contributor = contributors.get(position);
        vHolder.bind(context, contributor);
    }

    @Override
    public int getItemCount() {
        return contributors.size();
    }
}
