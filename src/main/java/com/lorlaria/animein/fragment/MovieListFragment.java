/*
 * A fragment that pages a list of movies from one of several backend endpoints and shows them in a
 * RecyclerView through MovieNewAdapter. When cuplix is not turned off by a session setting, it
 * also fetches a strip of fyp items once the first page has movies. The factories put layout,
 * endpoint, sort, params and an optional start page into the arguments, and onCreate reads them
 * back. onCreateView builds the list, the swipe refresh and the scroll paging, and onViewCreated
 * loads genres for some endpoints and starts the first getData. getEndpoint writes the genre
 * filter, page and sort into the shared params map before each request, and the response either
 * replaces or appends movies and then advances Movie_page.
 */
package com.lorlaria.animein.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.MovieNewAdapter;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.FypMapper;
import com.lorlaria.animein.network.mapper.GenreMapper;
import com.lorlaria.animein.network.mapper.MovieMapper;
import com.lorlaria.animein.object.Genre;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.support.GridSidePaddingDecoration;
import com.lorlaria.animein.support.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;

public class MovieListFragment extends RootFragment {

    /**
     * Bundle key for the optional start page. Whether the key is present, not only its value,
     * decides hasExplicitPage.
     */
    private static final String ARG_PAGE = "arg_page";
    public enum LayoutType { GRID, LIST }
    /**
     * Picks the API call in getEndpoint, and so whether a "page" value is sent, which is what
     * makes scroll paging possible.
     */
    public enum EndpointType { HOME_HOT, HOME_EPISODE, HOME_NEW, SCHEDULE, HOME_POPULAR,HOME_WAITING, HOME_RANDOM,EXPLORE_GENRE_MOVIE, EXPLORE_YEAR_MOVIE, EXPLORE_STUDIO_MOVIE, EXPLORE_TYPE_MOVIE, SEARCH_MOVIE,
        PROFILE_OTHER,USER_FAVORITE, USER_HISTORY}
    /**
     * The lowercased name is sent as "sort", so VIEWS becomes "views". Only USER_FAVORITE leaves
     * the key out for EMPTY.
     */
    public enum DataSort { VIEWS, ALPHABET, EMPTY }
    private static final String ARG_LAYOUT = "arg_layout";
    private static final String ARG_ENDPOINT = "arg_endpoint";
    private static final String ARG_SORT = "arg_sort";
    private static final String ARG_PARAMS = "arg_params_map";

    private LayoutType layout;
    private EndpointType endpoint;
    private RecyclerView rv;
    private MovieNewAdapter adapter;
    /**
     * Filled from the arguments and changed in place by getEndpoint on every load (genre_in, page,
     * sort). The scroll listener reads "page" and "limit" back from it.
     */
    private Map<String,String> params;
    /**
     * Values sent with the cuplix request. FypParamKeyIdMovie is the comma list of loaded movie
     * ids built by setFypParamKeyIdMovie and stays null until that runs.
     */
    String FypParamSort, FypParamKeyIdFyp="0", FypParamKeyIdMovie;
    MovieNewAdapter.LayoutType layoutType;
    MovieNewAdapter.ActionAdapter actionAdapter;
    /**
     * True from the start callback to the end callback of getData, which blocks scroll-triggered
     * loads in that window.
     */
    boolean isLoading;
    /**
     * Same guard for cuplix requests. getMoreCuplix skips a new request while it is set.
     */
    private boolean isLoadingMoreFyp;
    /**
     * Next page to request. It grows by one only when a response is accepted.
     */
    private int Movie_page = 0;
    /**
     * The page treated as the first one: refresh and genre filtering reset to it, and a response
     * for it replaces the list instead of appending.
     */
    private int Movie_page_startAt = 0;
    private boolean hasExplicitPage = false;
    DataSort movieSort = DataSort.VIEWS;

    /**
     * No sort and no page argument, so the sort stays VIEWS and paging starts at 0. Copying params
     * into a HashMap gives the Bundle a Serializable, and a null map throws NullPointerException
     * here.
     */
    public static MovieListFragment newInstance(LayoutType layout, EndpointType endpoint, Map<String, String> params) {
        MovieListFragment f = new MovieListFragment();
        Bundle b = new Bundle();
        b.putSerializable(ARG_LAYOUT, layout);
        b.putSerializable(ARG_ENDPOINT, endpoint);
        b.putSerializable(ARG_PARAMS, new HashMap<>(params));
        f.setArguments(b);
        return f;
    }

    /**
     * Same as the first factory, plus a sort stored for the explore, search and favorite
     * endpoints.
     */
    public static MovieListFragment newInstance(LayoutType layout,DataSort sort, EndpointType endpoint, Map<String, String> params) {
        MovieListFragment f = new MovieListFragment();
        Bundle b = new Bundle();
        b.putSerializable(ARG_LAYOUT, layout);
        b.putSerializable(ARG_SORT, sort);
        b.putSerializable(ARG_ENDPOINT, endpoint);
        b.putSerializable(ARG_PARAMS, new HashMap<>(params));
        f.setArguments(b);
        return f;
    }

    /**
     * The page becomes both the first page requested and the page refresh returns to.
     */
    public static MovieListFragment newInstance(LayoutType layout, EndpointType endpoint, Map<String, String> params
    ,int page) {
        MovieListFragment fragment = new MovieListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LAYOUT, layout);
        args.putSerializable(ARG_ENDPOINT, endpoint);
        args.putSerializable(ARG_PARAMS, new HashMap<>(params));
        args.putInt(ARG_PAGE, page);

        fragment.setArguments(args);
        return fragment;
    }

    /* ================== LIFECYCLE ================== */
    public MovieListFragment() {
        super(R.layout.fragment_movie_list_row);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) args = new Bundle();
        endpoint = (EndpointType) args.getSerializable(ARG_ENDPOINT);
        layout = (LayoutType) args.getSerializable(ARG_LAYOUT);
        movieSort = (DataSort) args.getSerializable(ARG_SORT);
        // the factories without a sort keep the default
        if (movieSort == null) movieSort = DataSort.VIEWS;
        // An unchecked cast from the Serializable map. A null map is replaced so that getEndpoint
        // can always put into it.
        params = (Map<String, String>) args.getSerializable(ARG_PARAMS);
        if (params == null) params = new HashMap<>();
        // Example: newInstance(..., 2) gives Movie_page = 2 and Movie_page_startAt = 2, so the
        // first page-2 response replaces the list.
        hasExplicitPage = args.containsKey(ARG_PAGE);
        Movie_page = hasExplicitPage ? args.getInt(ARG_PAGE) : 0;
        Movie_page_startAt = hasExplicitPage ? args.getInt(ARG_PAGE) : 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These six endpoints fill adapter.getGenres(), which getEndpoint reads to build genre_in.
        if (endpoint == EndpointType.EXPLORE_YEAR_MOVIE || endpoint == EndpointType.USER_FAVORITE ||
                endpoint == EndpointType.EXPLORE_STUDIO_MOVIE || endpoint == EndpointType.EXPLORE_TYPE_MOVIE ||
                endpoint == EndpointType.PROFILE_OTHER||endpoint == EndpointType.SEARCH_MOVIE)
            getDataGenre();
        // SCHEDULE gets 75dp of extra bottom padding, converted with dp(). Example: at density 2.0
        // that is 150px.
        if (endpoint == EndpointType.SCHEDULE) {
            rv.setPadding(rv.getPaddingLeft(),
                    rv.getPaddingTop(),
                    rv.getPaddingRight(),
                    dp(rv,75));
        }
        getData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        GridLayoutManager mLayoutManager;
        // GRID and LIST inflate the same row layout. They differ in column count and in the
        // LayoutType handed to the adapter.
        switch (layout) {
            case GRID:
                v = inflater.inflate(R.layout.fragment_movie_list_row, container, false);
                // Three columns for GRID. The genre and cuplix strip rows take all three spans.
                mLayoutManager = new GridLayoutManager(getActivity(), 3);
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The lookup calls adapter, which is assigned later in this method. It is
                        // only consulted when the RecyclerView lays out its rows, after
                        // setAdapter.
                        int type = adapter.getItemViewType(position);
                        return (type == MovieNewAdapter.VT_GENRE || type == MovieNewAdapter.VT_CUPLIX) ? 3 : 1;
                    }

                });
                layoutType = MovieNewAdapter.LayoutType.VERTICAL;
                break;
            case LIST:
                v = inflater.inflate(R.layout.fragment_movie_list_row, container, false);
                // LIST uses one column, so every row is full width.
                mLayoutManager = new GridLayoutManager(getActivity(), 1);
                layoutType = MovieNewAdapter.LayoutType.HORIZONTAL;
                break;
            default:
                v = inflater.inflate(R.layout.fragment_movie_list_grid, container, false);
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
                break;
        }
        // swipeLayout is inherited, not declared here. getData stops its spinner itself when no
        // call can be built.
        swipeLayout = v.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to the start page makes the next response take the replace branch in
                // getData.
                Movie_page = Movie_page_startAt;
                getData();
            }
        });
        swipeLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.main));
        rv = v.findViewById(R.id.listItem);
        rv.setLayoutManager(mLayoutManager);
        rv.addItemDecoration(
                new GridSidePaddingDecoration(
                        3,
                        dpToPx(23),
                        dpToPx(11.5f),
                        layout == LayoutType.LIST ? 1 : 0
                )
        );
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page only for the endpoint types that send a page, when no page
                // request is running, the last row is fully visible and the movie count is a
                // multiple of the page size (the "limit" given, else 30). A shorter page ends
                // paging: 30 movies triggers a fetch, but 30 + 12 = 42 does not.
                if (!isLoading && params.containsKey("page") && adapter.getMovies().size() % Integer.parseInt(params.containsKey("limit") ? params.get("limit") : "30") == 0 && mLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    getData();
                }
            }
        });
        actionAdapter = new MovieNewAdapter.ActionAdapter() {
            @Override
            public void doFilterGenre(Genre genre) {
                Movie_page = Movie_page_startAt;
                getData();
            }

            @Override
            public void getMoreCuplix() {
                if (!SessionManager.getBool(getContext(), "SETTING_CUPLIX_ID")) {
                    if (!isLoadingMoreFyp) getDataFyp();
                }
            }
        };
        adapter = new MovieNewAdapter(layoutType, actionAdapter);
        rv.setAdapter(adapter);
        return v;
    }

    /**
     * Loads one page of movies. getEndpoint is called twice, and each call rebuilds params and
     * creates a new call object.
     */
    private void getData() {
        // Null only for USER_HISTORY once movies are loaded. The refresh spinner is stopped, so a
        // pull on that list does nothing more.
        if (getEndpoint() == null) {
            swipeLayout.setRefreshing(false);
            return;
        }
        // Example: page 3 is in flight, then a refresh sets Movie_page back to 0. The page-3
        // response sees 3 != 0 and is dropped.
        final int requestedPage = Movie_page;
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(getEndpoint(), e -> {
                    // A response for a page other than the current one belongs to an earlier load.
                    if (requestedPage != Movie_page) return;
                    // With no data object the method returns before Movie_page++, so the next
                    // attempt asks for the same page again.
                    JsonObject data = EnvelopeUtils.dataObj(e.data);
                    if (data == null) return;

                    ArrayList<Movie> movies = new ArrayList<>();
                    // Each object in the "movie" array is mapped. SCHEDULE uses the schedule
                    // mapper, and every other endpoint uses the plain one.
                    JsonHelpers.forEachObj(JsonHelpers.arr(data, "movie"), o -> {
                        if (endpoint == EndpointType.SCHEDULE) {
                            movies.add(MovieMapper.toMovieSchedule(o));
                        } else {
                            movies.add(MovieMapper.toMovie(o));
                        }
                    });

                    // First-page branch: replace the movies, rebuild the id list, reset the fyp
                    // key to "0" and clear the fyps. A new cuplix load then starts from setCuplix.
                    if (Movie_page == Movie_page_startAt) {
                        adapter.setMovies(movies);
                        setFypParamKeyIdMovie();
                        FypParamKeyIdFyp = "0";
                        adapter.getFyps().clear();

                        if (!adapter.getMovies().isEmpty()) {
                            if (!SessionManager.getBool(getContext(), "SETTING_CUPLIX_ID")) {
                                getDataFyp();
                            }
                        } else {
                            // With no movies, no cuplix request is made. The child adapter is only
                            // told that the cleared data changed.
                            if (adapter.getAdapterCuplix() != null) {
                                adapter.getAdapterCuplix().notifyDataSetChanged();
                            }
                        }
                    } else {
                        // This runs before moreMovies(movies), so the id string is built from the
                        // list as it stood before this page was handed over.
                        setFypParamKeyIdMovie();
                        adapter.moreMovies(movies);
                    }
                    // Advanced only after an accepted response, so Movie_page is always the next
                    // page to ask for.
                    Movie_page++;
                }, () -> {
                    isLoading = true;
                    showLoading();
                }, () -> {
                    isLoading = false;
                    hideLoading();
                });
    }

    /**
     * Requests a page of cuplix items. It sends the random sort, the fyp key, the loaded movie ids
     * and the cursors kept by the child adapter, then stores the new cursors the response returns.
     */
    private void getDataFyp() {
        Map<String, String> fypParams = new HashMap<>();

        // random sort
        Random random = new Random();
        // nextInt(2) + 1 gives 1 or 2 with equal chance. 1 sends "scroll_likes" and 2 sends
        // "scroll_new", so the sort can change between pages.
        int randomValue = random.nextInt(2) + 1;
        if (randomValue == 1) {
            FypParamSort = "scroll_likes";
        } else {
            FypParamSort = "scroll_new";
        }

        fypParams.put("limit", "30");
        fypParams.put("sort", FypParamSort);
        fypParams.put("key_id_fyp", FypParamKeyIdFyp);
        fypParams.put("movie_ids", FypParamKeyIdMovie);

        // The child adapter keeps the cursors of the last response ("" before the first one).
        if (adapter.getAdapterCuplix() != null) {
            fypParams.put("cursor_new_time", adapter.getAdapterCuplix().getFyp_cursor_new_time());
            fypParams.put("cursor_new_id", adapter.getAdapterCuplix().getFyp_cursor_new_id());
            fypParams.put("cursor_likes_count", adapter.getAdapterCuplix().getFyp_cursor_likes_count());
            fypParams.put("cursor_likes_id", adapter.getAdapterCuplix().getFyp_cursor_likes_id());
            fypParams.put("cursor_old_time", adapter.getAdapterCuplix().getFyp_cursor_old_time());
            fypParams.put("cursor_old_id", adapter.getAdapterCuplix().getFyp_cursor_old_id());
            fypParams.put("cursor_views_count", adapter.getAdapterCuplix().getFyp_cursor_views_count());
            fypParams.put("cursor_views_id", adapter.getAdapterCuplix().getFyp_cursor_views_id());
            fypParams.put("cursor_episode_time_start", adapter.getAdapterCuplix().getFyp_cursor_episode_time_start());
            fypParams.put("cursor_episode_id", adapter.getAdapterCuplix().getFyp_cursor_episode_id());
            fypParams.put("cursor_episode_index", adapter.getAdapterCuplix().getFyp_cursor_episode_index());
        }

        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(com.lorlaria.animein.network.core.ApiHub.fyp().fypListScroll(fypParams), e -> {
                    JsonObject data = EnvelopeUtils.dataObj(e.data);
                    if (data == null) return;

                    ArrayList<com.lorlaria.animein.object.Fyp> list = new ArrayList<>();
                    JsonHelpers.forEachObj(JsonHelpers.arr(data, "fyp"), o ->
                            list.add(FypMapper.toFyp(o)));

                    if (adapter.getAdapterCuplix() != null) {
                        // Every cursor is overwritten from the response, with "" passed as the
                        // fallback, so the next request continues from this page.
                        JsonObject cursor = JsonHelpers.obj(data, "cursor");
                        adapter.getAdapterCuplix().setFyp_cursor_new_time(JsonHelpers.str(cursor, "cursor_new_time", ""));
                        adapter.getAdapterCuplix().setFyp_cursor_new_id(JsonHelpers.str(cursor, "cursor_new_id", ""));
                        adapter.getAdapterCuplix().setFyp_cursor_likes_count(JsonHelpers.str(cursor, "cursor_likes_count", ""));
                        adapter.getAdapterCuplix().setFyp_cursor_likes_id(JsonHelpers.str(cursor, "cursor_likes_id", ""));
                        adapter.getAdapterCuplix().setFyp_cursor_old_time(JsonHelpers.str(cursor, "cursor_old_time", ""));
                        adapter.getAdapterCuplix().setFyp_cursor_old_id(JsonHelpers.str(cursor, "cursor_old_id", ""));
                        adapter.getAdapterCuplix().setFyp_cursor_views_count(JsonHelpers.str(cursor, "cursor_views_count", ""));
                        adapter.getAdapterCuplix().setFyp_cursor_views_id(JsonHelpers.str(cursor, "cursor_views_id", ""));
                        adapter.getAdapterCuplix().setFyp_cursor_episode_time_start(JsonHelpers.str(cursor, "cursor_episode_time_start", ""));
                        adapter.getAdapterCuplix().setFyp_cursor_episode_id(JsonHelpers.str(cursor, "cursor_episode_id", ""));
                        adapter.getAdapterCuplix().setFyp_cursor_episode_index(JsonHelpers.str(cursor, "cursor_episode_index", ""));
                    }

                    // The first page clears the fyps before calling here, so its response replaces
                    // the strip and later responses append.
                    if (adapter.getFyps().isEmpty()) {
                        adapter.setCuplix(list);
                    } else {
                        adapter.moreCuplix(list);
                    }
                }, () -> {
                    isLoadingMoreFyp = true;
                    // The spinner shows only when more cuplix items are loaded, not for the first
                    // strip. The end callback hides it either way.
                    if (!adapter.getFyps().isEmpty()) showLoading();
                }, () -> {
                    isLoadingMoreFyp = false;
                    hideLoading();
                });
    }

    /* ================== NETWORK ================== */
    private Call<Envelope> getEndpoint() {
        StringBuilder genre = new StringBuilder();
        // Joins the ids of the chosen genres, for example 3 and 7 give "3,7". With none chosen,
        // genre_in is sent as "".
        for (Genre g : adapter.getGenres()) {
            if (g.isChoseExplore()) {
                genre.append(g.getId()).append(",");
            }
        }
        // Drops the trailing comma left by the loop.
        if (genre.length() > 0) genre.setLength(genre.length() - 1);
        String genreId = genre.toString();
        params.put("genre_in", genreId);

        Call<Envelope> call = null;
        switch (endpoint) {
            // HOME_HOT, HOME_NEW, HOME_POPULAR, HOME_RANDOM and SCHEDULE add no "page" value, so
            // scrolling does not page them unless the caller passed one.
            case HOME_HOT:
                call = com.lorlaria.animein.network.core.ApiHub.home().homeHot(params);
                break;
            case HOME_EPISODE:
                // The current Movie_page is sent as text, for example "0" on the first load.
                params.put("page", Movie_page + "");
                call = com.lorlaria.animein.network.core.ApiHub.home().homeNewEpisode(params);
                break;
            case HOME_NEW:
                call = com.lorlaria.animein.network.core.ApiHub.home().homeNew(params);
                break;
            case HOME_POPULAR:
                call = com.lorlaria.animein.network.core.ApiHub.home().homePopular(params);
                break;
            case HOME_RANDOM:
                call = com.lorlaria.animein.network.core.ApiHub.home().homeRandom(params);
                break;
            case HOME_WAITING:
                params.put("page", Movie_page + "");
                call = com.lorlaria.animein.network.core.ApiHub.home().homeTrailerList(params);
                break;
            case SCHEDULE:
                call = com.lorlaria.animein.network.core.ApiHub.schedule().scheduleData(params);
                break;
            case EXPLORE_GENRE_MOVIE:
                params.put("page", Movie_page + "");
                // The explore and search endpoints always send the sort, for example ALPHABET
                // becomes "alphabet".
                params.put("sort", movieSort.toString().toLowerCase());
                call = com.lorlaria.animein.network.core.ApiHub.explore().exploreMovieGenre(params);
                break;
            case EXPLORE_YEAR_MOVIE:
                params.put("page", Movie_page + "");
                params.put("sort", movieSort.toString().toLowerCase());
                call = com.lorlaria.animein.network.core.ApiHub.explore().exploreMovieYear(params);
                break;
            case EXPLORE_STUDIO_MOVIE:
                params.put("page", Movie_page + "");
                params.put("sort", movieSort.toString().toLowerCase());
                call = com.lorlaria.animein.network.core.ApiHub.explore().exploreMovieStudio(params);
                break;
            case EXPLORE_TYPE_MOVIE:
                params.put("page", Movie_page + "");
                params.put("sort", movieSort.toString().toLowerCase());
                call = com.lorlaria.animein.network.core.ApiHub.explore().exploreMovieType(params);
                break;
            case SEARCH_MOVIE:
                params.put("page", Movie_page + "");
                params.put("sort", movieSort.toString().toLowerCase());
                call = com.lorlaria.animein.network.core.ApiHub.explore().exploreMovie(params);
                break;
            case PROFILE_OTHER:
                params.put("page", Movie_page + "");
                call = com.lorlaria.animein.network.core.ApiHub.profile().profileMovie(params);
                break;
            case USER_FAVORITE:
                params.put("page", Movie_page + "");
                // With EMPTY no sort is put, but a "sort" key already in params is still sent.
                if (movieSort != DataSort.EMPTY)
                    params.put("sort", movieSort.toString().toLowerCase());
                call = com.lorlaria.animein.network.core.ApiHub.user().userFavoriteMovie(params);
                break;
            case USER_HISTORY:
                // History is requested only while the list is empty. Once it has movies, call
                // stays null and getData returns early.
                if (adapter.getMovies().isEmpty())
                    call = com.lorlaria.animein.network.core.ApiHub.user().userHistoryAnime(params);
                break;
            default:
                // Reached only for an enum value that has no case. A null endpoint throws
                // NullPointerException at the switch instead.
                throw new IllegalStateException("Endpoint tidak dikenali: " + endpoint);
        }
        return call;
    }
    /**
     * Converts dp to pixels with the view's display density and rounds the result. Example: 75dp
     * at density 3.0 gives 225px.
     */
    public static int  dp(View v, float dp) {
        float d = v.getResources().getDisplayMetrics().density;
        return Math.round(dp * d);
    }
    /**
     * Example: movies with ids 5 and 9 give "5,9,-1", and an empty list gives "-1". The string is
     * also copied to the child cuplix adapter when it exists.
     */
    public void setFypParamKeyIdMovie() {
        StringBuilder keyid = new StringBuilder();
        for (int i = 0; i < adapter.getMovies().size(); i++) {
            keyid.append(adapter.getMovies().get(i).getId()).append(",");
        }
        FypParamKeyIdMovie = keyid.append("-1").toString();
        if (adapter.getAdapterCuplix() != null) {
            adapter.getAdapterCuplix().setFypParamKeyIdMovie(FypParamKeyIdMovie);
        }
    }

    /**
     * Requests the genre list with no parameters and hands the mapped genres to the adapter. Null
     * mapper results are skipped, and no loading callbacks are passed.
     */
    private void getDataGenre() {
        Map<String, String> genreParams = new HashMap<>();
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(com.lorlaria.animein.network.core.ApiHub.explore().exploreGenre(genreParams), e -> {
                    JsonObject data = EnvelopeUtils.dataObj(e.data);
                    if (data == null) return;

                    JsonArray arr = JsonHelpers.arrFlexible(data, "genre");
                    ArrayList<Genre> list = new ArrayList<>();
                    JsonHelpers.forEachObj(arr, o -> {
                        Genre g = GenreMapper.toGenre(o);
                        if (g != null) list.add(g);
                    });
                    adapter.setGenres(list);
                }, null, null);
    }

    /* inline dp helper */
    private int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

}
