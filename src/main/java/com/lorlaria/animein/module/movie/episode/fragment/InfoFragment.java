/*
 * Shows five tabs of movie data and loads each one from the network the first time it is selected.
 * onViewCreated builds the adapters over lists owned by the fragment, adds the tabs and selects
 * the first one; that selection runs showTab and the first load. Every request goes through call,
 * which ties it to the view's lifecycle and shows or hides the loading state. Each callback clears
 * its list, refills it through a mapper and notifies its adapter. The editing field is shared by
 * the discussion menu and the send button: it decides whether the next send creates a discussion
 * or rewrites one.
 */
package com.lorlaria.animein.module.movie.episode.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.movie.episode.adapter.GalleryAdapter;
import com.lorlaria.animein.module.movie.episode.adapter.GenreUserAdapter;
import com.lorlaria.animein.module.movie.episode.adapter.MovieContributorAdapter;
import com.lorlaria.animein.module.movie.episode.adapter.TrailerAdapter;
import com.lorlaria.animein.module.movie.episode.object.Contributor;
import com.lorlaria.animein.module.movie.episode.object.Discussion;
import com.lorlaria.animein.module.movie.episode.object.Episode;
import com.lorlaria.animein.module.movie.episode.object.GenreUser;
import com.lorlaria.animein.module.movie.episode.object.MovieUser;
import com.lorlaria.animein.module.movie.episode.object.Trailer;
import com.lorlaria.animein.module.movie.image.MovieCoverActivity;
import com.lorlaria.animein.module.movie.image.MoviePosterActivity;
import com.lorlaria.animein.module.stream.StreamActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.ContributorMapper;
import com.lorlaria.animein.network.mapper.DiscussionMapper;
import com.lorlaria.animein.network.mapper.EpisodeMapper;
import com.lorlaria.animein.network.mapper.GenreUserMapper;
import com.lorlaria.animein.network.mapper.MovieGalleryMapper;
import com.lorlaria.animein.network.mapper.TrailerMapper;
import com.lorlaria.animein.object.Gallery;
import com.lorlaria.animein.support.Functionez;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.PokemonStorage;
import com.lorlaria.animein.support.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;

/**
 * The movie's info tabs under EpisodeActivity's header: episodes, info (genres and contributors),
 * trailers, discussion, and the cover and poster gallery. Each tab loads when it is first shown.
 */
public class InfoFragment extends RootFragment {

    /**
     * The order here is the tab index used by contents, loaded and showTab: 0 episode, 1 info, 2
     * trailer, 3 discussion, 4 gallery.
     */
    private static final String[] TABS = {"EPISODE", "INFO", "TRAILER", "DISKUSI", "GALERI"};
    /**
     * These must equal the positions of their names in TABS.
     */
    private static final int TAB_TRAILER = 2, TAB_DISCUSSION = 3;

    /**
     * Set only by newInstance and not kept in arguments, so it is null in an instance the system
     * recreated.
     */
    private MovieUser movieUser;
    private boolean isTrailer, isDiscussion;
    /** Passed on by EpisodeActivity's "admin_check" extra, which no screen sets yet; kept as given. */
    private String adminCheck;

    /**
     * One flag per tab, set as its load starts. Selecting the tab again does not reload it,
     * whatever the result of the first request.
     */
    private final boolean[] loaded = new boolean[TABS.length];
    /**
     * Content views in the same order as TABS; showTab shows exactly one of them.
     */
    private View[] contents;

    /**
     * The lists are final, so each load clears and refills the same instances that were handed to
     * the adapters.
     */
    private final ArrayList<Episode> episodes = new ArrayList<>();
    private final ArrayList<GenreUser> genres = new ArrayList<>();
    private final ArrayList<Contributor> contributors = new ArrayList<>();
    private final ArrayList<Trailer> trailers = new ArrayList<>();
    private final ArrayList<Discussion> discussions = new ArrayList<>();
    private final ArrayList<Gallery> covers = new ArrayList<>();
    private final ArrayList<Gallery> posters = new ArrayList<>();

    /**
     * The genre adapter is typed on its own because it backs a GridView, not a RecyclerView.
     */
    private RecyclerView.Adapter<?> adapterEpisode, adapterContributor, adapterTrailer, adapterDiscussion, adapterCover, adapterPoster;
    private GenreUserAdapter adapterGenre;
    private EditText edDiscussion;
    /** The user's discussion being edited through edDiscussion, or null when sending a new one. */
    private Discussion editing;

    /**
     * The empty constructor is the one the system uses when it recreates the fragment.
     */
    public InfoFragment() {
        super(R.layout.fragment_info);
    }

    /**
     * Fields are set directly rather than through a Bundle, so they live only as long as this
     * instance.
     */
    public static InfoFragment newInstance(MovieUser movieUser, boolean isTrailer, String adminCheck, boolean isDiscussion) {
        InfoFragment fragment = new InfoFragment();
        fragment.movieUser = movieUser;
        fragment.isTrailer = isTrailer;
        fragment.adminCheck = adminCheck;
        fragment.isDiscussion = isDiscussion;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system without its movie: EpisodeActivity puts a new one after its load.
        if (movieUser == null) return;
        Context context = requireContext();

        // The views must be in TABS order, since showTab toggles them by index.
        contents = new View[]{view.findViewById(R.id.listEpisode), view.findViewById(R.id.contentInfo),
                view.findViewById(R.id.listTrailer), view.findViewById(R.id.contentDiscussion), view.findViewById(R.id.contentGallery)};

        TextView labelSynopsis = view.findViewById(R.id.labelSynopsis);
        // The synopsis font is loaded from the assets each time the view is created.
        labelSynopsis.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf"));
        labelSynopsis.setText(movieUser.getSynopsis());

        // Adapters and contents must exist before selectTab at the end of this method, because
        // that call runs showTab and the first load.
        adapterEpisode = new EpisodeAdapter();
        adapterContributor = new MovieContributorAdapter(contributors);
        adapterTrailer = new TrailerAdapter(trailers);
        adapterDiscussion = new DiscussionAdapter();
        // Each gallery adapter gets its own GalleryAction, so row actions in the cover list go to
        // the cover calls and those in the poster list go to the poster calls.
        adapterCover = new GalleryAdapter(covers, "cover", new GalleryAction("cover"));
        adapterPoster = new GalleryAdapter(posters, "poster", new GalleryAction("poster"));
        list(view, R.id.listEpisode, adapterEpisode, RecyclerView.VERTICAL);
        list(view, R.id.listContributor, adapterContributor, RecyclerView.VERTICAL);
        list(view, R.id.listTrailer, adapterTrailer, RecyclerView.VERTICAL);
        list(view, R.id.listDiscussion, adapterDiscussion, RecyclerView.VERTICAL);
        // The cover and poster lists scroll sideways; the other lists scroll vertically.
        list(view, R.id.listCover, adapterCover, RecyclerView.HORIZONTAL);
        list(view, R.id.listPoster, adapterPoster, RecyclerView.HORIZONTAL);
        adapterGenre = new GenreUserAdapter(context, genres);
        ((GridView) view.findViewById(R.id.listGenre)).setAdapter(adapterGenre);

        edDiscussion = view.findViewById(R.id.edDiscussion);
        view.findViewById(R.id.btnSend).setOnClickListener(v -> sendDiscussion());
        view.findViewById(R.id.btnCover).setOnClickListener(v -> openGallery(MovieCoverActivity.class));
        view.findViewById(R.id.btnPoster).setOnClickListener(v -> openGallery(MoviePosterActivity.class));

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        // Tabs are added unselected so that no tab is selected before the listener exists. The
        // selectTab call below then reaches onTabSelected, and with it showTab.
        for (String tab : TABS) tabLayout.addTab(tabLayout.newTab().setText(tab), false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Trailer wins over discussion when both flags are set. For example, isTrailer false and
        // isDiscussion true open tab 3; neither flag opens tab 0.
        tabLayout.selectTab(tabLayout.getTabAt(isTrailer ? TAB_TRAILER : isDiscussion ? TAB_DISCUSSION : 0));
    }

    /**
     * Attaches a LinearLayoutManager in the given orientation, not reversed, and then the adapter.
     */
    private void list(View view, int id, RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView rv = view.findViewById(id);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        rv.setAdapter(adapter);
    }

    /**
     * Visibility is switched before the loaded check, so returning to a tab shows its kept rows
     * without a request. Going 0 → 2 → 0 makes two requests.
     */
    private void showTab(int index) {
        for (int i = 0; i < contents.length; i++) contents[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        if (loaded[index]) return;
        loaded[index] = true;
        // Any index from 4 up falls through to loadGallery.
        if (index == 0) loadEpisode();
        else if (index == 1) loadContributor();
        else if (index == TAB_TRAILER) loadTrailer();
        else if (index == TAB_DISCUSSION) loadDiscussion();
        else loadGallery();
    }

    /**
     * A new map on each call, so a caller such as loadGallery can add keys without touching other
     * requests.
     */
    private Map<String, String> movieParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id_movie", movieUser.getId());
        return params;
    }

    /**
     * Every request here shows and hides the loading state and sends errors to renderAppError.
     * getViewLifecycleOwner throws when there is no view, so this may only run while the view
     * exists.
     */
    private void call(Call<Envelope> call, NetCaller.OnOk onOk) {
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(call, onOk, this::showLoading, this::hideLoading);
    }

    private void loadEpisode() {
        // The episode call takes the movie id as its own argument, plus an empty map.
        call(ApiHub.movie().movieEpisode(movieUser.getId(), new HashMap<>()), envelope -> {
            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
            // The list is cleared only when the response arrives, so old rows stay until then and
            // a reload replaces the rows rather than appending.
            episodes.clear();
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "episode"),
                    obj -> episodes.add(EpisodeMapper.toEpisodeWithMovieTitle(obj, movieUser.getTitle())));
            adapterEpisode.notifyDataSetChanged();
        });
    }

    private void loadContributor() {
        call(ApiHub.movie().movieContributorList(movieParams()), envelope -> {
            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
            // One response fills two lists: genres for the grid and contributors for the list.
            // Each is cleared before it is refilled.
            genres.clear();
            contributors.clear();
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "genre"), obj -> genres.add(GenreUserMapper.toGenre(obj)));
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "contributor"), obj -> contributors.add(ContributorMapper.toContributor(obj)));
            adapterGenre.notifyDataSetChanged();
            adapterContributor.notifyDataSetChanged();
        });
    }

    private void loadTrailer() {
        call(ApiHub.movie().movieTrailerList(movieParams()), envelope -> {
            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
            trailers.clear();
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "trailer"), obj -> trailers.add(TrailerMapper.toTrailer(obj)));
            adapterTrailer.notifyDataSetChanged();
        });
    }

    private void loadDiscussion() {
        call(ApiHub.movie().movieDiscussionList(movieParams()), envelope -> {
            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
            discussions.clear();
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "discussion"), obj -> discussions.add(DiscussionMapper.toDiscussion(obj)));
            adapterDiscussion.notifyDataSetChanged();
        });
    }

    /** The first page of the best covers and posters; the full lists are in their own screens. */
    private void loadGallery() {
        // The first page, sorted "top". The same map is passed to both calls below.
        Map<String, String> params = movieParams();
        params.put("page", "0");
        params.put("sort", "top");
        // The two requests are independent; each fills and notifies only its own list, so either
        // may finish first.
        call(ApiHub.movie().movieCoverData(params), envelope -> {
            covers.clear();
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(EnvelopeUtils.dataObj(envelope.data), "cover"), obj -> covers.add(MovieGalleryMapper.toGallery(obj)));
            adapterCover.notifyDataSetChanged();
        });
        call(ApiHub.movie().moviePosterData(params), envelope -> {
            posters.clear();
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(EnvelopeUtils.dataObj(envelope.data), "poster"), obj -> posters.add(MovieGalleryMapper.toGallery(obj)));
            adapterPoster.notifyDataSetChanged();
        });
    }

    /**
     * Only the movie id is passed; the opened screen loads its own list.
     */
    private void openGallery(Class<?> screen) {
        Intent intent = new Intent(getContext(), screen);
        intent.putExtra("id_movie", movieUser.getId());
        startActivity(intent);
    }

    /** Sends the text as a new discussion, or as the new text of the one being edited. */
    private void sendDiscussion() {
        // Text that is empty after trimming sends nothing, and nothing is sent when checkLogin
        // returns false.
        String text = edDiscussion.getText().toString().trim();
        if (text.isEmpty() || !Functionez.checkLogin(getContext())) return;
        Call<Envelope> call;
        // A new discussion goes as multipart parts with the movie id and the text; an edit goes as
        // a map with the discussion's id and the text.
        if (editing == null) {
            List<MultipartBody.Part> parts = new ArrayList<>();
            parts.add(MultipartUtils.textPart("id_movie", movieUser.getId()));
            parts.add(MultipartUtils.textPart("text", text));
            call = ApiHub.movie().movieDiscussionDo(parts);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("id", editing.getId());
            params.put("text", text);
            call = ApiHub.movie().movieDiscussionEditDo(params);
        }
        // Edit mode is cleared, the field emptied and the list reloaded only in this callback.
        // Until it runs, the text and the edit target stay as they were.
        call(call, envelope -> {
            editing = null;
            edDiscussion.setText("");
            loadDiscussion();
        });
    }

    /** Long press on a discussion: the writer may edit or delete it, anyone else may report it. */
    private void menuDiscussion(View anchor, Discussion discussion) {
        if (!Functionez.checkLogin(getContext())) return;
        // The session's int USER_ID is turned into a string and compared with the discussion's
        // id_user, so 42 matches "42".
        boolean isOwner = String.valueOf(SessionManager.getInt(getContext(), "USER_ID")).equalsIgnoreCase(discussion.getId_user());
        PopupMenu popup = new PopupMenu(requireContext(), anchor);
        if (isOwner) {
            // The item ids 1, 2 and 3 are what the click listener below dispatches on.
            popup.getMenu().add(0, 1, 0, "Edit");
            popup.getMenu().add(0, 2, 1, "Hapus");
        } else {
            popup.getMenu().add(0, 3, 0, "Laporkan");
        }
        popup.setOnMenuItemClickListener(item -> {
            // Edit only loads the text into the field and sets editing; nothing is sent until the
            // send button is pressed.
            if (item.getItemId() == 1) {
                editing = discussion;
                edDiscussion.setText(discussion.getText());
                return true;
            }
            Map<String, String> params = new HashMap<>();
            params.put("id", discussion.getId());
            // Any id other than 1 or 2, which here can only be 3, falls to the report call.
            if (item.getItemId() == 2) {
                // A delete reloads the list; a report only shows the server's message.
                call(ApiHub.movie().movieDiscussionDelete(params), envelope -> loadDiscussion());
            } else {
                call(ApiHub.movie().movieDiscussionReport(params),
                        envelope -> Toast.makeText(getContext(), envelope.message, Toast.LENGTH_SHORT).show());
            }
            return true;
        });
        popup.show();
    }

    /** The gallery adapters' actions, sent to the cover or the poster calls. */
    private class GalleryAction implements GalleryAdapter.ApiActionGallery {
        /**
         * Only "cover" picks the cover calls; any other value goes to the poster calls.
         */
        private final String type;

        GalleryAction(String type) {
            this.type = type;
        }

        /**
         * The movie id plus the item's id and this adapter's type. The admin calls rely on the
         * type to tell covers from posters.
         */
        private Map<String, String> params(Gallery gallery) {
            Map<String, String> params = movieParams();
            params.put("id", gallery.getId());
            params.put("type", type);
            return params;
        }

        /**
         * With reload true, both covers and posters are fetched again, not just the list that was
         * acted on.
         */
        private void send(Call<Envelope> call, boolean reload) {
            call(call, envelope -> {
                Toast.makeText(getContext(), envelope.message, Toast.LENGTH_SHORT).show();
                if (reload) loadGallery();
            });
        }

        @Override
        public void doAction(Gallery gallery) {
            Map<String, String> params = params(gallery);
            params.put("action", gallery.getAction());
            // Null is passed for the success and both loading callbacks, so nothing here shows a
            // message or reloads after an action.
            NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), InfoFragment.this::renderAppError).enqueue(
                    type.equals("cover") ? ApiHub.movie().movieCoverAction(params) : ApiHub.movie().moviePosterAction(params), null, null, null);
        }

        @Override
        public void doDelete(Gallery gallery) {
            // A delete reloads the gallery so the removed item disappears.
            send(type.equals("cover") ? ApiHub.movie().movieCoverDelete(params(gallery)) : ApiHub.movie().moviePosterDelete(params(gallery)), true);
        }

        @Override
        public void doReport(Gallery gallery) {
            // A report leaves the lists as they are and only shows the message.
            send(type.equals("cover") ? ApiHub.movie().movieCoverReport(params(gallery)) : ApiHub.movie().moviePosterReport(params(gallery)), false);
        }

        @Override
        public void doAdminChoice(Gallery gallery) {
            // One admin call serves both types; the type in the params tells them apart.
            send(ApiHub.admin().adminGalleryChoice(params(gallery)), true);
        }

        @Override
        public void doAdminDelete(Gallery gallery) {
            send(ApiHub.admin().adminGalleryDelete(params(gallery)), true);
        }
    }

    /**
     * A bare holder: the adapters below look up the row's views on every bind.
     */
    private static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View view) {
            super(view);
        }
    }

    /** Episodes of the movie; a tap plays it, with the same extras as EpisodeActivity's play button. */
    private class EpisodeAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_movie_episode, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            Episode episode = episodes.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.labelEpisode)).setText("Episode " + episode.getIndex());
            ((TextView) row.findViewById(R.id.labelTitle)).setText(episode.getTitle());
            ((TextView) row.findViewById(R.id.labelViews)).setText(episode.getViews() + " views");
            new PicassoImageLoadingService(row.getContext()).loadImage(episode.getImage(), (ImageView) row.findViewById(R.id.imageView));
            // The raw image field is sent, not the one loaded into the row.
            row.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), StreamActivity.class);
                intent.putExtra("id", episode.getId());
                intent.putExtra("index", episode.getIndex());
                intent.putExtra("title", episode.getTitle());
                intent.putExtra("image", episode.getImage_raw());
                intent.putExtra("view", episode.getViews());
                intent.putExtra("key_time", episode.getKey_time());
                intent.putExtra("id_movie", episode.getId_movie());
                intent.putExtra("movie_title", episode.getMovie_title());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return episodes.size();
        }
    }

    /**
     * Rows have no tap action; a long press opens the per-discussion menu.
     */
    private class DiscussionAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_movie_discussion, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            Discussion discussion = discussions.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.labelUsername)).setText(discussion.getUsername());
            ((TextView) row.findViewById(R.id.labelText)).setText(discussion.getText());
            ((TextView) row.findViewById(R.id.labelTime)).setText(discussion.getTime());
            ((ImageView) row.findViewById(R.id.imagePokemon)).setImageResource(PokemonStorage.getImage(discussion.getPokemon()));
            // Returning true consumes the long press, so no click is delivered after it.
            row.setOnLongClickListener(v -> {
                menuDiscussion(v, discussion);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return discussions.size();
        }
    }
}
