/*
 * Runs a search screen whose results come from a MovieListFragment that is rebuilt from scratch on
 * every change. The keyboard search action, the send button, the layout toggle, the sort toggle
 * and refresh all lead to loadFragment. loadFragment reads the VIEW_GRID value from SessionManager
 * and the dataSort field, updates both button icons, builds a keyword and genre filter map, and
 * swaps a new fragment into contentFragmentList. The layout choice is read from and written to
 * SessionManager, while the sort order is held only in this activity and starts as VIEWS in each
 * onCreate.
 */
package com.lorlaria.animein;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlaria.animein.adapter.ExploreGenreMultiAdapter;
import com.lorlaria.animein.fragment.MovieListFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Genre;
import com.lorlaria.animein.support.Keyboard;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends RootActivity {

    FloatingActionButton fab;
    FloatingActionButton fabSort;
    RecyclerView rvGenre;
    /**
     * Recomputed from VIEW_GRID at the start of every loadFragment call, so a value set anywhere
     * else is overwritten before it is used.
     */
    MovieListFragment.LayoutType layoutType;
    /**
     * Set to VIEWS in onCreate before the first load, and changed afterwards only by the fabSort
     * toggle.
     */
    MovieListFragment.DataSort dataSort;
    EditText edSearch;
    ExploreGenreMultiAdapter adapterGenre;
    /**
     * Each genre whose isChoseExplore flag is set adds its id to the genre_in filter; if no genre
     * is chosen, genre_in is sent as an empty string.
     */
    ArrayList<Genre> genres=new ArrayList<>();

    /**
     * Public entry point that reruns the search with the current text, layout and sort order.
     */
    public void refresh(){
        loadFragment();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
// HEADER
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

// SEARCH EDIT
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");
        edSearch = findViewById(R.id.edSearch);
        edSearch.setTypeface(font);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for any other action
                // leaves it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadFragment();
                    Keyboard.close(SearchActivity.this);
                    return true;
                }
                return false;
            }
        });

// SEARCH BUTTON
        ImageView btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment();
                Keyboard.close(SearchActivity.this);
            }
        });

// FAB TOGGLE VIEW
        fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored value: 0 becomes 1, and any other value becomes 0. loadFragment
                // then maps 0 to GRID and every other value to LIST, so one tap swaps the layout.
                int viewGrid = SessionManager.getInt(getContext(),"VIEW_GRID");
                if (viewGrid==0){
                    SessionManager.saveUserFieldInt(getContext(),"VIEW_GRID",1);
                }else{
                    SessionManager.saveUserFieldInt(getContext(),"VIEW_GRID",0);
                }
                loadFragment();
            }
        });

// FAB SORT DATA
        fabSort = (FloatingActionButton)findViewById(R.id.fabSort);
        // Assigned before the loadFragment call at the end of onCreate, so the first result list
        // and the fabSort icon both use VIEWS order.
        dataSort = MovieListFragment.DataSort.VIEWS;
        fabSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alternates between the two orders; any value other than ALPHABET switches to
                // ALPHABET.
                if (dataSort== MovieListFragment.DataSort.ALPHABET){
                    dataSort = MovieListFragment.DataSort.VIEWS;
                }else{
                    dataSort = MovieListFragment.DataSort.ALPHABET;
                }
                loadFragment();
            }
        });

// LOAD FRAGMENT
        edSearch.requestFocus();
        loadFragment();
    }
    /**
     * Sets the icons on fab and fabSort, so it must only run after both are assigned in onCreate;
     * calling it earlier would dereference null buttons.
     */
    private void loadFragment(){
        int viewGrid = SessionManager.getInt(getContext(),"VIEW_GRID");
        if (viewGrid==0){
            layoutType= MovieListFragment.LayoutType.GRID;
        }else{
            layoutType= MovieListFragment.LayoutType.LIST;
        }
        if (layoutType== MovieListFragment.LayoutType.GRID){
            fab.setImageResource(R.drawable.ic_type_grid_c);
        }else{
            fab.setImageResource(R.drawable.ic_type_list_c);
        }
        if (dataSort== MovieListFragment.DataSort.ALPHABET){
            fabSort.setImageResource(R.drawable.ic_sort_a_c);
        }else{
            fabSort.setImageResource(R.drawable.ic_sort_1_c);
        }
        Map<String, String> filters = new HashMap<String, String>();
        StringBuilder stringBuilderGenre = new StringBuilder();
        for (Genre genre : genres) {
            if (genre.isChoseExplore()){
                stringBuilderGenre.append(genre.getId()).append(",");
            }
        }
        // Drops the trailing comma left by the loop. For example, chosen ids 3 and 7 give "3,7,"
        // and then "3,7"; with nothing chosen, the empty builder is left as it is.
        if (stringBuilderGenre.length() > 0) stringBuilderGenre.setLength(stringBuilderGenre.length() - 1);
        filters.put("genre_in",stringBuilderGenre.toString());
        filters.put("keyword",edSearch.getText().toString());
        // replace, rather than add, keeps a single result list in the container, and each call
        // hands the new fragment its own copy of the layout, sort and filters.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentFragmentList, MovieListFragment.newInstance(layoutType, dataSort, MovieListFragment.EndpointType.SEARCH_MOVIE,filters)).commit();
    }
}
