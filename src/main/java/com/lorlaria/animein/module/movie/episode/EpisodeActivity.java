/*
 * Shows one movie's detail screen, keyed by the "id_movie" intent extra. onCreate binds the views
 * and wires the buttons, fills the header from the shared static movie when its id matches the
 * extra, and then calls getData. getData's success callback parses the movie, its latest episode
 * and its seasons into the fields movie, episodeBook, moviesSeason and is_fav, refreshes the
 * views, and only then calls setContent. setContent builds a MovieUser from those same fields and
 * shows an InfoFragment. The favorite button flips is_fav and sends a request through doFav or
 * doUnFav, and the play button hands episodeBook to StreamActivity.
 */
package com.lorlaria.animein.module.movie.episode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.module.auth.LoginActivity;
import com.lorlaria.animein.module.movie.episode.adapter.MovieSeasonAdapter;
import com.lorlaria.animein.module.movie.episode.fragment.InfoFragment;
import com.lorlaria.animein.module.movie.episode.object.Episode;
import com.lorlaria.animein.module.movie.episode.object.MovieUser;
import com.lorlaria.animein.module.stream.StreamActivity;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.support.DateFormat;
import com.lorlaria.animein.support.Functionez;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.RootActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class EpisodeActivity extends RootActivity {

    /**
     * Static, so one value is shared by every instance and outlives this screen. onCreate only
     * reads it when its id equals the incoming id_movie, each successful getData overwrites it,
     * and setContent reads it after that.
     */
    public static Movie movie;
    private MovieSeasonAdapter adapterSeason;
    /**
     * getData replaces this list with a fresh one on each success, so setContent always passes the
     * list from the latest response.
     */
    private ArrayList<Movie> moviesSeason = new ArrayList<>();
    //Global Component & Variable
    private int page;
    /**
     * @params: Header
     **/
    TextView labelBroadcast, labelType, labelViews, labelFavorites, labelTitle, labelEpisode;
    /**
     * @params: Body
     **/
    TextView labelTitleDesc, labelSynonyms, labelGenre, labelDesc, labelAntiSpoiler;
    ImageView imageView;
    ImageView btnFavorite, btnShare, btnRefresh;
    LinearLayout btnPlay;
    ProgressBar progressCircle;
    String id_movie;
    String title;

    /**
     * Latest episode from the detail response, or null when the response has none. It drives both
     * the play button's visibility and the StreamActivity extras.
     */
    Episode episodeBook;
    /**
     * Mirrors the server's is_fav value after each load, and is flipped locally by the favorite
     * button before its request has any result.
     */
    Boolean is_fav;

    RecyclerView rvSeason;
    boolean isLoading;
    private TextView labelInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        is_fav = false;
        setContentView(R.layout.activity_episode);
        page = 0;
        isLoading = false;
        title = "";
        /**
         * @params: Set Fonts
         **/
        Typeface carlitoBold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        Typeface hankenBook = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");
        labelBroadcast = findViewById(R.id.labelBroadcast);
        labelType = findViewById(R.id.labelType);
        labelViews = findViewById(R.id.labelViews);
        labelFavorites = findViewById(R.id.labelFavorites);
        labelTitle = findViewById(R.id.labelTitle);
        labelEpisode = findViewById(R.id.labelEpisode);
        labelTitleDesc = findViewById(R.id.labelTitleDesc);
        labelSynonyms = findViewById(R.id.labelSynonyms);
        labelGenre = findViewById(R.id.labelGenre);
        labelDesc = findViewById(R.id.labelDesc);
        labelAntiSpoiler = findViewById(R.id.labelAntiSpoiler);
        // Hidden until the anti-spoiler setting is read near the end of onCreate.
        labelAntiSpoiler.setVisibility(View.GONE);

        imageView = findViewById(R.id.imageView);
        btnFavorite = findViewById(R.id.btnFavorite);
        btnShare = findViewById(R.id.btnShare);
        btnPlay = findViewById(R.id.btnPlay);
        progressCircle = findViewById(R.id.progressCircle);
        btnRefresh = findViewById(R.id.btnRefresh);

        LinearLayout movieMain = findViewById(R.id.movieMain);
        RelativeLayout movieDesc = findViewById(R.id.movieDesc);
        RelativeLayout movieSeason = findViewById(R.id.movieSeason);
        ImageView btnClose = findViewById(R.id.btnClose);
        ImageView btnCloseSeason = findViewById(R.id.btnCloseSeason);
        ImageView btnBack = findViewById(R.id.btnBack);
        labelInternet = findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this activity.
                finish();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the whole detail. The button hides itself so it cannot be pressed again
                // while the request runs.
                getData();
                btnRefresh.setVisibility(View.GONE);
            }
        });
        // Hide the description panel with a fade and show the main panel
        movieDesc.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The nested movieMain listener below only calls super, so the fade back in has no
                // follow-up action.
                super.onAnimationEnd(animation);
                movieDesc.setVisibility(View.GONE);
                movieMain.setVisibility(View.VISIBLE);
                movieMain.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
        // Hide the season panel with a fade and show the main panel
        movieSeason.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                movieSeason.setVisibility(View.GONE);
                movieMain.setVisibility(View.VISIBLE);
                movieMain.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
        // Repeats the startup fade. movieMain becomes visible only after the description has fully
        // faded and been removed from layout.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // method to close description
                movieDesc.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        movieDesc.setVisibility(View.GONE);
                        movieMain.setVisibility(View.VISIBLE);
                        movieMain.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                    }
                });
            }
        });

        // Same fade-out, fade-in sequence as btnClose, but for the season panel.
        btnCloseSeason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movieSeason.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        movieSeason.setVisibility(View.GONE);
                        movieMain.setVisibility(View.VISIBLE);
                        movieMain.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                    }
                });
            }
        });

        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored USER_ID of 0 is treated as logged out. The user then gets the login
                // modal instead of a favorite change.
                if(SessionManager.getInt(getContext(), "USER_ID") == 0) {
                    final LoginModal loginModal = new LoginModal(EpisodeActivity.this);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // LoginActivity opens only when the modal reports isOk on dismissal.
                            // Any other dismissal leaves the user on this screen.
                            if (loginModal.isOk()) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    loginModal.show();
                } else {
                    // The icon and is_fav change at once, in the same click. doFav and doUnFav
                    // pass no callbacks, so nothing here looks at the request's outcome
                    // afterwards.
                    if (is_fav == true) {
                        doUnFav();
                        btnFavorite.setImageResource(R.drawable.ic_movie_fav);
                        is_fav = false;
                    } else {
                        doFav();
                        btnFavorite.setImageResource(R.drawable.ic_movie_fav_a);
                        is_fav = true;
                    }
                }

            }
        });
        //capture screenshout and create share functionalized
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the contentShare view as a bitmap and writes it to animein_share.png. A
                // null file from storeBitmap means it could not be saved, and a toast is shown
                // instead of the share sheet.
                Bitmap bitmap = Functionez.getBitmapScreenShot(findViewById(R.id.contentShare));
                File finalFile = Functionez.storeBitmap(bitmap, "animein_share.png", EpisodeActivity.this);

                if (finalFile != null)
                    Functionez.shareImage(finalFile, EpisodeActivity.this);
                else
                    Toast.makeText(EpisodeActivity.this, "Maaf fitur share belum shiap", Toast.LENGTH_SHORT).show();
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play button is only made visible when getData found an episode. This null
                // check still guards clicks that come before or between loads.
                if (episodeBook != null) {
                    Intent intent = new Intent(EpisodeActivity.this, StreamActivity.class);
                    intent.putExtra("id", episodeBook.getId());
                    intent.putExtra("index", episodeBook.getIndex());
                    intent.putExtra("title", episodeBook.getTitle());
                    // The raw image: StreamActivity builds a new Episode from it, whose getImage() transforms it once.
                    intent.putExtra("image", episodeBook.getImage_raw());
                    intent.putExtra("view", episodeBook.getViews());
                    intent.putExtra("key_time", episodeBook.getKey_time());
                    intent.putExtra("id_movie", episodeBook.getId_movie());
                    intent.putExtra("movie_title", episodeBook.getMovie_title());
                    startActivity(intent);
                }
            }
        });

        // Titles use the bold face and the counts and body text use the book face. labelEpisode
        // and labelAntiSpoiler keep the layout's font.
        labelBroadcast.setTypeface(carlitoBold);
        labelType.setTypeface(carlitoBold);
        labelViews.setTypeface(hankenBook);
        labelFavorites.setTypeface(hankenBook);
        labelTitle.setTypeface(hankenBook);

        labelTitleDesc.setTypeface(hankenBook);
        labelSynonyms.setTypeface(hankenBook);
        labelGenre.setTypeface(hankenBook);
        labelDesc.setTypeface(hankenBook);

        /**
         @params: Set Main Data
         - Get Intent and set data on UI-desain
         **/
        Intent intent = getIntent();
        // May be null if the extra is missing. Objects.equals below then only matches a cached
        // movie whose id is also null.
        id_movie = intent.getStringExtra("id_movie");

        try {
            // If the static movie is null, movie.getId() throws and the catch hides the header
            // instead. A null type, status or cover also throws here, after some labels have
            // already been set.
            if (Objects.equals(id_movie, movie.getId())) {
                labelTitle.setText(movie.getTitle());
                title = movie.getTitle();
                labelTitleDesc.setText(movie.getTitle());
                labelDesc.setText(movie.getSynopsis());
                labelSynonyms.setText(movie.getSynonyms());
                labelGenre.setText(movie.getGenre());

                // "Unknown" is compared ignoring case, so "UNKNOWN" also hides the type label.
                if (!movie.getType().equalsIgnoreCase("Unknown")) {
                    labelType.setText(movie.getType());
                } else {
                    labelType.setVisibility(View.GONE);
                }
                if (!movie.getStatus().equalsIgnoreCase("unknown")) {
                    labelBroadcast.setText(movie.getStatus());
                } else {
                    labelBroadcast.setVisibility(View.GONE);
                }
                labelViews.setText(movie.getViews() + " views");
                labelFavorites.setText(movie.getFavorites() + " favorites");

                // Only an exactly empty cover string falls back to the poster here. getData also
                // treats a null or whitespace-only cover as empty, so " " loads the cover here but
                // the poster after the reload.
                if (movie.getImage_cover().equalsIgnoreCase("")) {
                    new PicassoImageLoadingService(getApplicationContext())
                            .loadImage(movie.getImage_poster(), imageView);
                } else {
                    new PicassoImageLoadingService(getApplicationContext())
                            .loadImage(movie.getImage_cover(), imageView);
                }
            }

            // Always hidden until getData succeeds, even after a cached prefill, because the
            // favorite state and the episode come only from the response.
            btnFavorite.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
        } catch (Exception e) {
            // Fallback when the cached prefill fails: the header rows are hidden until getData
            // shows them again.
            labelBroadcast.setVisibility(View.GONE);
            labelType.setVisibility(View.GONE);
            btnFavorite.setVisibility(View.GONE);
            labelViews.setVisibility(View.GONE);
            labelFavorites.setVisibility(View.GONE);
            labelTitle.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
        }

        // The loading indicator is handed to the showLoading and hideLoading callbacks that
        // getData passes.
        progressCircle.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.GONE);
        /**
         @params: Set Season Data
         **/

        rvSeason = findViewById(R.id.listMovieSeason);
        rvSeason.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));

        // Starts with the empty moviesSeason list. getData swaps in a new adapter rather than
        // filling this one.
        adapterSeason = new MovieSeasonAdapter(moviesSeason);
        rvSeason.setAdapter(adapterSeason);

        // Replaces the plain manager set above. checkLayoutParams is used to force each item's
        // width to the list width minus 125 px, e.g. 1080 becomes 955, so items are narrower than
        // the list. Returning true accepts the altered params as they are.
        rvSeason.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                lp.width = getWidth() - 125;
                return true;
            }
        });

        // Reads the anti-spoiler preference once per onCreate. A later change to the setting is
        // only seen when the activity is recreated.
        boolean anti_spoiler = SessionManager.getBool(getContext(), "SETTING_ANTI_SPOILER_ID");
        if (anti_spoiler) {
            labelAntiSpoiler.setVisibility(View.VISIBLE);
        } else {
            labelAntiSpoiler.setVisibility(View.GONE);
        }
        // Called last, so all views, listeners and the season adapter exist before any response
        // can arrive and touch them.
        getData();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts a fixed key and value into the bundle before the superclass saves its state.
        // Nothing in this class reads it back.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Must run only after getData has set movie, is_fav, episodeBook and moviesSeason, because
     * MovieUser copies all of them. A null static movie would throw on the first getter.
     */
    public void setContent() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();

        MovieUser movieUser = new MovieUser(
                EpisodeActivity.movie.getId(),
                EpisodeActivity.movie.getTitle(),
                EpisodeActivity.movie.getSynopsis(),
                EpisodeActivity.movie.getSynonyms(),
                EpisodeActivity.movie.getImage_poster(),
                EpisodeActivity.movie.getImage_cover(),
                EpisodeActivity.movie.getType(),
                EpisodeActivity.movie.getYear(),
                EpisodeActivity.movie.getDay(),
                EpisodeActivity.movie.getStatus(),
                EpisodeActivity.movie.getViews(),
                EpisodeActivity.movie.getFavorites(),
                EpisodeActivity.movie.getGenre(),
                EpisodeActivity.movie.getStudio(),
                EpisodeActivity.movie.getAired_start(),
                EpisodeActivity.movie.getAired_end(),
                is_fav,
                episodeBook,
                moviesSeason
        );

        Intent intent = getIntent();
        // The trailer and discussion flags are true only for "Y" in any case. A missing extra
        // counts as false, while admin_check is passed through unchanged, null included.
        String is_trailer = intent.getStringExtra("is_trailer");
        String is_discussion = intent.getStringExtra("is_discussion");

        String admin_check = intent.getStringExtra("admin_check");

        InfoFragment fragment = InfoFragment.newInstance(movieUser, (is_trailer != null && is_trailer.equalsIgnoreCase("Y")), admin_check, (is_discussion != null && is_discussion.equalsIgnoreCase("Y")));
        // Committed allowing state loss, so a response that arrives after the state is saved
        // does not make the fragment manager throw.
        trans.replace(R.id.content, fragment);

        trans.commitAllowingStateLoss();
    }

    /**
     * Sends the movie-detail request for id_movie with an empty parameter map. renderAppError is
     * given to forActivity, the success lambda comes next, and showLoading and hideLoading are the
     * last two callbacks.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();

        com.lorlaria.animein.network.core.NetCaller.forActivity(this, this, this::renderAppError)
                .enqueue(
                com.lorlaria.animein.network.core.ApiHub.movie().movieDetail(id_movie, params),
                envelope -> {
                    JsonObject data = com.lorlaria.animein.network.core.EnvelopeUtils.dataObj(envelope.data);
                    // Without a data object the callback stops early, so every view, field and the
                    // fragment keep their previous values.
                    if (data == null) return;

                    JsonObject movieObj = com.lorlaria.animein.network.core.JsonHelpers.objFlexible(data, "movie");
                    // The static movie is replaced before any field is read from it, so setContent
                    // at the end sees this response. Only is_fav_state guards against a missing
                    // movie object.
                    movie = com.lorlaria.animein.network.mapper.MovieMapper.toMovie(movieObj);
                    // is_fav counts as set only when its value is 1. A missing key defaults to 0,
                    // which means not a favorite.
                    boolean is_fav_state = movieObj != null && com.lorlaria.animein.network.core.JsonHelpers.iFlex(movieObj, "is_fav", 0) == 1;

                    String name = movie.getTitle();
                    String synopsis = movie.getSynopsis();
                    String synonyms = movie.getSynonyms();
                    String image_poster = movie.getImage_poster();
                    String image_cover = movie.getImage_cover();
                    String type = movie.getType();
                    String status = movie.getStatus();
                    String views = movie.getViews();
                    String favorites = movie.getFavorites();
                    String genre = movie.getGenre();
                    String aired_start = movie.getAired_start();
                    String aired_end = movie.getAired_end();

                    // Cleared first, so a response without an episode also removes the one from an
                    // earlier load and hides the play button.
                    episodeBook = null;
                    JsonObject episodeObj = com.lorlaria.animein.network.core.JsonHelpers.objFlexible(data, "episode");
                    if (episodeObj != null) {
                        // The episode is given the movie title parsed above, which later goes to
                        // StreamActivity as movie_title.
                        episodeBook = com.lorlaria.animein.network.mapper.EpisodeMapper.toEpisodeWithMovieTitle(episodeObj, name);
                    }

                    ArrayList<Movie> seasonList = new ArrayList<>();
                    JsonArray seasonArr = com.lorlaria.animein.network.core.JsonHelpers.arrFlexible(data, "season");
                    // Each season entry is mapped like a movie, and its "season" string,
                    // defaulting to "", is added on top.
                    com.lorlaria.animein.network.core.JsonHelpers.forEachObj(seasonArr, seasonObj -> {
                        Movie obj = com.lorlaria.animein.network.mapper.MovieMapper.toMovie(seasonObj);
                        obj.setSeason(com.lorlaria.animein.network.core.JsonHelpers.str(seasonObj, "season", ""));
                        seasonList.add(obj);
                    });

                    // Map UI from parsed values
                    labelTitle.setText(name);
                    labelTitleDesc.setText(name);
                    labelDesc.setText(synopsis);
                    labelSynonyms.setText(synonyms);
                    // The literal comes first, so a null type does not throw and is shown rather
                    // than hidden. The label is made visible again here because the prefill may
                    // have hidden it.
                    if (!"Unknown".equalsIgnoreCase(type)) {
                        labelType.setText(type);
                        labelType.setVisibility(View.VISIBLE);
                    } else {
                        labelType.setVisibility(View.GONE);
                    }

                    if ("unknown".equalsIgnoreCase(status)) {
                        labelBroadcast.setVisibility(View.GONE);
                    } else {
                        labelBroadcast.setText(status);
                        labelBroadcast.setVisibility(View.VISIBLE);

                        // A "waiting" status also shows labelInternet with the formatted
                        // aired_start date. Other statuses leave that label as it was, which
                        // starts hidden.
                        if ("waiting".equalsIgnoreCase(status)) {
                            labelInternet.setVisibility(View.VISIBLE);
                            labelInternet.setText("BEYUM RESMI TAYANG  |  " + DateFormat.simple(aired_start));
                        }
                    }

                    labelViews.setText(views + " views");
                    labelFavorites.setText(favorites + " favorites");
                    // Adds a space after each comma for display, e.g. "Action,Comedy" becomes
                    // "Action, Comedy". A null genre would throw here.
                    labelGenre.setText(genre.replace(",", ", "));

                    is_fav = is_fav_state;
                    if (is_fav_state) {
                        btnFavorite.setImageResource(R.drawable.ic_movie_fav_a);
                    } else {
                        btnFavorite.setImageResource(R.drawable.ic_movie_fav);
                    }

                    // Uses the poster when the cover is null, empty or whitespace only, otherwise
                    // the cover.
                    if (image_cover == null || image_cover.trim().isEmpty()) {
                        new PicassoImageLoadingService(getApplicationContext()).loadImage(image_poster, imageView);
                    } else {
                        new PicassoImageLoadingService(getApplicationContext()).loadImage(image_cover, imageView);
                    }

                    moviesSeason = seasonList;
                    // A new adapter over the new list, set on the RecyclerView, which keeps the
                    // custom layout manager from onCreate.
                    adapterSeason = new MovieSeasonAdapter(moviesSeason);
                    rvSeason.setAdapter(adapterSeason);
                    adapterSeason.notifyDataSetChanged();

                    if (episodeBook != null) {
                        // Shows the episode's index, e.g. index 12 gives "ep 12".
                        labelEpisode.setText("ep " + episodeBook.getIndex());
                        btnPlay.setVisibility(View.VISIBLE);
                    } else {
                        btnPlay.setVisibility(View.GONE);
                    }

                    // Restores the header rows that the prefill or its catch block hid.
                    btnFavorite.setVisibility(View.VISIBLE);
                    labelViews.setVisibility(View.VISIBLE);
                    labelFavorites.setVisibility(View.VISIBLE);
                    labelTitle.setVisibility(View.VISIBLE);

                    // Last step, because the fragment is built from the fields assigned above.
                    setContent();
                },
                () -> showLoading(),
                () -> hideLoading()
        );
    }
    // End method get Movie detail

    // Method Add Favorites
    private void doFav() {
        // The request carries only id_movie. The server call runs with no success, start or finish
        // callbacks, so is_fav and the icon are left as the click set them.
        Map<String, String> params = new HashMap<>();
        params.put("id_movie", id_movie);

        com.lorlaria.animein.network.core.NetCaller.forActivity(this, this, this::renderAppError)
                .enqueue(
                com.lorlaria.animein.network.core.ApiHub.user().userFavoriteDo(params),
                null, null, null
        );
    }
    // End method Add Favorites

    // Method Un Favorites
    private void doUnFav() {
        // Mirror of doFav, using the unfavorite endpoint with the same single id_movie parameter
        // and no callbacks.
        Map<String, String> params = new HashMap<>();
        params.put("id_movie", id_movie);

        com.lorlaria.animein.network.core.NetCaller.forActivity(this, this, this::renderAppError)
                .enqueue(
                com.lorlaria.animein.network.core.ApiHub.user().userFavoriteUn(params),
                null, null, null
        );
    }
    // End method Un Favorites


}
