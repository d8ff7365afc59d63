/*
 * Lists a movie's episodes by title, and a tap switches playback to one of them. newInstance puts
 * the movie id in the arguments, and onViewCreated fetches the episode list through NetCaller.
 * Each JSON object is mapped to an Episode, filling two parallel lists, and the adapter that shows
 * the titles is then refreshed. A tap looks up the Episode at the same position and passes it to
 * the host StreamActivity's setEpisodeLoading. The activity's current episode also supplies the
 * movie title for every mapped row.
 */
package com.lorlaria.animein.module.stream.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.movie.episode.object.Episode;
import com.lorlaria.animein.module.stream.StreamActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.EpisodeMapper;
import com.lorlaria.animein.support.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The other episodes of the movie, in the stream screen's extra panel; a tap plays that episode.
 */
public class StreamMoreFragment extends RootFragment {

    private static final String ARG_MOVIE = "movie";

    /**
     * episodes and titles are appended together, so index i of both refers to the same episode.
     * This lets the click handler read episodes.get(pos) for a row built from titles.
     */
    private final ArrayList<Episode> episodes = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public StreamMoreFragment() {
        super(R.layout.fragment_stream_more);
    }

    public static StreamMoreFragment newInstance(int idMovie) {
        StreamMoreFragment fragment = new StreamMoreFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MOVIE, idMovie);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StreamActivity activity = (StreamActivity) requireActivity();
        ImageView btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> activity.doContentExtraBack());
        TextView labelHeader = view.findViewById(R.id.labelHeader);
        labelHeader.setTypeface(Typeface.createFromAsset(requireContext().getAssets(), "fonts/Carlito-Bold.ttf"));

        ListView listView = view.findViewById(R.id.listItem);
        // The adapter wraps the titles list itself, so rows added later appear after
        // notifyDataSetChanged without building a new adapter.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), R.layout.global_row_item_list_1, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, pos, id) -> {
            // The activity's current episode is replaced before it is asked to load, with null
            // passed as the second argument.
            activity.episode = episodes.get(pos);
            activity.setEpisodeLoading(activity.episode, null);
        });

        // The id is stored as an int and sent as a string; a missing argument reads as 0 and is
        // sent as "0".
        String idMovie = String.valueOf(requireArguments().getInt(ARG_MOVIE));
        // The caller is tied to the view's lifecycle owner. Errors go to renderAppError, and
        // showLoading and hideLoading bracket the request.
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(ApiHub.movie().movieEpisode(idMovie, new HashMap<>()), env -> {
                    JsonObject data = EnvelopeUtils.dataObj(env.data);
                    // A response without a data object leaves both lists empty and the list blank.
                    if (data == null) return;
                    JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "episode"), o -> {
                        // Every episode takes its movie title from the episode the activity is
                        // playing, so activity.episode must be set before this callback runs.
                        Episode episode = EpisodeMapper.toEpisodeWithMovieTitle(o, activity.episode.getMovie_title());
                        episodes.add(episode);
                        titles.add(episode.getTitle());
                    });
                    adapter.notifyDataSetChanged();
                }, this::showLoading, this::hideLoading);
    }
}
