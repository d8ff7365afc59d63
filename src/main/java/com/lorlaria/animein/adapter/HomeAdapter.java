/*
 * Turns the home screen's lists into one flat list of rows for a RecyclerView. update() walks the
 * slider list, the NPC list, each movie section and the clip list, and records one Row per screen
 * row. The view-type, count and bind methods then only read that cached list. The lists are held
 * by reference, so the caller fills them and then calls update(); until the first call the adapter
 * shows nothing. Strip rows host their own horizontal adapters over the same shared lists.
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
import com.lorlaria.animein.adapter.viewholder.MovieViewHolder;
import com.lorlaria.animein.module.home.adapter.ItemManraNpcAdapter;
import com.lorlaria.animein.module.home.object.ItemManraNpc;
import com.lorlaria.animein.module.movie.episode.EpisodeActivity;
import com.lorlaria.animein.object.Fyp;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.object.MovieSchedule;
import com.lorlaria.animein.object.Slider;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the home tab: the slider strip, the NPC card strip, then each movie section (its
 * title with "more", then its movies as cards, one of three columns) with the clip strip after
 * the second section. Empty parts are left out. update() rebuilds the rows from the lists.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Types 0 and 2 are cards (one column); the others take the full row. */
    public static final int VT_MOVIE = 0;
    public static final int VT_TITLE = 1;
    public static final int VT_TODAY = 2;
    public static final int VT_SLIDER = 3;
    public static final int VT_CUPLIX = 4;
    public static final int VT_NPC = 5;

    /**
     * Adds the section "more" callback to the NPC card callbacks, so one object serves both the
     * title rows and the NPC strip, which receives actionHome as is.
     */
    public interface ActionHome extends ItemManraNpcAdapter.ActionItemManraNpc {
        /** The "more" of the section at this index of the titles. */
        void doMore(int section);
    }

    /**
     * One screen row: its view type, the object it shows (a title string, a Movie or
     * MovieSchedule, or null for strips) and the index of its section in menu and sections, or -1
     * for rows outside any section.
     */
    private static class Row {
        final int type;
        final Object item;
        final int section;

        Row(int type, Object item, int section) {
            this.type = type;
            this.item = item;
            this.section = section;
        }
    }

    private final ArrayList<String> menu;
    private final ArrayList<Slider> sliders;
    private final ArrayList<ItemManraNpc> npcs;
    private final ArrayList<Fyp> fyps;
    private final List<? extends List<?>> sections;
    private final ActionHome actionHome;
    /**
     * Rebuilt on each update(); the positions the RecyclerView asks about index into this list.
     */
    private final ArrayList<Row> rows = new ArrayList<>();

    /** sections: the movie lists in the order of the titles in menu. */
    public HomeAdapter(ArrayList<String> menu, ArrayList<Slider> sliders, ArrayList<ItemManraNpc> npcs,
                       ArrayList<Fyp> fyps, List<? extends List<?>> sections, ActionHome actionHome) {
        this.menu = menu;
        this.sliders = sliders;
        this.npcs = npcs;
        this.fyps = fyps;
        this.sections = sections;
        this.actionHome = actionHome;
    }

    /**
     * Rebuilds rows from scratch and refreshes every row. Example: sliders non-empty, npcs empty,
     * fyps non-empty and sections [[m1, m2], [], [s1]] give SLIDER, TITLE 0, MOVIE m1, MOVIE m2,
     * CUPLIX, TITLE 2, TODAY s1; the empty section 1 skips its title but not the clip strip.
     */
    public void update() {
        rows.clear();
        if (!sliders.isEmpty()) rows.add(new Row(VT_SLIDER, null, -1));
        if (!npcs.isEmpty()) rows.add(new Row(VT_NPC, null, -1));
        // menu must have an entry at the index of every non-empty section, since menu.get(i) is
        // read with that section's index.
        for (int i = 0; i < sections.size(); i++) {
            if (!sections.get(i).isEmpty()) {
                rows.add(new Row(VT_TITLE, menu.get(i), i));
                for (Object o : sections.get(i)) {
                    // Elements that are MovieSchedule become today's cards; every other element is
                    // later cast to Movie in onBindViewHolder.
                    rows.add(new Row(o instanceof MovieSchedule ? VT_TODAY : VT_MOVIE, o, i));
                }
            }
            // The clip strip is added only when sections has at least two lists, because the check
            // sits inside the loop.
            if (i == 1 && !fyps.isEmpty()) rows.add(new Row(VT_CUPLIX, null, -1));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both card types share one layout and holder; a today card differs only in what
        // onBindViewHolder writes to labelDate.
        if (viewType == VT_MOVIE || viewType == VT_TODAY) {
            MovieViewHolder h = new MovieViewHolder(inflater.inflate(R.layout.row_item_movie, parent, false));
            Typeface hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");
            for (TextView label : new TextView[]{h.labelGenre, h.labelTitle, h.labelViews, h.labelDate, h.labelFavorites}) {
                label.setTypeface(hankenBook);
            }
            return h;
        }
        if (viewType == VT_TITLE) {
            View v = inflater.inflate(R.layout.row_item_home_title, parent, false);
            ((TextView) v.findViewById(R.id.labelTitle)).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf"));
            return new RecyclerView.ViewHolder(v) {};
        }
        // Every remaining type (slider, NPC, clip) is a full-width horizontal strip. Its inner
        // adapter is created here once per holder and wraps the same lists this adapter holds, so
        // binding only has to refresh it.
        View v = inflater.inflate(R.layout.row_item_home_list, parent, false);
        RecyclerView strip = v.findViewById(R.id.listStrip);
        strip.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        if (viewType == VT_SLIDER) {
            strip.setAdapter(new HomeNewSliderAdapter(context, sliders, null));
        } else if (viewType == VT_NPC) {
            strip.setAdapter(new ItemManraNpcAdapter(npcs, actionHome));
        } else {
            strip.setAdapter(new CuplixAdapter(fyps, null));
        }
        return new RecyclerView.ViewHolder(v) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        Context context = holder.itemView.getContext();
        switch (row.type) {
            case VT_MOVIE:
            case VT_TODAY:
                // A MovieSchedule row is unwrapped to its movie, so both card types bind from the
                // same Movie.
                Movie movie = row.type == VT_TODAY ? ((MovieSchedule) row.item).getMovie() : (Movie) row.item;
                MovieViewHolder h = (MovieViewHolder) holder;
                h.bind(context, movie);
                // today's cards show the schedule time in place of the year
                if (row.type == VT_TODAY) h.labelDate.setText(movie.getSchedule_time());
                // The listener is replaced on every bind so it carries the current row's movie,
                // not that of a recycled row. EpisodeActivity gets the whole Movie through its
                // static field and the id as the id_movie extra.
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, EpisodeActivity.class);
                        EpisodeActivity.movie = movie;
                        intent.putExtra("id_movie", movie.getId());
                        context.startActivity(intent);
                    }
                });
                break;
            case VT_TITLE:
                ((TextView) holder.itemView.findViewById(R.id.labelTitle)).setText((String) row.item);
                holder.itemView.findViewById(R.id.btnMore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // row.section is the index into menu and sections, not the adapter
                        // position, so the caller can find the list behind the tapped title.
                        actionHome.doMore(row.section);
                    }
                });
                break;
            case VT_SLIDER:
                RecyclerView sliderStrip = holder.itemView.findViewById(R.id.listStrip);
                ((HomeNewSliderAdapter) sliderStrip.getAdapter()).replaceItems(sliders);
                break;
            default:
                // The NPC and clip strips already hold the shared lists, so a full refresh is
                // enough for them to show the current items.
                RecyclerView strip = holder.itemView.findViewById(R.id.listStrip);
                strip.getAdapter().notifyDataSetChanged();
                break;
        }
    }
}
