/*
 * The home tab: a three-column grid whose rows come from one home-data request, split into a
 * slider, six movie sections and a for-you list, plus a separate request for NPC cards. Each
 * request clears and refills the same list objects that were handed to the adapter, then calls
 * adapter.update(). The first load runs from onViewCreated and pull-to-refresh reruns it. A
 * section's "more" opens either an activity or a full list that replaces this fragment, and an NPC
 * scene that returns RESULT_OK reloads only the cards.
 */
package com.lorlaria.animein.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.SearchActivity;
import com.lorlaria.animein.adapter.HomeAdapter;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.game.choose.PlayManraNpcActivity;
import com.lorlaria.animein.module.home.HomeNewEpisodeActivity;
import com.lorlaria.animein.module.home.object.ItemManraNpc;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.AppError;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.FypMapper;
import com.lorlaria.animein.network.mapper.ManraNpcMapper;
import com.lorlaria.animein.network.mapper.MovieMapper;
import com.lorlaria.animein.network.mapper.SliderMapper;
import com.lorlaria.animein.object.Fyp;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.object.MovieSchedule;
import com.lorlaria.animein.object.Slider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class HomeFragment extends Fragment {

    /**
     * The six movie lists go to the adapter in this order (hot, new, today, popular, waiting,
     * random), and the cases in openMore follow the same order.
     */
    private ArrayList<Movie> moviesHot = new ArrayList<>();
    private ArrayList<Movie> moviesNew = new ArrayList<>();
    private ArrayList<MovieSchedule> moviesToday = new ArrayList<>();
    private ArrayList<Movie> moviesPopular = new ArrayList<>();
    private ArrayList<Movie> moviesWaiting = new ArrayList<>();
    private ArrayList<Movie> moviesRandom = new ArrayList<>();
    private ArrayList<Fyp> fyps = new ArrayList<>();
    private ArrayList<Slider> sliders = new ArrayList<>();
    private ArrayList<ItemManraNpc> npcs = new ArrayList<>();
    private ArrayList<String> menu = new ArrayList<>();
    private HomeAdapter adapter;
    private RecyclerView rv;
    private SwipeRefreshLayout swipeLayout;
    private TextView labelInternet;
    // a finished NPC scene may open the next one, so the cards are loaded again
    private final ActivityResultLauncher<Intent> playNpc = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Any other result code leaves the cards as they are.
                if (result.getResultCode() == Activity.RESULT_OK) getDataNpc();
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        labelInternet = v.findViewById(R.id.labelInternet);
        // Stays hidden until renderAppError shows it.
        labelInternet.setVisibility(View.GONE);
        v.findViewById(R.id.btnSearch).setOnClickListener(view -> startActivity(new Intent(getContext(), SearchActivity.class)));
        menu.add("SEDANG HANGAT");
        menu.add("BARU DITAMBAHKAN");
        menu.add("ANIME HARI INI");
        menu.add("POPULER");
        menu.add("PALING DITUNGGU");
        menu.add("JAS POR YU");
        rv = v.findViewById(R.id.listItem);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // adapter is assigned further down, but this lookup only runs during layout,
                    // after setAdapter below. With three spans, three movie cards sit side by side
                    // (1 + 1 + 1), while a header returns 3 and fills its row alone.
                    int type = adapter.getItemViewType(position);
                    // movie and today rows, and view type 6, take one column, all others the full row
                    if (type != HomeAdapter.VT_MOVIE && type != HomeAdapter.VT_TODAY && type != 6) {
                        return 3;
                    }
                    return 1;
                }
            });
            rv.setLayoutManager(layoutManager);
            // The adapter receives the field lists themselves, and fill later clears and refills
            // those same objects.
            adapter = new HomeAdapter(menu, sliders, npcs, fyps,
                    Arrays.asList(moviesHot, moviesNew, moviesToday, moviesPopular, moviesWaiting, moviesRandom),
                    new HomeAdapter.ActionHome() {
                        @Override
                        public void doMore(int section) {
                            openMore(section);
                        }

                        @Override
                        public void onChoose(ItemManraNpc item) {
                            Intent intent = new Intent(getContext(), PlayManraNpcActivity.class);
                            // The NPC screen reads the scene id under this extra key.
                            intent.putExtra("id_manra_npc_scene", item.getManra_npc_id_scene());
                            // Launching through playNpc, not startActivity, is what routes the
                            // scene's result back to the callback above.
                            playNpc.launch(intent);
                        }
                    });
            rv.setAdapter(adapter);
            swipeLayout = v.findViewById(R.id.swipe_container);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reruns both the home request and the NPC request.
                    getData();
                }
            });
            swipeLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.main));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
    }

    /** Loads every section from the home list, then the NPC cards. */
    private void getData() {
        // Requests are tied to the view lifecycle, and failures of this one go to renderAppError.
        // The third callback hides the error label and shows the spinner, and the fourth stops the
        // spinner.
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError)
                .enqueue(ApiHub.home().homeData(new HashMap<>()), e -> {
                    JsonObject data = EnvelopeUtils.dataObj(e.data);
                    // A missing data object returns before any list is cleared, so the sections
                    // keep their previous content.
                    if (data == null) return;
                    fill(sliders, data, "slider", SliderMapper::toSlider);
                    fill(moviesHot, data, "hot", MovieMapper::toMovie);
                    fill(moviesNew, data, "new", MovieMapper::toMovie);
                    // Each today entry is wrapped in a new MovieSchedule built from the mapper's
                    // result.
                    fill(moviesToday, data, "today", o -> new MovieSchedule(MovieMapper.toMovieSchedule(o)));
                    fill(moviesPopular, data, "popular", MovieMapper::toMovie);
                    fill(moviesWaiting, data, "waiting", MovieMapper::toMovie);
                    fill(moviesRandom, data, "random", MovieMapper::toMovie);
                    fill(fyps, data, "fyp", FypMapper::toFyp);
                    // A single update runs after all eight lists are refilled, not one update per
                    // section.
                    adapter.update();
                }, () -> {
                    labelInternet.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(true);
                }, () -> swipeLayout.setRefreshing(false));
        // Called right after enqueueing, not from the success callback, so the cards do not wait
        // for the home response.
        getDataNpc();
    }

    /** The NPC cards, each with the scene it plays. Without cards the strip is left out. */
    private void getDataNpc() {
        // No error handler and no start or finish callbacks are given, so this request never
        // touches the error label or the spinner.
        NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), null)
                .enqueue(ApiHub.manra().npcPlayList(new HashMap<>()), e -> {
                    JsonObject data = EnvelopeUtils.dataObj(e.data);
                    if (data == null) return;
                    fill(npcs, data, "list", ManraNpcMapper::toItemManraNpc);
                    adapter.update();
                }, null, null);
    }

    private <T> void fill(ArrayList<T> list, JsonObject data, String key, Function<JsonObject, T> mapper) {
        // Clearing first means a key with no usable entries leaves its section empty rather than
        // stale.
        list.clear();
        JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, key), o -> {
            T item = mapper.apply(o);
            // Entries the mapper returns as null are dropped. For example, five objects with one
            // unmappable entry leave four items.
            if (item != null) list.add(item);
        });
    }

    private void renderAppError(Context ctx, AppError e) {
        // Stops the spinner here as well, since an error may arrive while a refresh is still
        // showing.
        swipeLayout.setRefreshing(false);
        labelInternet.setVisibility(View.VISIBLE);
        // Falls back to the fixed text when there is no error or it has no message.
        labelInternet.setText(e != null && e.message != null ? e.message : "Terjadi kesalahan");
    }

    /**
     * The "more" of a section: the new episodes have their own screen; the others show the full
     * list of their endpoint in place of the home tab (back returns to it).
     */
    private void openMore(int section) {
        MovieListFragment.EndpointType endpoint;
        Map<String, String> params = new HashMap<>();
        // For example, section 2 opens the schedule for today's day name, such as "SENIN" on a
        // Monday.
        switch (section) {
            case 1:
                startActivity(new Intent(getContext(), HomeNewEpisodeActivity.class));
                return;
            case 2:
                endpoint = MovieListFragment.EndpointType.SCHEDULE;
                params.put("day", getDay());
                break;
            case 3:
                endpoint = MovieListFragment.EndpointType.HOME_POPULAR;
                break;
            case 4:
                endpoint = MovieListFragment.EndpointType.HOME_WAITING;
                break;
            case 5:
                endpoint = MovieListFragment.EndpointType.HOME_RANDOM;
                break;
            // Section 0, and any index not listed above, opens the hot list.
            default:
                endpoint = MovieListFragment.EndpointType.HOME_HOT;
                break;
        }
        // A stored VIEW_GRID of 0 selects the grid, and any other value selects the list layout.
        MovieListFragment.LayoutType layout = SessionManager.getInt(getContext(), "VIEW_GRID") == 0
                ? MovieListFragment.LayoutType.GRID : MovieListFragment.LayoutType.LIST;
        // Replaces whatever sits in this fragment's container, and the back-stack entry brings the
        // home tab back on back.
        getParentFragmentManager().beginTransaction()
                .replace(getId(), MovieListFragment.newInstance(layout, endpoint, params))
                .addToBackStack(null).commit();
    }

    public String getDay() {
        String day = "RANDOM";
        // The pattern gives the full weekday name in the device's default locale, which is why
        // both English and Indonesian names are checked below.
        String dayOnString = new SimpleDateFormat("EEEE").format(new Date());

        // The comparison ignores case, so an Indonesian locale's "Minggu" or an English "Sunday"
        // both give "MINGGU".
        if (dayOnString.equalsIgnoreCase("sunday") || dayOnString.equalsIgnoreCase("minggu")) {
            day = "MINGGU";
        } else if (dayOnString.equalsIgnoreCase("monday") || dayOnString.equalsIgnoreCase("senin")) {
            day = "SENIN";
        } else if (dayOnString.equalsIgnoreCase("tuesday") || dayOnString.equalsIgnoreCase("selasa")) {
            day = "SELASA";
        } else if (dayOnString.equalsIgnoreCase("wednesday") || dayOnString.equalsIgnoreCase("rabu")) {
            day = "RABU";
        } else if (dayOnString.equalsIgnoreCase("thursday") || dayOnString.equalsIgnoreCase("kamis")) {
            day = "KAMIS";
        } else if (dayOnString.equalsIgnoreCase("friday") || dayOnString.equalsIgnoreCase("jumat")) {
            day = "JUMAT";
        } else if (dayOnString.equalsIgnoreCase("saturday") || dayOnString.equalsIgnoreCase("sabtu")) {
            day = "SABTU";
        }

        // A day name in any other language matches no branch, so "RANDOM" is returned.
        return day;
    }
}
