/*
 * Shows one movie's covers, the movie id taken from the "id_movie" extra, as a one-column paged
 * list that can be re-sorted, voted on and managed through menu actions. Every load goes through
 * getData, which sends the current page and sort and on success replaces the list for page 0 or
 * appends to it, then advances page. Refresh, the sort button, a finished upload and every menu
 * choice but report reset page to 0 before calling getData, while the scroll listener asks for the
 * next page. The floating button sends guests to login and logged-in users either to their own
 * image or to an image picker answered in onActivityResult.
 */
package com.lorlaria.animein.module.movie.image;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.module.auth.LoginActivity;
import com.lorlaria.animein.module.movie.image.adapter.MovieCoverAdapter;
import com.lorlaria.animein.module.movie.image.modal.MovieCoverImageModal;
import com.lorlaria.animein.module.movie.image.modal.MovieCoverInfoModal;
import com.lorlaria.animein.module.movie.image.object.Mine;
import com.lorlaria.animein.module.movie.image.object.MovieCover;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.MovieCoverMapper;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class MovieCoverActivity extends RootActivity {

    private RecyclerView rv;
    private SwipeRefreshLayout swipeLayout;
    private TextView labelStatus,labelInternet;
    private MovieCoverAdapter adapter;
    /**
     * The adapter is built on this list and it is never reassigned; getData clears and fills it in
     * place before notifying the adapter.
     */
    private ArrayList<MovieCover> movieCovers = new ArrayList<>();
    /**
     * Index of the next page to request; it advances only after a successful load, and resetting
     * it to 0 makes the next load replace the list.
     */
    private int page;
    /**
     * Each getData call takes a new number; a response whose number is no longer the latest is
     * dropped, so an older page cannot land on a list that a newer sort or refresh rebuilt.
     */
    private int requestSeq;
    /**
     * Blocks further scroll-triggered loads from the moment one is requested until the load
     * finishes.
     */
    boolean isLoading;
    private String sort,id_movie;
    /**
     * The user's own image from the last page-0 response, or null when it had none; the floating
     * button decides from it whether to reopen that image or pick a file.
     */
    private Mine imageMine;
    private static final int REQUEST_IMAGE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_cover);

        page = 0;
        isLoading = false;
        sort = "top";

        id_movie = getIntent().getStringExtra("id_movie");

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
                // Refreshing restarts at page 0, so the response replaces the list and re-reads
                // the user's own image.
                page = 0;
                getData();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        rv = (RecyclerView) findViewById(R.id.listItem);
        adapter = new MovieCoverAdapter(movieCovers);
        rv.setAdapter(adapter);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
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
                    // A size that is not a multiple of 30 means the last page came back short and
                    // nothing more is asked for; with 60 items and item 59 fully visible, page 2
                    // is requested.
                    if (movieCovers.size() % 30 == 0) {
                        if (mLayoutManager != null && mLayoutManager.findLastCompletelyVisibleItemPosition() == movieCovers.size() - 1) {
                            // Set before the call so later scroll events skip loading until the
                            // finish callback clears it.
                            isLoading = true;
                            getData();
                        }
                    }
                }
            }
        });

        ImageView btnSort = (ImageView) findViewById(R.id.btnSort);
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new order restarts at page 0 so it replaces the list instead of being appended
                // to the list built in the old order.
                page = 0;

                String label = "Terbaik";
                // The sort flips between "top" and "new", and the toast label is chosen to match
                // the new value.
                if(sort.equalsIgnoreCase("top")){
                    sort = "new";
                    label = "Terbaru";
                }else{
                    sort = "top";
                    label = "Terbaik";
                }
                Toast.makeText(getContext(),"Mengurutkan Berdasarkan Yang " + label,Toast.LENGTH_SHORT).show();
                getData();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored USER_ID of 0 counts as no logged-in user, who is offered the login
                // prompt instead of an upload; only an accepted prompt opens LoginActivity.
                if(SessionManager.getInt(getContext(),"USER_ID") == 0){
                    final LoginModal loginModal = new LoginModal(MovieCoverActivity.this);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (loginModal.isOk()) {
                                Intent intent = new Intent(MovieCoverActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    loginModal.show();
                }else{
                    // A user who already has an image here reopens it in the modal, with no file
                    // Uri, instead of picking a new file.
                    if(imageMine != null){
                        final MovieCoverImageModal modal = new MovieCoverImageModal(MovieCoverActivity.this,null,id_movie,imageMine);
                        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Only a completed modal reloads the list, switched to newest
                                // order from page 0.
                                if (modal.isDone()) {
                                    sort = "new";
                                    page = 0;
                                    getData();
                                }
                            }
                        });
                        modal.show();
                    } else {
                        // No image of this user yet: pick one, then MovieCoverImageModal previews and uploads it.
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                }
            }
        });

        ImageView btnInfo = (ImageView) findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MovieCoverInfoModal(MovieCoverActivity.this).show();
            }
        });

        ImageView btnMoviePoster = (ImageView) findViewById(R.id.btnMoviePoster);
        btnMoviePoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the poster screen finishes this one, so the two gallery screens replace
                // each other instead of stacking on the back stack.
                Intent intent = new Intent(MovieCoverActivity.this,MoviePosterActivity.class);
                intent.putExtra("id_movie", id_movie);
                startActivity(intent);
                finish();
            }
        });

        labelStatus = (TextView) findViewById(R.id.labelStatus);
        labelStatus.setVisibility(View.GONE);
        getData();
    }

    /**
     * Loads one page (30) of the list in the current sort. Page 0 replaces the list and brings the
     * user's own image ("mine", absent when there is none).
     */
    private void getData() {
        // The parameters capture page and sort at call time; the success handler reads page again
        // when the response arrives.
        Map<String, String> params = new HashMap<>();
        params.put("id_movie", id_movie);
        params.put("page", String.valueOf(page));
        params.put("sort", sort);
        final int seq = ++requestSeq;
        NetCaller.forActivity(this, this, this::renderAppError).enqueue(
                ApiHub.movie().movieCoverData(params),
                envelope -> {
                    // A stale response is ignored, leaving the list, page and imageMine as the
                    // newer request sets them.
                    if (seq != requestSeq) return;
                    JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                    // A response without a data object changes nothing, page included, so the same
                    // page is asked for next time.
                    if (data == null) return;
                    // Only the first page clears the list and re-reads imageMine; later pages keep
                    // the earlier imageMine.
                    if (page == 0) {
                        movieCovers.clear();
                        JsonObject mine = JsonHelpers.objFlexible(data, "mine");
                        // Missing fields inside "mine" become empty strings rather than null.
                        imageMine = mine == null ? null : new Mine(JsonHelpers.str(mine, "image", ""),
                                JsonHelpers.str(mine, "status", ""), JsonHelpers.str(mine, "note", ""));
                    }
                    JsonHelpers.forEachObj(JsonHelpers.arrFlexible(data, "cover"), obj -> movieCovers.add(MovieCoverMapper.toCover(obj)));
                    // Advanced only here, so a load that never reaches this line leaves page
                    // unchanged and the same page is requested again.
                    page = page + 1;
                    adapter.notifyDataSetChanged();
                    // The empty-state label shows whenever the list is still empty after a load,
                    // such as a first page with no covers.
                    labelStatus.setVisibility(movieCovers.isEmpty() ? View.VISIBLE : View.GONE);
                },
                () -> showLoading(),
                () -> {
                    // Clearing isLoading here lets the scroll listener request the next page once
                    // this load has ended.
                    hideLoading();
                    isLoading = false;
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from this picker that carries a Uri opens the upload modal; a
        // cancelled pick does nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The modal gets the picked Uri and no existing image, the reverse of the floating
            // button's path for a user who already has one.
            final MovieCoverImageModal modal = new MovieCoverImageModal(MovieCoverActivity.this, data.getData(), id_movie, null);
            modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (modal.isDone()) {
                        sort = "new";
                        page = 0;
                        getData();
                    }
                }
            });
            modal.show();
        }
    }

    /** Upvote from the list: the arrow toggles (up, or back to none) with the point, then it is sent. */
    public void doAction(MovieCover cover) {
        // Y turns into "-" with the point minus 1, N turns into Y with plus 2, and any other value
        // turns into Y with plus 1; a point of "10" with action "N" becomes "12" with "Y". A point
        // that is not an integer string makes Integer.parseInt throw NumberFormatException.
        if (cover.getAction().equalsIgnoreCase("Y")) {
            cover.setAction("-");
            cover.setPoint(String.valueOf(Integer.parseInt(cover.getPoint()) - 1));
        } else if (cover.getAction().equalsIgnoreCase("N")) {
            cover.setAction("Y");
            cover.setPoint(String.valueOf(Integer.parseInt(cover.getPoint()) + 2));
        } else {
            cover.setAction("Y");
            cover.setPoint(String.valueOf(Integer.parseInt(cover.getPoint()) + 1));
        }
        // The change is shown before it is sent; no success handler is passed, so the local arrow
        // and point stay as set here.
        adapter.notifyDataSetChanged();
        Map<String, String> params = new HashMap<>();
        params.put("id", cover.getId());
        params.put("action", cover.getAction());
        NetCaller.forActivity(this, this, this::renderAppError).enqueue(ApiHub.movie().movieCoverAction(params), null, null, null);
    }

    /** A MenuMovieCoverModal choice: 1 delete (own image), 2 report, 3 admin choice, 4 admin delete. */
    public void doMenu(MovieCover cover, int menu) {
        Map<String, String> params = new HashMap<>();
        params.put("id", cover.getId());
        params.put("id_movie", id_movie);
        // The admin gallery calls below are the same ones the poster screen uses; only this "type"
        // value differs between the two screens' requests.
        params.put("type", "cover");
        // Values 1 to 3 pick their own call; any other value falls through to the admin delete.
        Call<Envelope> call = menu == 1 ? ApiHub.movie().movieCoverDelete(params)
                : menu == 2 ? ApiHub.movie().movieCoverReport(params)
                : menu == 3 ? ApiHub.admin().adminGalleryChoice(params)
                : ApiHub.admin().adminGalleryDelete(params);
        NetCaller.forActivity(this, this, this::renderAppError).enqueue(call, envelope -> {
            // The server's message is shown; a report leaves the list untouched, while the other
            // choices reload it from page 0 in the current sort.
            Toast.makeText(getContext(), envelope.message, Toast.LENGTH_SHORT).show();
            if (menu != 2) {
                page = 0;
                getData();
            }
        }, null, null);
    }
}
