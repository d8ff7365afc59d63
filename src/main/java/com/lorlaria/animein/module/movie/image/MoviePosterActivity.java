package com.lorlaria.animein.module.movie.image;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.module.auth.LoginActivity;
import com.lorlaria.animein.module.movie.image.adapter.MoviePosterAdapter;
import com.lorlaria.animein.module.movie.image.modal.MoviePosterImageModal;
import com.lorlaria.animein.module.movie.image.modal.MoviePosterInfoModal;
import com.lorlaria.animein.module.movie.image.object.Mine;
import com.lorlaria.animein.module.movie.image.object.MoviePoster;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;

/**
 * Lists poster images for one movie in two columns. Paging, sort order and loading state are held
 * in fields and reset here each time the screen is created.
 */
public class MoviePosterActivity extends RootActivity {

    private RecyclerView rv;
    private SwipeRefreshLayout swipeLayout;
    private TextView labelStatus,labelInternet;
    private MoviePosterAdapter adapter;
    private ArrayList<MoviePoster> moviePosters = new ArrayList<>();
    private int page;
    boolean isLoading;
    private String sort,id_movie;
    private Mine imageMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_poster);

        // Start on the first page, not loading, sorted by "top". The sort button and the upload
        // dismissal change state starting from these values.
        page = 0;
        isLoading = false;
        sort = "top";

        // Comes only from the "id_movie" extra. It is null if the caller left it out, and is
        // passed on unchanged to the upload modal and the cover screen.
        id_movie = getIntent().getStringExtra("id_movie");

        // createFromAsset throws if this font file is missing from assets.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        TextView labelHeader = (TextView) findViewById(R.id.labelHeader);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);

        labelHeader.setTypeface(myFont);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        labelInternet = (TextView) findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh only resets paging; the current sort order is kept.
                page = 0;
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        rv = (RecyclerView) findViewById(R.id.listItem);
        adapter = new MoviePosterAdapter(moviePosters);
        rv.setAdapter(adapter);
        // A span count of 2 gives two columns; the cover screen uses 1.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        rv.setLayoutManager(mLayoutManager);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pages hold 30 items; mark loading once the last item of a full page is visible
                if (!isLoading) {
                    // An empty list also passes, since 0 % 30 == 0. With 60 items this passes;
                    // with 45 it never does, because 45 % 30 = 15.
                    if (moviePosters.size() % 30 == 0) {
                        // findLastCompletelyVisibleItemPosition returns -1 when no item is fully
                        // visible, which equals size() - 1 for an empty list. In two columns, item
                        // 59 of 60 must be fully on screen.
                        if (mLayoutManager != null && mLayoutManager.findLastCompletelyVisibleItemPosition() == moviePosters.size() - 1) {
                            isLoading = true;
                        }
                    }
                }
            }
        });

        ImageView btnSort = (ImageView) findViewById(R.id.btnSort);
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the order restarts paging from the first page.
                page = 0;

                String label = "Terbaik";
                // Any value other than "top" switches back to "top", so the order only alternates
                // between the two.
                if(sort.equalsIgnoreCase("top")){
                    sort = "new";
                    label = "Terbaru";
                }else{
                    sort = "top";
                    label = "Terbaik";
                }
                Toast.makeText(getContext(),"Mengurutkan Berdasarkan Yang " + label,Toast.LENGTH_SHORT).show();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored USER_ID of 0 counts as signed out.
                if(SessionManager.getInt(getContext(),"USER_ID") == 0){
                    final LoginModal loginModal = new LoginModal(MoviePosterActivity.this);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The login screen opens only when the modal reports isOk() on
                            // dismissal; any other way of closing it does nothing.
                            if (loginModal.isOk()) {
                                Intent intent = new Intent(MoviePosterActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    loginModal.show();
                }else{
                    // The upload modal needs imageMine; while it is null, taps from a signed-in
                    // user have no effect.
                    if(imageMine != null){
                        final MoviePosterImageModal modal = new MoviePosterImageModal(MoviePosterActivity.this,null,id_movie,imageMine);
                        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // After a finished upload, the order becomes "new" and paging
                                // returns to the first page.
                                if (modal.isDone()) {
                                    sort = "new";
                                    page = 0;
                                }
                            }
                        });
                        modal.show();
                    }
                }
            }
        });

        ImageView btnInfo = (ImageView) findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MoviePosterInfoModal(MoviePosterActivity.this).show();
            }
        });

        ImageView btnMovieCover = (ImageView) findViewById(R.id.btnMovieCover);
        btnMovieCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoviePosterActivity.this,MovieCoverActivity.class);
                intent.putExtra("id_movie", id_movie);
                startActivity(intent);
                // Finishing after the start makes the poster and cover screens replace each other,
                // so switching back and forth does not stack activities.
                finish();
            }
        });

        labelStatus = (TextView) findViewById(R.id.labelStatus);
        labelStatus.setVisibility(View.GONE);
    }
}
