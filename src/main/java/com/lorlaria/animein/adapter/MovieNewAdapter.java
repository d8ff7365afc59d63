/*
 * Feeds a movie list screen that puts up to two horizontal strips above the movies. Position math
 * runs through headRows(): view types and movie indexes are both offset by the number of strips
 * present. For that reason, every setter that changes whether genres or fyps are empty refreshes
 * the whole adapter. The clip strip's inner adapter is built once and wraps fyps, which lets
 * moreCuplix refresh it alone. The genre strip gets a fresh inner adapter each time a holder is
 * made.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.viewholder.MovieLongViewHolder;
import com.lorlaria.animein.adapter.viewholder.MovieViewHolder;
import com.lorlaria.animein.module.movie.episode.EpisodeActivity;
import com.lorlaria.animein.object.Fyp;
import com.lorlaria.animein.object.Genre;
import com.lorlaria.animein.object.Movie;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of MovieListFragment: a strip of genre chips (when genres were given), a strip of short
 * clips (when there are clips), then one row per movie, a card (VERTICAL, the grid) or a long row
 * (HORIZONTAL, the list). A movie tap opens EpisodeActivity.
 */
public class MovieNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed at construction; it decides which holder onCreateViewHolder builds for movie rows.
     */
    public enum LayoutType { VERTICAL, HORIZONTAL }

    public interface ActionAdapter {
        void doFilterGenre(Genre genre);

        void getMoreCuplix();
    }

    public static final int VT_MOVIE = 0;
    public static final int VT_GENRE = 1;
    public static final int VT_CUPLIX = 2;

    private final LayoutType layoutType;
    private final ActionAdapter actionAdapter;
    /**
     * These three lists are owned by this adapter and filled by copying in the setters; the
     * getters hand out the live lists.
     */
    private final ArrayList<Movie> movies = new ArrayList<>();
    private final ArrayList<Fyp> fyps = new ArrayList<>();
    private final ArrayList<Genre> genres = new ArrayList<>();
    private final CuplixAdapter adapterCuplix;

    public MovieNewAdapter(LayoutType layoutType, ActionAdapter actionAdapter) {
        this.layoutType = layoutType;
        this.actionAdapter = actionAdapter;
        // The method reference needs actionAdapter to be non-null here, because Java evaluates its
        // receiver when the reference is created.
        adapterCuplix = new CuplixAdapter(fyps, actionAdapter::getMoreCuplix);
    }

    /** Rows before the first movie: the genre strip and the clip strip, each when it has items. */
    private int headRows() {
        // The result is always 0, 1 or 2: one for each of genres and fyps that is non-empty.
        return (genres.isEmpty() ? 0 : 1) + (fyps.isEmpty() ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with genres and clips both present, position 0 is the genre strip, 1 the clip
        // strip and 2 onward are movies. With no genres but some clips, position 0 fails the first
        // test and, being below a headRows() of 1, becomes the clip strip.
        if (position == 0 && !genres.isEmpty()) return VT_GENRE;
        if (position < headRows()) return VT_CUPLIX;
        return VT_MOVIE;
    }

    @Override
    public int getItemCount() {
        return headRows() + movies.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both strip types share one layout; only the inner adapter differs.
        if (viewType != VT_MOVIE) {
            View v = inflater.inflate(R.layout.row_item_home_list, parent, false);
            RecyclerView strip = v.findViewById(R.id.listStrip);
            strip.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            strip.setAdapter(viewType == VT_GENRE
                    ? new ExploreGenreMultiAdapter(genres, actionAdapter::doFilterGenre)
                    : adapterCuplix);
            return new RecyclerView.ViewHolder(v) {};
        }
        // Movie holders are chosen by layoutType, so HORIZONTAL makes every movie row a long row
        // and VERTICAL makes every one a card.
        Typeface hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        TextView[] labels;
        RecyclerView.ViewHolder holder;
        if (layoutType == LayoutType.HORIZONTAL) {
            MovieLongViewHolder h = new MovieLongViewHolder(inflater.inflate(R.layout.row_item_movie_long, parent, false));
            labels = new TextView[]{h.labelGenre, h.labelTitle, h.labelDesc, h.labelViews, h.labelDate, h.labelFavorites};
            holder = h;
        } else {
            MovieViewHolder h = new MovieViewHolder(inflater.inflate(R.layout.row_item_movie, parent, false));
            labels = new TextView[]{h.labelGenre, h.labelTitle, h.labelViews, h.labelDate, h.labelFavorites};
            holder = h;
        }
        for (TextView label : labels) label.setTypeface(hankenBook);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Strips are refreshed in place; the holder's own view type is used here instead of
        // recomputing it from the position.
        if (holder.getItemViewType() != VT_MOVIE) {
            RecyclerView strip = holder.itemView.findViewById(R.id.listStrip);
            strip.getAdapter().notifyDataSetChanged();
            return;
        }
        Context context = holder.itemView.getContext();
        // Subtracting headRows() maps the position to a movie index; for example, position 2 with
        // both strips present is movies[0].
        Movie movie = movies.get(position - headRows());
        // instanceof picks the bind that matches the holder made for layoutType.
        if (holder instanceof MovieLongViewHolder) {
            ((MovieLongViewHolder) holder).bind(context, movie);
        } else {
            ((MovieViewHolder) holder).bind(context, movie);
        }
        // The listener is set again on each bind so it carries this row's movie. EpisodeActivity
        // receives the movie both through its static field and as the id_movie extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EpisodeActivity.class);
                EpisodeActivity.movie = movie;
                intent.putExtra("id_movie", movie.getId());
                context.startActivity(intent);
            }
        });
    }

    public List<Movie> getMovies() {
        return movies;
    }

    /**
     * Replaces the list by copying, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void setMovies(ArrayList<Movie> list) {
        movies.clear();
        movies.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page and redraws every row, the strips included.
     */
    public void moreMovies(ArrayList<Movie> list) {
        movies.addAll(list);
        notifyDataSetChanged();
    }

    public List<Fyp> getFyps() {
        return fyps;
    }

    /**
     * Notifies the whole adapter because going to or from no clips adds or removes the strip row
     * and shifts every movie position.
     */
    public void setCuplix(ArrayList<Fyp> list) {
        fyps.clear();
        fyps.addAll(list);
        notifyDataSetChanged();
    }

    /** An empty page adds nothing, so showing the last clip again does not ask for more again. */
    public void moreCuplix(ArrayList<Fyp> list) {
        if (list.isEmpty()) return;
        fyps.addAll(list);
        adapterCuplix.notifyDataSetChanged();
    }

    public List<Genre> getGenres() {
        return genres;
    }

    /**
     * Refreshes the whole adapter for the same reason as setCuplix: the genre strip row may appear
     * or vanish.
     */
    public void setGenres(ArrayList<Genre> list) {
        genres.clear();
        genres.addAll(list);
        notifyDataSetChanged();
    }

    public CuplixAdapter getAdapterCuplix() {
        return adapterCuplix;
    }
}
