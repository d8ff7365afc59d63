/*
 * Shows a movie list in one of two row layouts, with no filtering. A single adapter-wide viewType,
 * short unless setViewType changes it, selects the layout for all rows. onCreateViewHolder
 * inflates that layout, sets the Hanken-Book font and keeps the parent's context for binding and
 * taps. Each bound row opens EpisodeActivity for its movie, handing over the object through the
 * static EpisodeActivity.movie and its id as an intent extra.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.viewholder.MovieLongViewHolder;
import com.lorlaria.animein.adapter.viewholder.MovieViewHolder;
import com.lorlaria.animein.module.movie.episode.EpisodeActivity;
import com.lorlaria.animein.object.Movie;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MovieLongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int VT_ID_SHORT = 0;
	public static final int VT_ID_LONG = 1;
	/**
	 * Held by reference, so the caller's changes show here only after the caller notifies the
	 * adapter.
	 */
	private ArrayList<Movie> movies;
	private Context context;
	private int viewType = VT_ID_SHORT;

	public MovieLongAdapter(ArrayList<Movie> movies) {
		this.movies = movies;
	}

	@Override
	public int getItemViewType(int position){
		// All rows share one type: 0 means short and any other value long.
		switch (viewType){
			case VT_ID_SHORT:
				return VT_ID_SHORT;
			default:
				return VT_ID_LONG;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		// Taken here because the constructor receives no context; binding and the tap listeners
		// depend on it.
		context = parent.getContext();

		LayoutInflater inflater = LayoutInflater.from(context);
		Typeface hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");

		switch (viewType){
			case VT_ID_LONG:
				View v2 = inflater.inflate(R.layout.row_item_movie_long, parent, false);
				viewHolder = new MovieLongViewHolder(v2);

				((MovieLongViewHolder) viewHolder).labelGenre.setTypeface(hankenBook);
				((MovieLongViewHolder) viewHolder).labelTitle.setTypeface(hankenBook);
				((MovieLongViewHolder) viewHolder).labelDesc.setTypeface(hankenBook);
				((MovieLongViewHolder) viewHolder).labelViews.setTypeface(hankenBook);
				((MovieLongViewHolder) viewHolder).labelDate.setTypeface(hankenBook);
				((MovieLongViewHolder) viewHolder).labelFavorites.setTypeface(hankenBook);

				break;
			case VT_ID_SHORT:
				View v1 = inflater.inflate(R.layout.row_item_movie, parent, false);
				viewHolder = new MovieViewHolder(v1);

				((MovieViewHolder) viewHolder).labelGenre.setTypeface(hankenBook);
				((MovieViewHolder) viewHolder).labelTitle.setTypeface(hankenBook);
				((MovieViewHolder) viewHolder).labelViews.setTypeface(hankenBook);
				((MovieViewHolder) viewHolder).labelDate.setTypeface(hankenBook);
				((MovieViewHolder) viewHolder).labelFavorites.setTypeface(hankenBook);
				break;
			default:
				viewHolder = null;
				break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

			// No bounds check is done; positions come from getItemCount, which is the size of this
			// same list.
			final Movie movie = this.movies.get(position);

			switch (holder.getItemViewType()) {
				case VT_ID_LONG:
					MovieLongViewHolder h2 = (MovieLongViewHolder) holder;
					h2.bind(context, movie);
					h2.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, EpisodeActivity.class);
							// Set before startActivity so the object is already in the static
							// field when the activity starts.
							EpisodeActivity.movie = movie;
							intent.putExtra("id_movie", movie.getId());
							context.startActivity(intent);
						}
					});

					break;
				case VT_ID_SHORT:
					MovieViewHolder h1 = (MovieViewHolder) holder;
					h1.bind(context, movie);
					h1.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, EpisodeActivity.class);
							EpisodeActivity.movie = movie;
							intent.putExtra("id_movie", movie.getId());
							context.startActivity(intent);
						}
					});

					break;
				default:
					break;
			}
	}

	@Override
	public int getItemCount() {
		return movies.size();
	}

	private String numberFormat(String Number){
		DecimalFormat decimalFormat = new DecimalFormat("#,###");
		return decimalFormat.format(Double.parseDouble(Number));
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		// No refresh is triggered; the new layout appears only once rows are rebound after the
		// caller notifies the adapter.
		this.viewType = viewType;
	}

}
