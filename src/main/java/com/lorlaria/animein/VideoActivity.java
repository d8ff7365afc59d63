/*
 * Plays one episode and shows its comments. onCreate wires the views, then setEpisodeLoading
 * starts two AsyncTasks together: getData fetches the episode and its server list, and getComment
 * fetches the first comment page. getData passes its results to setEpisodeInfo and
 * setEpisodeServer. setEpisodeServer either picks the first "direct" server or opens the server
 * picker; extractServer resolves the stream address and linkServer plays it, opens it outside the
 * app, or shows the error state. Once a stream is ready, streamingOnGoing posts activity requests
 * and, for a logged-in user, starts a reward timer. The page, isLoading, sort and episode fields
 * are shared between the listeners and the inner tasks.
 */
package com.lorlaria.animein;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lorlaria.animein.adapter.StreamAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.modal.VideoDownloadModal;
import com.lorlaria.animein.modal.VideoReportModal;
import com.lorlaria.animein.module.auth.LoginActivity;
import com.lorlaria.animein.module.movie.episode.EpisodeActivity;
import com.lorlaria.animein.module.movie.episode.object.Episode;
import com.lorlaria.animein.module.movie.image.object.MovieCover;
import com.lorlaria.animein.module.movie.image.object.MoviePoster;
import com.lorlaria.animein.module.stream.Source;
import com.lorlaria.animein.module.stream.adapter.ServerAdapter;
import com.lorlaria.animein.module.stream.object.Video;
import com.lorlaria.animein.object.Comment;
import com.lorlaria.animein.support.AdsBanner;
import com.lorlaria.animein.support.EkoVideoPlayer;
import com.lorlaria.animein.support.Keyboard;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.RootActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * State lives in fields that the click listeners and the inner AsyncTasks read and write; all of
 * this happens on the main thread, except doInBackground. getData, doComment and the reward
 * request read fields such as episode or streamType when their background step runs, not when they
 * were created. getComment, doBook, doHistory and doStream instead take the episode id as an
 * argument.
 */
public class VideoActivity extends RootActivity {

    /**
     * Static because the static NotificationItem has no activity reference and still needs the
     * accent colour. onCreate fills it from R.color.main before any notification item can be
     * built; until then it is 0.
     */
    public static int color;
    /**
     * Passed to NotificationListener's super constructor, which uses it to track one notification
     * item per download task id.
     */
    private final FileDownloadNotificationHelper<NotificationItem> notificationHelper = new FileDownloadNotificationHelper<>();
    /**
     * Ends with the path separator so a file name can be appended directly.
     */
    private final String savePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator;
    /**
     * Must be the same id as the channel registered in onCreate, because NotificationItem builds
     * its notifications on this channel on Android O and later.
     */
    private final String channelId = "filedownloader_channel";
    /**
     * episodeNext is null when there is no following episode; every branch that shows btnNext
     * checks it first.
     */
    private Episode episode, episodeNext;
    private NotificationListener listener;
    private SwipeRefreshLayout swipeLayout;
    private String url = "";
    TextView labelEpisode, labelDate, labelViews, labelServer, labelServerDesc, labelLoading, labelInternet;
    GifImageView animationPokeBig, animationPokeSmall;
    ImageView btnSetting, btnDownload, btnNext, btnServerReport, btnServerClose;
    LinearLayout btnClose, bgComment;
    RecyclerView rv, rvServer;
    RelativeLayout loadingCover, contentServer;
    String movieTitle, sort, streamType, link;
    VideoView videoPlayer;
    FloatingActionButton fab;
    StreamAdapter adapter;
    ServerAdapter serverAdapter;
    LinearLayout contentSend, contentComment;
    EditText edComment;
    /**
     * commentOpen is true only while the comment input panel is shown; onBackPressed uses it to
     * decide whether back closes the panel or the screen.
     */
    boolean commentOpen, onSend;
    /**
     * Set by the scroll listener before it requests a page and cleared by getComment.onPostExecute
     * whether or not the request succeeded, so only one scroll-triggered page load runs at a time.
     */
    boolean isLoading;
    /**
     * Boxed, but onCreate assigns it from getBooleanExtra with a default of false, so it holds a
     * value before the back button can be pressed.
     */
    Boolean isFromHistory;
    /**
     * Reward timer for the current stream; streamingOnGoing cancels the previous one before
     * replacing it, and onDestroy cancels the last one.
     */
    CountDownTimer countDownTimer;
    /**
     * The list bound to StreamAdapter. getComment replaces this reference for page 0 and then
     * builds a new adapter, because the old adapter would still hold the previous list.
     */
    ArrayList<Comment> comments = new ArrayList<>();
    ArrayList<Video> videos = new ArrayList<>();
    /**
     * Index of the next comment page to request. 0 means reload from the start, and getComment
     * sets it to the loaded page plus one.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // The banner loads only for non-pro users whose dateFreeAds is empty; in every other case
        // the container is hidden, so it takes no space.
        if (!SessionManager.pro && SessionManager.dateFreeAds.equalsIgnoreCase("")) {
            AdsBanner.getAds(this, (ViewGroup) findViewById(R.id.adsBanner));
        } else {
            findViewById(R.id.adsBanner).setVisibility(View.GONE);
        }

        onSend = false;
        // Comments start sorted by "top"; sortComment switches between "top" and "new", and a
        // posted comment forces "new".
        sort = "top";
        commentOpen = false;

        page = 0;
        isLoading = false;

        Typeface semibold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");
        Typeface light = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");

        // Must run before any NotificationItem is constructed, since the static color is read in
        // its constructor.
        color = getResources().getColor(R.color.main);

        // The constructor calls activity.get() right away, so it has to be created while this
        // activity is alive, as it is here.
        listener = new NotificationListener(new WeakReference<VideoActivity>(this), channelId);
        // Registers the channel under the same id that NotificationItem uses on Android O and
        // later.
        Utils.createNotificationChannel(channelId, "Filedownloader", getApplicationContext());

        // Turns off every StrictMode thread check for this thread, so blocking work such as
        // network or disk access on it is not flagged.
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        labelLoading = findViewById(R.id.labelLoading);
        labelLoading.setTypeface(semibold);

        animationPokeBig = findViewById(R.id.loadingAnimationBig);
        animationPokeSmall = findViewById(R.id.loadingAnimationSmall);

        loadingCover = findViewById(R.id.loadingCover);
        labelEpisode = findViewById(R.id.labelEpisode);
        labelDate = findViewById(R.id.labelDate);
        labelViews = findViewById(R.id.labelViews);

        ImageView btnBack = findViewById(R.id.btnBack);
        btnClose = (LinearLayout) findViewById(R.id.btnClose);

        labelEpisode.setTypeface(semibold);

        labelDate.setTypeface(regular);
        labelViews.setTypeface(regular);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coming from history, the back button opens the movie's EpisodeActivity after
                // clearing the static EpisodeActivity.movie, then closes this screen. Otherwise it
                // only closes this screen.
                if (isFromHistory) {
                    Intent intent = new Intent(VideoActivity.this, EpisodeActivity.class);
                    intent.putExtra("id_movie", episode.getId_movie());
                    EpisodeActivity.movie = null;
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        contentComment = (LinearLayout)findViewById(R.id.contentComment);
        bgComment = (LinearLayout) findViewById(R.id.bgComment);
        edComment = (EditText) findViewById(R.id.edComment);

        edComment.setTypeface(light);

        edComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The panel has two fixed heights: header for zero or one line of text, and
                // header_max for two or more. For example, typing a second line switches the
                // height to header_max, and deleting it switches back.
                int lines = edComment.getLineCount();
                if (lines == 1 || lines == 0) {
                    contentComment.getLayoutParams().height = (int) getResources().getDimension(R.dimen.header);
                    contentComment.requestLayout();
                } else {
                    contentComment.getLayoutParams().height = (int) getResources().getDimension(R.dimen.header_max);
                    contentComment.requestLayout();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Closes the panel and clears its text, which are the same steps onBackPressed takes while
        // the panel is open.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentComment.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.GONE);
                bgComment.setVisibility(View.GONE);
                Keyboard.hide(VideoActivity.this, edComment);
                commentOpen = false;
                edComment.setText("");
            }
        });

        labelInternet = findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));
        // This first listener only stops the spinner. setEpisodeServer replaces it once the server
        // list arrives, so pulling to refresh does something only after that.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeLayout.setRefreshing(false);
            }
        });

        rv = (RecyclerView) findViewById(R.id.listItem);

        // A grid with a single column behaves as a vertical list; the scroll listener below relies
        // on its findLastCompletelyVisibleItemPosition.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);

        rv.setLayoutManager(mLayoutManager);
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), DividerItemDecoration.VERTICAL));

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Requests the next page only when no load is running, the count is a whole number
                // of 30-comment pages, and the last comment is fully visible. For example, 30
                // comments with item 29 fully visible loads page 1, while 45 comments (45 % 30 =
                // 15) never load more. An empty list also passes, since the layout manager reports
                // -1 when nothing is shown, which equals 0 - 1.
                if (!isLoading) {
                    if (comments.size() % 30 == 0) {
                        if (mLayoutManager != null && mLayoutManager.findLastCompletelyVisibleItemPosition() == comments.size() - 1) {
                            isLoading = true;
                            // Uses the current sort, so pages loaded later follow whatever order
                            // sortComment or doComment last set.
                            new VideoActivity.getComment().execute(episode.getId(), sort);
                        }
                    }
                }
            }
        });


        fab = (FloatingActionButton)findViewById(R.id.fab);
        // Opens the input panel, hides the floating button and focuses the field with the keyboard
        // up; commentOpen lets back close the panel.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentComment.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
                bgComment.setVisibility(View.VISIBLE);
                edComment.setActivated(true);
                edComment.requestFocus();
                Keyboard.show(VideoActivity.this);
                commentOpen = true;
            }
        });

        ImageView btnSend = (ImageView) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Verify User
                if(SessionManager.getInt(getContext(), "USER_ID") == 0){
                    final LoginModal loginModal = new LoginModal(VideoActivity.this);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(loginModal.isOk()){
                                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(loginIntent);
                            }
                        }
                    });
                    loginModal.show();
                }else{
                    // The text is cleared only by doComment on success, so text that failed to
                    // post stays in the field after the panel closes.
                    new VideoActivity.doComment().execute(edComment.getText().toString());
                }
                // The panel closes whichever branch ran, but unlike btnClose this path does not
                // clear the text.
                contentComment.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.GONE);
                bgComment.setVisibility(View.GONE);
                Keyboard.hide(VideoActivity.this, edComment);
                commentOpen = false;
            }
        });

        videoPlayer = findViewById(R.id.videoPlayer);
        // The player factory has to be set before any URL is given to the player in streaming.
        videoPlayer.setPlayerFactory(ExoMediaPlayerFactory.create());

        btnDownload = findViewById(R.id.btnDownload);
        // Hidden until streaming shows it and attaches the resolved stream URL; this empty
        // listener is replaced at that point.
        btnDownload.setVisibility(View.GONE);

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnNext = findViewById(R.id.btnNext);
        btnNext.setVisibility(View.GONE);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // episodeNext is cleared before setEpisodeLoading, so the next button stays hidden
                // until getData reports the following episode for the new one.
                if (episodeNext != null) {
                    videoPlayer.pause();
                    episode = episodeNext;
                    episodeNext = null;
                    setEpisodeLoading(episode, episodeNext);
                }
            }
        });

        // A clickable cover takes the touch events itself, so taps while loading do not reach the
        // player or buttons underneath.
        loadingCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        Intent intent = getIntent();
        // Built only from intent extras, so missing extras become null fields. getData later
        // replaces this object with the server's copy of the episode.
        episode = new Episode(
                intent.getStringExtra("id"),
                intent.getStringExtra("index"),
                intent.getStringExtra("title"),
                intent.getStringExtra("image"),
                intent.getStringExtra("view"),
                intent.getStringExtra("key_time"),
                false, false,
                intent.getStringExtra("id_movie"));
        episode.setMovie_title(intent.getStringExtra("movie_title"));

        movieTitle = intent.getStringExtra("movie_title");

        isFromHistory = intent.getBooleanExtra("history", false);

        rvServer = (RecyclerView) findViewById(R.id.listServer);

        labelServer = findViewById(R.id.labelServer);
        labelServerDesc = findViewById(R.id.labelServerDesc);
        btnServerClose = findViewById(R.id.btnServerClose);
        btnServerReport = findViewById(R.id.btnServerReport);
        contentServer = findViewById(R.id.contentServer);

        labelServer.setTypeface(semibold);
        labelServerDesc.setTypeface(semibold);

        btnServerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateContent(false, contentServer);
            }
        });

        btnServerReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report is tied to the current episode id. A confirmed report hides the
                // button until streamingReady shows it again for the next stream.
                final VideoReportModal videoReportModal = new VideoReportModal(VideoActivity.this, episode.getId(), VideoActivity.this);
                videoReportModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (videoReportModal.isOk()) {
                            btnServerReport.setVisibility(View.GONE);
                        }
                    }
                });
                videoReportModal.show();
            }
        });

        btnSetting = findViewById(R.id.btnSetting);

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the server panel by its current visibility, fading it in or out.
                if (contentServer.getVisibility() == View.VISIBLE) {
                    animateContent(false, contentServer);
                } else {
                    animateContent(true, contentServer);
                }
            }
        });

        // The first load has no next episode; getData supplies it through setEpisodeInfo.
        setEpisodeLoading(episode, null);

    }

    /**
     * When showing, the view is made visible before the fade so the fade-in can be seen. When
     * hiding, it becomes GONE only in onAnimationEnd after 300 ms, so during the fade it still
     * takes space and clicks.
     */
    public void animateContent(final boolean show, final View view) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        view.animate()
                .alpha(show ? 1.0f : 0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!show) {
                            view.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Switches between "top" and "new", resets page to 0 and reloads from page 0, then names the
     * new order in a snackbar. It does not set isLoading, so a scroll-triggered load can run at
     * the same time; getComment's reqPage check drops a stale later page.
     */
    public void sortComment() {
        page = 0;
        String type = "";
        if (sort.equalsIgnoreCase("top")) {
            sort = "new";
            type = "Terbaru";
        } else {
            sort = "top";
            type = "Terbaik";
        }

        new VideoActivity.getComment().execute(episode.getId(), sort);

        final TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), "Mengurutkan Komentar " + type, TSnackbar.LENGTH_SHORT);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Stops the current playback and puts up the loading cover with one of two animations;
     * nextInt(2) picks each one half the time. setEpisodeInfo must run before the two tasks,
     * because getData and getComment read this.episode, which it assigns.
     */
    public void setEpisodeLoading(Episode episode, Episode episodeNext) {

        videoPlayer.release();

        Random rd = new Random();
        if (rd.nextInt(2) == 0) {
            animationPokeSmall.setVisibility(View.VISIBLE);
            animationPokeBig.setVisibility(View.GONE);
        } else {
            animationPokeBig.setVisibility(View.VISIBLE);
            animationPokeSmall.setVisibility(View.GONE);
        }
        loadingCover.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        btnSetting.setVisibility(View.GONE);
        btnDownload.setVisibility(View.GONE);

        setEpisodeInfo(episode, episodeNext);

        new getData().execute();
        // page is reset before getComment is created, because its onPreExecute copies page into
        // reqPage.
        page = 0;
        new getComment().execute(this.episode.getId(), sort);

    }

    /**
     * Stores both episodes, fills the labels, and builds a new player controller each time, with a
     * prepare view whose thumbnail is the episode image.
     */
    private void setEpisodeInfo(Episode episode, Episode episodeNext) {
        this.episode = episode;
        this.episodeNext = episodeNext;

        labelEpisode.setText(episode.getTitle());
        labelDate.setText(episode.getKey_time());
        labelViews.setText(episode.getViews() + " views");

        EkoVideoPlayer controller = new EkoVideoPlayer(this);
        PrepareView prepareView = new PrepareView(this);
        ImageView thumb = prepareView.findViewById(R.id.thumb);
        PicassoImageLoadingService imageService = new PicassoImageLoadingService(this);
        imageService.loadImage(episode.getImage(), thumb);
        controller.addDefaultControlComponent(episode.getTitle(), false);
        controller.addControlComponent(prepareView);

        videoPlayer.setVideoController(controller);

    }

    /**
     * The refresh listener holds on to this server list. If the list is empty, pulling to refresh
     * reloads the whole episode; otherwise it reloads only comments from page 0.
     */
    private void setEpisodeServer(final ArrayList<Video> server) {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (server.size() == 0) {
                    setEpisodeLoading(episode, episodeNext);
                } else {
                    page = 0;
                    new VideoActivity.getComment().execute(episode.getId(), sort);
                }
            }
        });

        rvServer.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        Video init = null;
        serverAdapter = new ServerAdapter(server);
        rvServer.setAdapter(serverAdapter);

        // Open Init Direct Server
        for (int i = 0; i < server.size(); i++) {
            if (server.get(i).getType().equalsIgnoreCase("direct")) {
                init = server.get(i);
                serverAdapter.setIndex(i);
                serverAdapter.notifyDataSetChanged();
                break;
            }
        }

        btnServerClose.setVisibility(View.VISIBLE);

        if (init != null) {
            labelServer.setText("Pilih Server");
            extractServer(init);
        } else {

            // If there are servers but none is direct, the picker opens without a close button and
            // with the player and cover hidden, so the user has to choose a server. An empty list
            // goes to the error state instead.
            if (server.size() > 0) {

                if (episodeNext != null) {
                    btnNext.setVisibility(View.VISIBLE);
                } else {
                    btnNext.setVisibility(View.GONE);
                }
                videoPlayer.setVisibility(View.INVISIBLE);
                loadingCover.setVisibility(View.INVISIBLE);
                btnServerClose.setVisibility(View.GONE);

                animateContent(true, contentServer);

                labelServer.setText("Pilih Server");

            } else {
                streamingError();
            }

        }

    }

    /**
     * Resets the player and controls before each attempt. Direct links are resolved in the
     * background by doExtractServer. Any other type uses its link as the final URL and goes
     * straight to linkServer on this thread.
     */
    public void extractServer(Video result) {

        videoPlayer.release();
        loadingCover.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        btnSetting.setVisibility(View.GONE);
        btnDownload.setVisibility(View.GONE);
        labelInternet.setVisibility(View.GONE);

        if (result.getType().equalsIgnoreCase("direct")) {
            animateContent(false, contentServer);
            new VideoActivity.doExtractServer().execute(result);
        } else {
            result.setFinal_url(result.getLink());
            linkServer(result);
        }

        // streamType is sent with every reward request; doReward reads it when its background step
        // runs.
        streamType = result.getType();

    }

    /**
     * A null video or an empty final URL shows the error state. With a URL, "direct" plays in the
     * app, "web" opens outside it, and any other type only shows the controls. In each of the
     * three cases streamingOnGoing is still called.
     */
    private void linkServer(Video return_link) {
        if (return_link != null) {
            if (!return_link.getFinal_url().equalsIgnoreCase("")) {
                streamingReady();
                if (return_link.getType().equalsIgnoreCase("direct")) {
                    streaming(return_link.getFinal_url());
                } else {
                    if (return_link.getType().equalsIgnoreCase("web")) {
                        streamingWeb(return_link.getFinal_url());
                    }
                }
                streamingOnGoing();
            } else {
                streamingError();
            }
        } else {
            streamingError();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle: paused when the screen leaves the foreground
        // and resumed when it returns.
        videoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops reward requests after the screen is gone.
        videoPlayer.release();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // While the input panel is open, back closes the panel and clears its text instead of
        // leaving the screen.
        if (!commentOpen) {
            // The activity only closes when the player does not handle back itself.
            if (!videoPlayer.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            try {
                contentComment.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.GONE);
                bgComment.setVisibility(View.GONE);
                Keyboard.hide(this, edComment);
                commentOpen = false;
                edComment.setText("");
            } catch (Exception e) {

            }
        }
    }

    /**
     * The download listener keeps this same resolved URL, so a download fetches what is playing.
     * Errors from the player calls are only logged.
     */
    public void streaming(final String url) {
        try {
            videoPlayer.setVisibility(View.VISIBLE);
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    directDownload(url);
                }
            });
            videoPlayer.setUrl(url);
            videoPlayer.start();

        } catch (Exception e) {
            Log.e("VIDEO", e.getMessage());
        }
    }

    public void directDownload(final String url) {
        // Same login rule as sending a comment: a USER_ID of 0 offers the login screen; otherwise
        // the download dialog gets the episode and URL.
        if (SessionManager.getInt(getContext(), "USER_ID") == 0) {
            final LoginModal loginModal = new LoginModal(VideoActivity.this);
            loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (loginModal.isOk()) {
                        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(loginIntent);
                    }
                }
            });
            loginModal.show();
        } else {
            new VideoDownloadModal(VideoActivity.this, episode, url).show();
        }
    }

    /**
     * Called once a final URL exists. It removes the loading cover and shows the settings and
     * report buttons, and the next button only if a next episode is known.
     */
    public void streamingReady() {
        loadingCover.setVisibility(View.INVISIBLE);
        btnSetting.setVisibility(View.VISIBLE);
        btnServerReport.setVisibility(View.VISIBLE);
        if (episodeNext != null) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.GONE);
        }
    }

    public void streamingOnGoing() {
        // The favorite and history posts and the reward timer run only for a logged-in user; the
        // episode updater request below runs for everyone.
        if (SessionManager.getInt(getContext(), "USER_ID") != 0) {
            new VideoActivity.doBook().execute(episode.getId());
            new VideoActivity.doHistory().execute(episode.getId());
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // A 20-minute timer that ticks every 5 minutes. The first tick comes right after
            // start, so the first report sends minutes "0", and each later tick adds 5 (0, 5, 10,
            // ...). count belongs to this timer instance, so a new stream starts again at 0.
            countDownTimer = new CountDownTimer(20 * 60000, 5 * 60000) {
                int count = 0;

                public void onTick(long millisUntilFinished) {
                    new VideoActivity.doReward().execute(String.valueOf(count));
                    count = count + 5;
                }

                public void onFinish() {

                }
            }.start();

        }

        new VideoActivity.doStream().execute(episode.getId());
    }

    /**
     * Leaves the next and settings buttons usable so the user can switch server, report, or move
     * on. The player and cover are hidden and the label asks for a report or another server.
     */
    public void streamingError() {
        if (episodeNext != null) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.GONE);
        }
        btnSetting.setVisibility(View.VISIBLE);
        animateContent(false, contentServer);

        labelServer.setText("Laporkan Kerusakan atau Ganti Server");

        videoPlayer.setVisibility(View.INVISIBLE);
        loadingCover.setVisibility(View.INVISIBLE);

        HttpHandler.setErrorMessage(labelInternet, 2, "Gagal memuat video, silahkan laporkan pada Admin");

    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException when no app can handle it.
     */
    public void streamingWeb(final String url) {
        btnDownload.setVisibility(View.GONE);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(sendIntent);

    }

    /**
     * Blocks the caller until the image is downloaded. It returns null on any IOException, and
     * decodeStream also returns null for data it cannot decode. The stream is closed by
     * try-with-resources, and the connection is disconnected in finally on every path.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Loads one page of comments. Page 0 also parses posters, covers, the movie id and the comment
     * count.
     */
    private class getComment extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message;
        ArrayList<Comment> tempComment = new ArrayList<>();
        ArrayList<MoviePoster> tempMoviePoster = new ArrayList<>();
        ArrayList<MovieCover> tempMovieCover = new ArrayList<>();
        String id_movie = "";
        String count = "";
        int reqPage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // reqPage is copied from page on the main thread before the background step, so the
            // request and onPostExecute use the same page even if page changes in the meantime.
            reqPage = page;
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... args) {
            boolean success = false;
            HttpHandler sh = new HttpHandler();
            String url = System.getProperty("animein.video_api", "https://api.streamapp.example/") + "3/2/comment/data?page=" + reqPage + "&id_user=" + SessionManager.getInt(getContext(), "USER_ID") + "&key_client=" + SessionManager.getString(getContext(), "KEY_CLIENT") + "&id_episode=" + args[0] + "&sort=" + args[1];
            // Keep the client key out of the log
            Log.e("INTERNET url", url.replaceAll("key_client=[^&]*", "key_client=***"));
            String jsonStr = sh.makeServiceCall(url);
            // A null response skips parsing, so the task fails with error_code 0 and error_message
            // null, and these are passed to setErrorMessage as they are.
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject json = new JSONObject(jsonStr);
                    boolean error = json.getBoolean("error");
                    if (!error) {
                        // GET DATA COMMENT
                        String jsonData = json.getString("data");
                        JSONObject jsonObject = new JSONObject(jsonData);

                        String jsonComment = jsonObject.getString("comment");
                        JSONArray jsonArray = new JSONArray(jsonComment);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            Comment comment = new Comment(
                                    c.getString("id"),
                                    c.getString("user_id"),
                                    c.getString("user_name"),
                                    c.getString("user_pokemon"),
                                    c.getString("text"),
                                    c.getString("time"),
                                    c.getString("like"),
                                    c.getString("dislike"),
                                    c.getString("replay"),
                                    c.getString("is_like"),
                                    c.getString("pro"),
                                    c.getString("rank"));
                            // Every page is collected separately. onPostExecute appends later
                            // pages and swaps in the first page, so a reload replaces the old
                            // comments instead of adding to them.
                            tempComment.add(comment);
                        }

                        // The extra poster, cover, id_movie and count fields are read only for the
                        // first page; later pages carry only comments.
                        if (reqPage == 0) {
                          // Get Poster

                            String jsonPoster = jsonObject.getString("poster");
                            JSONArray jsonArrayPoster = new JSONArray(jsonPoster);
                            for (int i = 0; i < jsonArrayPoster.length(); i++) {
                                JSONObject c = jsonArrayPoster.getJSONObject(i);
                                MoviePoster moviePoster = new MoviePoster(
                                        c.getString("id"),
                                        c.getString("image"),
                                        c.getString("point"),
                                        c.getString("username"),
                                        c.getString("pokemon"),
                                        c.getString("is_pro"),
                                        c.getString("action"),
                                        c.getString("id_user"),
                                        c.getString("id_movie"),
                                        c.getString("rank"));
                                tempMoviePoster.add(moviePoster);
                            }

                          //Get Cover

                            String jsonCover = jsonObject.getString("cover");
                            JSONArray jsonArrayCover = new JSONArray(jsonCover);
                            for (int i = 0; i < jsonArrayCover.length(); i++) {
                                JSONObject c = jsonArrayCover.getJSONObject(i);
                                MovieCover movieCover = new MovieCover(
                                        c.getString("id"),
                                        c.getString("image"),
                                        c.getString("point"),
                                        c.getString("username"),
                                        c.getString("pokemon"),
                                        c.getString("is_pro"),
                                        c.getString("action"),
                                        c.getString("id_user"),
                                        c.getString("id_movie"),
                                        c.getString("rank"));
                                tempMovieCover.add(movieCover);
                            }

                            id_movie = jsonObject.getString("id_movie");
                            count = jsonObject.getString("count");

                        }

                        success = true;

                    } else {
                        // A reply with error true uses the server's message with code 3; a
                        // malformed reply below uses a fixed message with code 2.
                        success = false;
                        error_message = json.getString("message");
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                }

            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            swipeLayout.setRefreshing(false);

            if (result) {

                // Page 0 replaces the list and builds a new adapter. A later page is appended only
                // if reqPage still equals page. For example, if page 2 is in flight when a reload
                // resets page to 0, the reload sets page to 1, and the late page-2 result (2 != 1)
                // is dropped.
                if (reqPage == 0) {

                    comments = tempComment;
                    ArrayList<String> menuAction = new ArrayList<>();
                    menuAction.add("COVER & POSTER");
                    menuAction.add("COMMENTS (" + count + ")");
                    tempMovieCover.add(new MovieCover("0", "", "-", "", "", "", "", "", id_movie, ""));
                    tempMoviePoster.add(new MoviePoster("0", "", "-", "", "", "", "", "", id_movie, ""));

                    adapter = new StreamAdapter(comments, null);
                    rv.setAdapter(adapter);
                } else if (reqPage == page) {
                    comments.addAll(tempComment);
                }
                // Moves page on only for a result that was kept. For example, reqPage 0 gives page
                // 1, so the next scroll asks for page 1.
                if (reqPage == 0 || reqPage == page) {
                    page = reqPage + 1;
                }
                adapter.notifyDataSetChanged();

            } else {

                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);

            }

            // Cleared on both success and failure, so a later scroll can try again.
            isLoading = false;

        }
    }

    /**
     * Fetches the episode, the following episode and the playable servers. It reads the episode
     * field when the background step runs, so it uses whatever setEpisodeInfo last stored.
     */
    private class getData extends AsyncTask<String, Void, String> {
        String base, base_raw;
        Episode ep, epNext;
        ArrayList<Video> tempVideos = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            labelLoading.setText("LOADING...");
        }

        @Override
        protected String doInBackground(String... args) {
            String check = "0";
            HttpHandler sh = new HttpHandler();
            String url = System.getProperty("animein.video_api", "https://api.streamapp.example/") + "3/2/episode/streamnew/" + episode.getId();
            Log.e("INTERNET url", url);
            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                Log.e("INTERNET resp", jsonStr);
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    boolean error = json.getBoolean("error");
                    if (!error) {
                        // GET DATA
                        String jsonData = json.getString("data");
                        JSONObject jsonObject = new JSONObject(jsonData);

                        String jsonEpisode = jsonObject.getString("episode");
                        JSONObject jsonObjectEpisode = new JSONObject(jsonEpisode);
                        ep = new Episode(
                                jsonObjectEpisode.getString("id"),
                                jsonObjectEpisode.getString("index"),
                                jsonObjectEpisode.getString("title"),
                                jsonObjectEpisode.getString("image"),
                                jsonObjectEpisode.getString("views"),
                                jsonObjectEpisode.getString("key_time"),
                                false, false,
                                jsonObjectEpisode.getString("id_movie"));
                        ep.setMovie_title(movieTitle);

                        String jsonEpisodeNext = jsonObject.getString("episode_next");
                        // org.json returns a JSON null as the text "null", which is how a missing
                        // next episode shows up here; epNext then stays null.
                        if (!jsonEpisodeNext.equalsIgnoreCase("null")) {
                            JSONObject jsonObjectEpisodeNext = new JSONObject(jsonEpisodeNext);
                            epNext = new Episode(
                                    jsonObjectEpisodeNext.getString("id"),
                                    jsonObjectEpisodeNext.getString("index"),
                                    jsonObjectEpisodeNext.getString("title"),
                                    jsonObjectEpisodeNext.getString("image"),
                                    jsonObjectEpisodeNext.getString("views"),
                                    jsonObjectEpisodeNext.getString("key_time"),
                                    false, false,
                                    jsonObjectEpisodeNext.getString("id_movie"));
                            epNext.setMovie_title(movieTitle);
                        }

                        String jsonServer = jsonObject.getString("server");
                        JSONArray jsonArray = new JSONArray(jsonServer);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            Video video = new Video(
                                    c.getString("id"),
                                    c.getString("name"),
                                    c.getString("quality"),
                                    c.getString("link"),
                                    c.getString("type"),
                                    c.getString("domain"),
                                    c.getString("server_id"),
                                    c.getString("username"));
                            // A server named "ROOM", in any case, is expanded by
                            // Source.uservideoNew into the videos it returns; every other server
                            // is kept as one entry.
                            if (video.getName().equalsIgnoreCase("ROOM")) {
                                for (Video newVideo : Source.uservideoNew(video)) {
                                    tempVideos.add(newVideo);
                                }
                            } else {
                                tempVideos.add(video);
                            }
                        }

                        // "1" is set only after every part has been parsed. A null response, an
                        // error flag or any JSONException leaves "0", which onPostExecute turns
                        // into streamingError.
                        check = "1";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("VIDEO", e.getMessage());
                }

            }


            return check;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("1")) {
                // Replaces the intent-built episode with the server's copy and sets the next
                // episode, and only then builds the server list.
                setEpisodeInfo(ep, epNext);
                setEpisodeServer(tempVideos);
            } else {
                streamingError();
            }

        }
    }

    /**
     * Resolves a direct server off the main thread and then passes it to linkServer.
     */
    private class doExtractServer extends AsyncTask<Video, Video, Video> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Video doInBackground(Video... video) {
            Video result = video[0];

            // Changes the same Video object in place, so the server list's entry keeps the
            // resolved URL. Source.get receives both the link and the quality.
            result.setFinal_url(Source.get(result.getLink(), result.getQuality()));

            return result;

        }

        @Override
        protected void onPostExecute(Video video) {
            super.onPostExecute(video);
            linkServer(video);
        }
    }

    /**
     * Posts the user and the episode to the favorite/book endpoint; onPostExecute does nothing
     * with the result.
     */
    private class doBook extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            boolean success = false;
            HttpHandler sh = new HttpHandler();
            // Sent as POST form parameters, so the client key is not part of the logged URL.
            String url = System.getProperty("animein.video_api", "https://api.streamapp.example/") + "3/2/user/favorite/book";
            Log.e("INTERNET url", url);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id_user", String.valueOf(SessionManager.getInt(getContext(), "USER_ID")));
            params.put("key_client", String.valueOf(SessionManager.getString(getContext(), "KEY_CLIENT")));
            params.put("id_episode", args[0]);

            String jsonStr = sh.makeServiceCallPost(url, params);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject json = new JSONObject(jsonStr);

                    boolean error = json.getBoolean("error");
                    if (!error) {
                        success = true;
                    } else {
                        success = false;
                        error_message = json.getString("message");
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {

            }

        }
    }

    /**
     * Posts the user and the episode to the history endpoint in the same way doBook does.
     */
    private class doHistory extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            boolean success = false;
            HttpHandler sh = new HttpHandler();
            String url = System.getProperty("animein.video_api", "https://api.streamapp.example/") + "3/2/user/history/do";
            Log.e("INTERNET url", url);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id_user", String.valueOf(SessionManager.getInt(getContext(), "USER_ID")));
            params.put("key_client", String.valueOf(SessionManager.getString(getContext(), "KEY_CLIENT")));
            params.put("id_episode", args[0]);

            String jsonStr = sh.makeServiceCallPost(url, params);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject json = new JSONObject(jsonStr);

                    boolean error = json.getBoolean("error");
                    if (!error) {
                        success = true;
                    } else {
                        success = false;
                        error_message = json.getString("message");
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {

            }

        }
    }

    /**
     * Calls the episode updater endpoint with the episode id as a query parameter; it runs for
     * every playback, logged in or not.
     */
    private class doStream extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            boolean success = false;
            HttpHandler sh = new HttpHandler();
            String url = System.getProperty("animein.video_api", "https://api.streamapp.example/") + "3/2/episode/updater?id=" + args[0];
            Log.e("INTERNET url", url);

            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject json = new JSONObject(jsonStr);

                    boolean error = json.getBoolean("error");
                    if (!error) {
                        success = true;
                    } else {
                        success = false;
                        error_message = json.getString("message");
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {

            }

        }
    }

    /**
     * Reports the minutes watched together with the stream type. The server's message, set only on
     * success, is shown in a snackbar with a coin icon.
     */
    private class doReward extends AsyncTask<String, Void, Boolean> {

        int error_code;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            boolean success = false;
            HttpHandler sh = new HttpHandler();
            String url = System.getProperty("animein.video_api", "https://api.streamapp.example/") + "3/2/user/stream/do";
            Log.e("INTERNET url", url);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id_user", String.valueOf(SessionManager.getInt(getContext(), "USER_ID")));
            params.put("key_client", String.valueOf(SessionManager.getString(getContext(), "KEY_CLIENT")));
            params.put("minutes", args[0]);
            // streamType is read here in the background step, so it holds the type of the server
            // that was last passed to extractServer.
            params.put("type", streamType);

            String jsonStr = sh.makeServiceCallPost(url, params);
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject json = new JSONObject(jsonStr);

                    boolean error = json.getBoolean("error");
                    if (!error) {
                        success = true;
                        message = json.getString("message");
                    } else {
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                final TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), message, TSnackbar.LENGTH_SHORT);
                TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.setIconLeft(R.drawable.ic_pokecoin_2, 24);
                snackbar.setIconPadding(8);
                snackbar.show();
            }

        }
    }

    /**
     * Sends the server list built by Source.init_server from args[1] as a JSON array string, along
     * with the id in args[0] and the user's credentials.
     */
    private class doAuto extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            boolean success = false;

            ArrayList<String> listServer = Source.init_server(args[1]);
            // Turns the list of strings into a JSON array, so the server parameter is sent as a
            // single encoded string.
            JSONArray jsonArray = new JSONArray(listServer);

            HttpHandler sh = new HttpHandler();
            String url = System.getProperty("animein.video_api", "https://api.streamapp.example/") + "3/2/episode/auto";
            Log.e("INTERNET url", url);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id_auto", args[0]);
            params.put("server", jsonArray.toString());
            params.put("id_user", SessionManager.getInt(getContext(), "USER_ID") + "");
            params.put("key_client", SessionManager.getString(getContext(), "KEY_CLIENT"));
            String jsonStr = sh.makeServiceCallPost(url, params);
            // Keep the client key out of the log
            HashMap<String, String> logParams = new HashMap<String, String>(params);
            logParams.remove("key_client");
            Log.e("INTERNET pram", logParams.toString());
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject json = new JSONObject(jsonStr);

                    boolean error = json.getBoolean("error");
                    if (!error) {
                        success = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("INTERNET err", e.getMessage());
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Renders FileDownloader task status as a notification, one per task id, updated in place
     * through getManager().notify.
     */
    public static class NotificationItem extends BaseNotificationItem {
        private final NotificationCompat.Builder builder;

        private NotificationItem(int id, String title, String desc, String channelId) {
            super(id, title, desc);
            Intent[] intents = {new Intent(AnimeinApplication.CONTEXT, HistoryDownloadActivity.class)};
            // Request code 0 with FLAG_UPDATE_CURRENT means every item shares one PendingIntent,
            // which opens HistoryDownloadActivity; each new item updates it.
            PendingIntent pendingIntent = PendingIntent.getActivities(AnimeinApplication.CONTEXT,
                    0, intents, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0开始必须要设置channelId
                builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), channelId);
            } else {
                // Before Android O there are no channels, so lights and low priority are set on
                // the builder itself.
                builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext())
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setPriority(Notification.PRIORITY_LOW);
            }

            builder.setContentTitle(getTitle())
                    .setContentText(desc)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setColor(color);

        }

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            // The text built here replaces the description passed to the constructor. A status not
            // listed below leaves the text empty and the progress bar unchanged.
            String desc = "";

            switch (status) {
                case FileDownloadStatus.pending:
                    desc += "Pending";
                    builder.setProgress(getTotal(), getSofar(), true); break;
                case FileDownloadStatus.started:
                    desc += "Started";
                    builder.setProgress(getTotal(), getSofar(), true); break;
                case FileDownloadStatus.progress:
                    desc += "Progress";
                    // Progress is indeterminate while pending, started or retrying, and also
                    // during progress when the total is unknown (<= 0). Otherwise the bar is
                    // determinate; for example, total 1000 and sofar 250 fill it to 25%.
                    builder.setProgress(getTotal(), getSofar(), getTotal() <=0); break;
                case FileDownloadStatus.retry:
                    desc += "Retry";
                    builder.setProgress(getTotal(), getSofar(), true); break;
                case FileDownloadStatus.error:
                    desc += "Error";
                    builder.setProgress(getTotal(), getSofar(), false); break;
                case FileDownloadStatus.paused:
                    desc += "Paused";
                    builder.setProgress(getTotal(), getSofar(), false); break;
                case FileDownloadStatus.completed:
                    desc += "Completed";
                    builder.setProgress(getTotal(), getSofar(), false); break;
                case FileDownloadStatus.warn:
                    desc += "Warn";
                    // A warning clears the bar to an indeterminate 0/0, because the totals are not
                    // used for it.
                    builder.setProgress(0, 0, true); break;
            }

            builder.setContentTitle(getTitle())
                    .setContentText(desc);
            final Notification notification = builder.build();
            getManager().notify(getId(), notification);
        }
    }

    /**
     * Creates and finishes notification items for download tasks; it is an inner class, so it can
     * read the enclosing activity's episode.
     */
    private class NotificationListener extends FileDownloadNotificationListener {
        private final WeakReference<VideoActivity> wActivity;
        private final String channelId;

        public NotificationListener(WeakReference<VideoActivity> activity, String channelId) {
            super(activity.get().notificationHelper);
            this.wActivity = activity;
            this.channelId = channelId;
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // The title uses the episode that is current when the item is created, as "episode
            // title - movie title", with an empty description.
            return new NotificationItem(task.getId(), episode.getTitle() + " - " + episode.getMovie_title(), "", channelId);
        }

        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
        }

        @Override
        protected boolean disableNotification(BaseDownloadTask task) {
            return super.disableNotification(task);
        }

        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem item) {
            // Returning true means that when a download ends the helper removes the item but does
            // not cancel it, so its last status stays visible.
            return true;
        }
    }


    /**
     * Posts a comment for the current episode. On success it reloads comments from page 0 sorted
     * "new"; on failure it stops the spinner and shows the error.
     */
    private class doComment extends AsyncTask<String, Void, Boolean> {
        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            labelInternet.setVisibility(View.GONE);
            // The spinner stays on through success, because the getComment started in
            // onPostExecute turns it off when it finishes.
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            boolean success = false;
            HttpHandler sh = new HttpHandler();
            String url = System.getProperty("animein.video_api", "https://api.streamapp.example/") + "3/2/comment/do";
            Log.e("INTERNET url", url);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id_user", String.valueOf(SessionManager.getInt(getContext(), "USER_ID")));
            params.put("key_client", String.valueOf(SessionManager.getString(getContext(), "KEY_CLIENT")));
            params.put("text", arg[0]);
            // The episode id is read when the request is sent, not when Send was tapped.
            params.put("id_episode", episode.getId());

            String jsonStr = sh.makeServiceCallPost(url, params);
            // As in getComment, a null response leaves error_code 0 and error_message null for
            // setErrorMessage.
            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject json = new JSONObject(jsonStr);

                    boolean error = json.getBoolean("error");
                    if (!error) {
                        success = true;
                    } else {
                        success = false;
                        error_message = json.getString("message");
                        error_code = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    success = false;
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // page is reset before getComment is created, because getComment copies page into
                // reqPage in its onPreExecute. Sorting by "new" changes the order for later scroll
                // loads too.
                page = 0;
                sort = "new";
                new VideoActivity.getComment().execute(episode.getId(), sort);
                edComment.setText("");
            } else {
                swipeLayout.setRefreshing(false);
                HttpHandler.setErrorMessage(labelInternet, error_code, error_message);

            }

        }
    }

}
