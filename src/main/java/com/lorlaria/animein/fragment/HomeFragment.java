package com.lorlaria.animein.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.HomeAdapter;
import com.lorlaria.animein.object.Fyp;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.object.MovieSchedule;
import com.lorlaria.animein.object.Slider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Home screen fragment that holds one list per section and shows them in a three-column grid with
 * swipe-to-refresh.
 */
public class HomeFragment extends Fragment {

    private ArrayList<Movie> moviesHot = new ArrayList<>();
    private ArrayList<Movie> moviesNew = new ArrayList<>();
    private ArrayList<MovieSchedule> moviesToday = new ArrayList<>();
    private ArrayList<Movie> moviesPopular = new ArrayList<>();
    private ArrayList<Movie> moviesWaiting = new ArrayList<>();
    private ArrayList<Movie> moviesRandom = new ArrayList<>();
    private ArrayList<Fyp> fyps = new ArrayList<>();
    private ArrayList<Slider> sliders = new ArrayList<>();
    private ArrayList<String> menu = new ArrayList<>();
    private HomeAdapter adapter;
    private RecyclerView rv;
    private SwipeRefreshLayout swipeLayout;
    private TextView labelInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        labelInternet = v.findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);
        menu.add("SEDANG HANGAT");
        menu.add("BARU DITAMBAHKAN");
        menu.add("ANIME HARI INI");
        menu.add("POPULER");
        menu.add("PALING DITUNGGU");
        menu.add("JAS POR YU");
        rv = v.findViewById(R.id.listItem);
            // Span count 3 is the full-row width; getSpanSize returns 3 for full-row items, so
            // both values must change together.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // adapter is read on every layout pass, not when the lookup is created, so it
                    // must be set before the list is laid out.
                    int type = adapter.getItemViewType(position);
                    // view types 0, 2 and 6 take one column, all others the full row
                    if (type != 0 && type != 2 && type != 6) {
                        return 3;
                    }
                    return 1;
                }
            });
            rv.setLayoutManager(layoutManager);
            swipeLayout = v.findViewById(R.id.swipe_container);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                }
            });
            swipeLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.main));

        return v;
    }

    /**
     * Returns the current day as an uppercase Indonesian name, or "RANDOM" when the name matches
     * neither English nor Indonesian.
     */
    public String getDay() {
        String day = "RANDOM";
        // "EEEE" gives the full day name in the device's default locale and time zone, which is
        // why both English and Indonesian spellings are checked.
        String dayOnString = new SimpleDateFormat("EEEE").format(new Date());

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

        return day;
    }
}
