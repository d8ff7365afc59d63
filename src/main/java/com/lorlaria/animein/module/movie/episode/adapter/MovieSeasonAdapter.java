/*
 * Lists the seasons of a movie as image cards showing a season label, a view count and a favourite
 * count. Each row loads the cover image, or the poster when there is no cover, formats the counts
 * with thousands separators, and opens EpisodeActivity for that Movie when tapped. The context and
 * fonts come from the parent when a holder is created and are used later while binding.
 */
package com.lorlaria.animein.module.movie.episode.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.movie.episode.EpisodeActivity;
import com.lorlaria.animein.module.movie.episode.adapter.viewholder.MovieSeasonViewHolder;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MovieSeasonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Movie> movies;
    private Context context;
    Typeface hankenBook, hankenLight, carlitoBold;

    public MovieSeasonAdapter(ArrayList<Movie> movies) {
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
        hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        view = inflater.inflate(R.layout.row_item_movie_session, parent, false);
        viewHolder = new MovieSeasonViewHolder(view);

        ((MovieSeasonViewHolder)viewHolder).labelSeason.setTypeface(carlitoBold);
        ((MovieSeasonViewHolder)viewHolder).labelViews.setTypeface(hankenBook);
        ((MovieSeasonViewHolder)viewHolder).labelFavorites.setTypeface(hankenBook);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MovieSeasonViewHolder vHolder = (MovieSeasonViewHolder) holder;
        final Movie movie = movies.get(position);

        TextView labelSeason = vHolder.labelSeason;
        TextView labelViews = vHolder.labelViews;
        TextView labelFavorites = vHolder.labelFavorites;
        ImageView imageView = vHolder.imageView;

        // An empty cover string falls back to the poster, while any other value, even blank
        // spaces, is loaded as the cover.
        if (movie.getImage_cover().equalsIgnoreCase("")) {
            // A new loading service is made for each bind, wrapping the context saved at holder
            // creation.
            new PicassoImageLoadingService(context).loadImage(movie.getImage_poster(), imageView);
        } else {
            new PicassoImageLoadingService(context).loadImage(movie.getImage_cover(), imageView);
        }

        labelSeason.setText(movie.getSeason());
        // Counts arrive as strings and are formatted before the suffix is added, for example
        // "1234567" becomes "1,234,567 views".
        labelViews.setText(numberFormat(movie.getViews())+" views");
        labelFavorites.setText(numberFormat(movie.getFavorites())+" favorites");

        vHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EpisodeActivity.class);
                // The whole Movie is passed through a static field on EpisodeActivity, and only
                // the id goes in the intent. The field is set before startActivity, so it is
                // already in place when the activity starts.
                EpisodeActivity.movie = movie;
                intent.putExtra("id_movie", movie.getId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Parses the string as a double and formats it with grouping and no decimals. DecimalFormat
     * rounds half-even, so "1234.6" gives "1,235", and the grouping separator follows the default
     * locale. A string that is not numeric makes parseDouble throw NumberFormatException.
     */
    private String numberFormat(String s){
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(Double.parseDouble(s));
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }
}
