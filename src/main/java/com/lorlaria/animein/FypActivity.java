/*
 * Plays a vertically swiped feed of short clips, where each clip is a segment of a longer video
 * between a start time and an end time. On each page change it fetches that clip's server list,
 * picks a stream by the stored quality preference, moves the one shared player into that page's
 * container and seeks to the clip start. A 500 ms loop rewinds the player at the end time and
 * reports the first full view. More clips are fetched from a cursor-based feed when the user nears
 * the end of the list; the cursor values come from the launching intent and are replaced by each
 * response. A session counter decides when an interstitial ad plays, and the player is paused
 * while it shows.
 */
package com.lorlaria.animein;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.JsonObject;
import com.lorlaria.animein.adapter.FypAdapter;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.FypServerModal;
import com.lorlaria.animein.module.stream.object.Video;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.FypMapper;
import com.lorlaria.animein.network.mapper.VideoMapper;
import com.lorlaria.animein.object.Fyp;
import com.lorlaria.animein.support.BaseActivity;
import com.lorlaria.animein.support.adslevelplay.LevelPlayCuplix;
import com.lorlaria.animein.support.adslevelplay.LevelPlaySimple;
import com.lorlaria.animein.support.dkplayer.util.Utils;
import com.lorlaria.animein.support.dkplayer.util.cache.PreloadManager;
import com.lorlaria.animein.support.dkplayer.util.cache.ProxyVideoCacheManager;
import com.lorlaria.animein.support.dkplayer.widget.VerticalViewPager;
import com.lorlaria.animein.support.dkplayer.widget.controller.TikTokController;
import com.lorlaria.animein.support.dkplayer.widget.render.TikTokRenderViewFactory;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.concurrent.ThreadLocalRandom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.L;

/**
 * mVideoView is inherited from BaseActivity through its type argument. One VideoView instance is
 * moved between pages rather than one player per page.
 */
public class FypActivity extends BaseActivity<VideoView> {

    /**
     * Rewrites clip links into locally cached play URLs, and pauses or resumes background
     * preloading around the current position.
     */
    private PreloadManager mPreloadManager;
    private TikTokController mController;
    private VerticalViewPager mViewPager;
    private FypAdapter fypAdapter;
    /**
     * The adapter holds this same list instance, so items appended here show up after
     * notifyDataSetChanged without handing over a new list.
     */
    private List<Fyp> mVideoList = new ArrayList<>();
    private boolean isPause;
    private static final String KEY_INDEX = "index";
    /**
     * Index of the page whose video is loaded in the player. onPageSelected compares against it so
     * that selecting the same page again does not restart playback.
     */
    private int mCurPos;
    private Handler handler;
    NetCaller net;
    ImageView btnMore;
    TextView labelInternet;
    /**
     * Set by the launching screen before start; addData puts it at the head of the feed as the
     * first page.
     */
    public static Fyp firstFyp;
    public static String typeFyp = "";

    /**
     * The clip now in the player. The progress loop and the seek listener read its start and end
     * times, and it stays null until the first server list arrives.
     */
    private Fyp watchedFyp = null;
    private Video watchedServer = null;
    /**
     * Page index for which servers were last requested; the quality picker uses it to find which
     * page's holder to rebind.
     */
    private int watchedPosition = 0;
    /**
     * Stream variants of the current clip, one per quality, as returned by the server request and
     * offered in the quality picker.
     */
    private ArrayList<Video> servers = new ArrayList<>();

    /**
     * Filters and sort order for the feed request, taken from intent extras; any that are null are
     * sent as empty strings.
     */
    private String paramSort = "";
    private String paramKeyIdFyp = "";
    private String paramKeyIdMovie = "";
    private String paramKeyIdUserFyp = "";

    /**
     * Milliseconds between checks of playback position against the clip's end time.
     */
    private final int CHECK_INTERVAL = 500;

    boolean isDestroy = false;
    /**
     * Guards getData so that only one feed request is in flight; it is cleared by the request's
     * final callback.
     */
    private boolean isLoadingData = false;


    /**
     * Paging cursors for each sort order, initially from the intent and then overwritten by each
     * feed response, so the next request continues where the last one stopped.
     */
    String fyp_cursor_new_time = "";
    String fyp_cursor_new_id = "";
    String fyp_cursor_likes_count = "";
    String fyp_cursor_likes_id = "";
    String fyp_cursor_old_time = "";
    String fyp_cursor_old_id = "";
    String fyp_cursor_views_count = "";
    String fyp_cursor_views_id = "";
    String fyp_cursor_episode_time_start = "";
    String fyp_cursor_episode_id = "";
    String fyp_cursor_episode_index = "";
    private InterstitialAd mInterstitialAd;
    /**
     * True while an interstitial is on screen; set on show start and cleared on close or
     * completion.
     */
    private boolean isAdShow;

    /**
     * Minimal launcher that passes only the start index; the filter, cursor and notification
     * extras read in initView are absent on this path and end up as null or empty values.
     */
    public static void start(Context context, int index) {
        Intent i = new Intent(context, FypActivity.class);
        i.putExtra(KEY_INDEX, index);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fyp;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected void initView() {
        // The order here matters: the pager must be built before addData, because addData calls
        // notifyDataSetChanged on fypAdapter, which initViewPager creates.
        super.initView();
        // All requests in this screen go through this caller; errors it reports are shown by
        // renderAppError with a retry action.
        net = NetCaller.forActivity(this, this, (retry, error) -> renderAppError(retry, error));
        setStatusBarTransparent();

        initViewPager();
        initVideoView();

        mPreloadManager = PreloadManager.getInstance(this);

        isPause = false;

        // Seeds the list with firstFyp so that the starting page exists before any feed request
        // returns.
        addData(null);

        int index = getIntent().getIntExtra(KEY_INDEX, 0);

        // Any extra missing from the intent reads as null here; getData later turns nulls into
        // empty strings before sending.
        paramKeyIdFyp = getIntent().getStringExtra("paramKeyIdFyp");
        paramSort = getIntent().getStringExtra("paramSort");
        paramKeyIdMovie = getIntent().getStringExtra("paramKeyIdMovie");
        paramKeyIdUserFyp = getIntent().getStringExtra("paramKeyIdUserFyp");

        fyp_cursor_new_time = getIntent().getStringExtra("fyp_cursor_new_time");
        fyp_cursor_new_id = getIntent().getStringExtra("fyp_cursor_new_id");
        fyp_cursor_likes_count = getIntent().getStringExtra("fyp_cursor_likes_count");
        fyp_cursor_likes_id = getIntent().getStringExtra("fyp_cursor_likes_id");
        fyp_cursor_old_time = getIntent().getStringExtra("fyp_cursor_old_time");
        fyp_cursor_old_id = getIntent().getStringExtra("fyp_cursor_old_id");
        fyp_cursor_views_count = getIntent().getStringExtra("fyp_cursor_views_count");
        fyp_cursor_views_id = getIntent().getStringExtra("fyp_cursor_views_id");
        fyp_cursor_episode_time_start = getIntent().getStringExtra("fyp_cursor_episode_time_start");
        fyp_cursor_episode_id = getIntent().getStringExtra("fyp_cursor_episode_id");
        fyp_cursor_episode_index = getIntent().getStringExtra("fyp_cursor_episode_index");

        // Only firstFyp is in the list at this point, so a nonzero index has nothing to land on
        // until more data is loaded.
        mViewPager.setCurrentItem(index);
        // Posting defers startPlay to a later main-thread turn. By then initView has assigned
        // btnMore, which startPlay uses, and the pager has had the chance to create the page views
        // that startPlayVideo looks up.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                startPlay(index);
            }
        });

        labelInternet = findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        ImageView btnBack = findViewById(R.id.btnBack);
        btnMore = findViewById(R.id.btnMore);
        // Stays hidden until startPlayVideo has a non-empty server list, so the picker below
        // always has a current server to mark.
        btnMore.setVisibility(View.GONE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The modal receives the full server list and the id of the server now playing so
                // it can highlight the current choice.
                FypServerModal modal = new FypServerModal(FypActivity.this, servers, watchedServer.getId());
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a real change in the picker rebinds the player; dismissing without
                        // a choice keeps playback as it is.
                        if (modal.isChangeServer()) {
                            if (mVideoView != null) {
                                // Saving the quality makes it the preference for the next clip's
                                // server choice in startPlayVideo, not only for this clip.
                                SessionManager.saveUserFieldString(getContext(), "VIDEO_SET_QUALITY_ID", modal.getServerChange().getQuality());

                                watchedServer = modal.getServerChange();
                                int childCount = mViewPager.getChildCount();
                                for (int i=0;i<childCount;i++) {
                                    FypAdapter.ViewHolder h = (FypAdapter.ViewHolder) mViewPager.getChildAt(i).getTag();

                                    // Pages are matched by the position stored in each holder,
                                    // because child order inside the pager does not follow adapter
                                    // position.
                                    if (h.mPosition == watchedPosition) {
                                        mVideoView.release();
                                        String url = mPreloadManager.getPlayUrl(watchedServer.getLink());
                                        mVideoView.setUrl(url);

                                        mController.addControlComponent(h.mTikTokView, true);

                                        // A view can have only one parent, so the player is
                                        // detached from wherever it sits before being inserted at
                                        // the back of this page's container.
                                        if (mVideoView.getParent() != null)
                                            ((ViewGroup)mVideoView.getParent()).removeView(mVideoView);
                                        h.mPlayerContainer.addView(mVideoView, 0);

                                        // Honours the pause state, so switching quality while the
                                        // activity is paused does not start sound in the
                                        // background.
                                        if (!isPause)
                                            mVideoView.start();
                                        else
                                            mVideoView.pause();

                                        // A new listener carries a fresh seek flag, so the new
                                        // stream also jumps to the clip's start time once it
                                        // starts playing.
                                        setVideoViewStateChangeListener();
                                    }
                                }
                            }
                        }
                    }
                });
                modal.show();
            }
        });

        handler = new Handler(Looper.getMainLooper());
        startProgressCheck();
    }

    private void initVideoView() {
        mVideoView = new VideoView(this);
        // Looping keeps the player running past the end of the file; the clip boundaries
        // themselves are enforced by the progress loop.
        mVideoView.setLooping(true);

        mVideoView.setPlayerFactory(ExoMediaPlayerFactory.create());

        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());

        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);
    }


    private void initViewPager() {
        mViewPager = findViewById(R.id.vvp);
        // Keeps up to four pages on each side alive, so their holders stay findable among the
        // pager's children.
        mViewPager.setOffscreenPageLimit(4);

        FypAdapter.ApiActionFyp apiActionFyp = new FypAdapter.ApiActionFyp() {
            @Override
            public void doAction(Fyp fyp) {
                doActionLikeFyp(fyp);
            }
        };

        // Only the exact value Y, in any letter case, turns on the comment-notification mode
        // passed to the adapter; null or any other value leaves it off.
        String notifComment = getIntent().getStringExtra("notif_comment");
        boolean isNotifComment = false;
        if (notifComment != null && notifComment.equalsIgnoreCase("Y"))
            isNotifComment = true;
        fypAdapter = new FypAdapter(mVideoList, apiActionFyp, this, isNotifComment);
        mViewPager.setAdapter(fypAdapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            private boolean mIsReverseScroll;
            private int mCurItem;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (position == mCurItem) {
                    return;
                }
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == mCurPos) return;
                startPlay(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The starting page is captured when a drag begins, giving onPageScrolled a fixed
                // reference for direction.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                }
                // Preloading runs only while the pager is idle, so bandwidth goes to the visible
                // page during a swipe.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }
        });

    }

    private void startPlay(int position) {
        watchedPosition = position;

        // Hidden until this page's servers arrive, so the picker never shows the previous clip's
        // list.
        btnMore.setVisibility(View.GONE);

        getServer(watchedPosition);

        showAdsFull();

        // Counts page views toward the interstitial threshold. For example, with a threshold of 3
        // and a counter starting at 0, showAdsFull sees 0, 1 and 2 on the first three pages and
        // shows an ad on the fourth, when it reads 3; the counter is incremented after showAdsFull
        // reads it.
        SessionManager.saveUserFieldInt(getContext(), "ADS_INTERSTISIAL_CUPLIX_CTR_TEMP", SessionManager.getInt(getContext(), "ADS_INTERSTISIAL_CUPLIX_CTR_TEMP") + 1);
    }

    /**
     * Called only from the getServer callback once the server list is known; it binds the player
     * into the holder whose position matches and stops after the first match.
     */
    private void startPlayVideo(int position, ArrayList<Video> listServer) {
        servers = listServer;
        int childCount = mViewPager.getChildCount();
        for (int i=0;i<childCount;i++) {
            FypAdapter.ViewHolder h = (FypAdapter.ViewHolder) mViewPager.getChildAt(i).getTag();

            if (h.mPosition == position) {
                // Releasing first stops the old stream before the player is re-parented and given
                // a new URL.
                mVideoView.release();
                Utils.removeViewFormParent(mVideoView);

                watchedFyp = mVideoList.get(position);

                // Any stored value other than 480p or 360p, including an empty one, falls back to
                // 480p.
                String serverSelected = SessionManager.getString(getContext(), "VIDEO_SET_QUALITY_ID");
                if (!serverSelected.equalsIgnoreCase("480p") && !serverSelected.equalsIgnoreCase("360p")) {
                    serverSelected = "480p";
                }

                String url = "";
                // Scans from last to first and stops at the first quality match. With servers
                // [720p, 480p, 360p] and 360p preferred, it stops at index 2 at once; if nothing
                // matches, the loop runs out at index 0 and the first server is used. With an
                // empty list, url stays empty and watchedServer is not changed.
                for (int j = servers.size() - 1; j >= 0; j--) {
                    Video server = servers.get(j);
                    url = server.getLink();
                    watchedServer = server;
                    if (serverSelected.equalsIgnoreCase(server.getQuality()))
                        break;
                }

                if (servers.size() > 0)
                    btnMore.setVisibility(View.VISIBLE);
                url = mPreloadManager.getPlayUrl(url);
                L.i("startPlay: position: " + position + "  url: " + url);
                mVideoView.setUrl(url);

                // The second argument marks this page's overlay as the controller's visible
                // component for the newly bound player.
                mController.addControlComponent(h.mTikTokView, true);

                h.mPlayerContainer.addView(mVideoView, 0);

                if (!isPause)
                    mVideoView.start();
                else
                    mVideoView.pause();

                setVideoViewStateChangeListener();

                mCurPos = position;

                // Prefetches the next batch when fewer than two pages remain: with 5 items,
                // position 4 gives 5 minus 4, which is 1, so it loads; position 3 gives 2, so it
                // does not.
                if (mVideoList.size() - position < 2) {
                    getData();
                }

                break;
            }
        }
    }


    /**
     * Seeks once per source, on the first STATE_PLAYING report, to the clip's time_start. A
     * non-numeric time_start throws NumberFormatException.
     */
    void setVideoViewStateChangeListener () {
        // Each call replaces the previous listener, so the one-time seek is tied to the stream
        // that was bound just before the call.
        mVideoView.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {

            private boolean wasSeek = false;

            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_PLAYING) {
                    if (!wasSeek) {
                        mVideoView.seekTo((Long.parseLong(watchedFyp.getTime_start())));
                        // If the activity was paused while the stream was starting, this keeps it
                        // paused after the seek.
                        if (isPause)
                            mVideoView.pause();
                        wasSeek = true;
                    }
                }
            }
        });

    }

    private void startProgressCheck() {
        // Runs on the main looper for the life of the activity and reschedules itself even when no
        // clip is loaded yet; onDestroy removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null && watchedFyp != null) {
                    // Get the current position of the video
                    long currentPosition = mVideoView.getCurrentPosition();

                    // Check if the video has reached the desired end time
                    if (currentPosition >= Long.parseLong(watchedFyp.getTime_end())) {
                        // Replay the segment by seeking back to the start time
                        mVideoView.seekTo((Long.parseLong(watchedFyp.getTime_start())));
                        // Rewinding can leave the player running, so the pause state is applied
                        // again after the seek.
                        if (isPause)
                            mVideoView.pause();

                        // Mark the video as viewed
                        if (!watchedFyp.isViewed()) {
                            // The view is reported once per clip object, the first time its
                            // segment reaches the end time; later loops are not counted.
                            doView(watchedFyp.getId());
                            watchedFyp.setViewed(true);
                        }
                    }
                }

                // Rerun the check after the defined interval
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }, CHECK_INTERVAL);
    }

    public void addData(View view) {
        // A null firstFyp leaves the list empty, and the adapter is refreshed either way.
        if (firstFyp != null)
            mVideoList.add(firstFyp);
        fypAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放所有preload任务
        mPreloadManager.removeAllPreloadTask();
        handler.removeCallbacksAndMessages(null); // Remove all callbacks and messages

        ProxyVideoCacheManager.clearAllCache(this);

        // Ad callbacks can arrive after destruction; they check this flag before touching the
        // player.
        isDestroy = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mVideoView) {
            mVideoView.pause();
        }
        // Kept in step with the player state so that later starts, seeks and quality switches
        // pause again instead of playing.
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mVideoView) {
            // Resumes playback when the activity returns to the foreground; isPause is cleared
            // after the call.
            mVideoView.start();
        }
        isPause = false;
    }

    private void getData () {
        if (isLoadingData) return;
        isLoadingData = true;
        Map<String, String> params = new HashMap<>();

        String sort = paramSort;
        if (sort == null || sort.isEmpty()) {
            // Without a requested sort, one is drawn for each request: rolls 0 to 49 pick likes
            // (50%), 50 to 79 pick new (30%), and 80 to 99 pick old (20%).
            int roll = ThreadLocalRandom.current().nextInt(100);
            if (roll < 50) sort = "scroll_likes";
            else if (roll < 80) sort = "scroll_new";
            else sort = "scroll_old";
        }

        if (paramKeyIdMovie == null) paramKeyIdMovie = "";
        if (paramKeyIdUserFyp == null) paramKeyIdUserFyp = "";

        params.put("sort", sort);
        params.put("key_id_fyp", paramKeyIdFyp);
        params.put("id_user_fyp", paramKeyIdUserFyp);
        params.put("movie_ids", paramKeyIdMovie);

        params.put("cursor_new_time", fyp_cursor_new_time);
        params.put("cursor_new_id", fyp_cursor_new_id);
        params.put("cursor_likes_count", fyp_cursor_likes_count);
        params.put("cursor_likes_id", fyp_cursor_likes_id);
        params.put("cursor_old_time", fyp_cursor_old_time);
        params.put("cursor_old_id", fyp_cursor_old_id);
        params.put("cursor_views_count", fyp_cursor_views_count);
        params.put("cursor_views_id", fyp_cursor_views_id);
        params.put("cursor_episode_time_start", fyp_cursor_episode_time_start);
        params.put("cursor_episode_id", fyp_cursor_episode_id);
        params.put("cursor_episode_index", fyp_cursor_episode_index);
        // Extras the launcher did not give are sent empty (a query map takes no null).
        params.replaceAll((k, v) -> v == null ? "" : v);

        // The two trailing lambdas show and hide the loading indicator; the last one also clears
        // isLoadingData so a later getData call can fetch again.
        net.enqueue(ApiHub.fyp().fypListScroll(params), r -> {
            JsonObject data = EnvelopeUtils.dataObj(r.data);
            // A response without a data object changes nothing; the cursors keep their values for
            // the next try.
            if (data == null) return;
            ArrayList<Fyp> mListFyp = new ArrayList<>();
            JsonHelpers.forEachObj(JsonHelpers.arr(data, "fyp"), fo -> mListFyp.add(FypMapper.toFyp(fo)));

            JsonObject cursor = JsonHelpers.obj(data, "cursor");
            // Cursor keys missing from the response become empty strings, which the next request
            // then sends as they are.
            fyp_cursor_new_time = JsonHelpers.str(cursor, "cursor_new_time", "");
            fyp_cursor_new_id = JsonHelpers.str(cursor, "cursor_new_id", "");
            fyp_cursor_likes_count = JsonHelpers.str(cursor, "cursor_likes_count", "");
            fyp_cursor_likes_id = JsonHelpers.str(cursor, "cursor_likes_id", "");
            fyp_cursor_old_time = JsonHelpers.str(cursor, "cursor_old_time", "");
            fyp_cursor_old_id = JsonHelpers.str(cursor, "cursor_old_id", "");
            fyp_cursor_views_count = JsonHelpers.str(cursor, "cursor_views_count", "");
            fyp_cursor_views_id = JsonHelpers.str(cursor, "cursor_views_id", "");
            fyp_cursor_episode_time_start = JsonHelpers.str(cursor, "cursor_episode_time_start", "");
            fyp_cursor_episode_id = JsonHelpers.str(cursor, "cursor_episode_id", "");
            fyp_cursor_episode_index = JsonHelpers.str(cursor, "cursor_episode_index", "");

            // New clips are appended after the current ones, so existing page indexes and mCurPos
            // stay valid.
            mVideoList.addAll(mListFyp);
            fypAdapter.notifyDataSetChanged();
        }, () -> showLoading(), () -> { isLoadingData = false; hideLoading(); });
    }

    /**
     * Requests the stream variants of one clip; the response drives startPlayVideo for that
     * position.
     */
    private void getServer(int position) {
        Map<String, String> params = new HashMap<>();
        // The position must already be in the list; a page index with no item would fail here
        // before any request is sent.
        params.put("id_fyp", mVideoList.get(position).getId());

        // Each page change starts its own request, so responses for pages the user has already
        // left can still arrive.
        net.enqueue(ApiHub.fyp().fypServer(params), r -> {
            JsonObject data = EnvelopeUtils.dataObj(r.data);
            if (data == null) return;
            ArrayList<Video> listServer = new ArrayList<>();
            JsonHelpers.forEachObj(JsonHelpers.arr(data, "server"), so -> listServer.add(VideoMapper.toVideo(so)));
            // Runs startPlayVideo only if this position is still the page shown.
            if (position != mViewPager.getCurrentItem()) return;
            // Only the page still on screen gets the player, so rapid swipes do not leave an older
            // clip bound.
            startPlayVideo(position, listServer);
        }, () -> showLoading(), () -> hideLoading());
    }

    private void doView (String idFyp) {
        Map<String, String> params = new HashMap<>();
        params.put("id_fyp", idFyp);
        // Sent without success or loading callbacks, so the result is ignored and no spinner
        // shows.
        net.enqueue(ApiHub.fyp().fypView(params), null, null, null);
    }

    private void doActionLikeFyp(Fyp fyp) {
        Map<String, String> params = new HashMap<>();
        params.put("id_fyp", fyp.getId());
        // An is_like of 1 in any letter case sends Y; any other value sends N.
        params.put("action", fyp.getIs_like().equalsIgnoreCase("1") ? "Y" : "N");
        net.enqueue(ApiHub.user().userFypLike(params), null, null, null);
    }

    void showAdsFull () {
        // Ads are skipped for users with the PRO_ID flag, for users with a non-empty
        // DATE_FREE_ADS_ID value, and for users whose RANK_ID is between 1 and 10 inclusive.
        if (!SessionManager.getBool(getContext(), "PRO_ID")
                && SessionManager.getString(getContext(), "DATE_FREE_ADS_ID").equalsIgnoreCase("")
                && (SessionManager.getInt(getContext(), "RANK_ID") < 1 || SessionManager.getInt(getContext(), "RANK_ID") > 10)
        ) {
            // The ad plays only when enabled and the page counter has reached the configured
            // threshold. The counter is reset only after an ad closes, so a failed load or show
            // leaves it high and the next page tries again.
            if (SessionManager.getBool(getContext(), "ADS_INTERSTISIAL_CUPLIX")
                    && SessionManager.getInt(getContext(), "ADS_INTERSTISIAL_CUPLIX_CTR_TEMP") >= SessionManager.getInt(getContext(), "ADS_INTERSTISIAL_CUPLIX_CTR")
            ) {
                if (SessionManager.getString(getContext(), "ADS_SOURCE").equalsIgnoreCase("UNITY")) {
                    UnityAds.load("Interstitial_Android", new IUnityAdsLoadListener() {
                        @Override
                        public void onUnityAdsAdLoaded(String s) {
                            UnityAds.show(FypActivity.this, "Interstitial_Android", new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                                @Override
                                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                                    Log.e("UnityAdsEko", "Interstitial 2 : fail : " + s1);
                                }

                                @Override
                                public void onUnityAdsShowStart(String s) {
                                    // While the ad is up the player is paused, but isPause is left
                                    // unchanged so the activity's own pause state is not
                                    // overwritten.
                                    isAdShow = true;

                                    if (!isDestroy) {
                                        if (FypActivity.this.mVideoView != null) {
                                            FypActivity.this.mVideoView.pause();
                                        }
                                    } else {
                                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                    }
                                }

                                @Override
                                public void onUnityAdsShowClick(String s) {

                                }

                                @Override
                                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                                    // The player resumes only if the activity is still alive; the
                                    // counter restarts from zero for the next cycle.
                                    if (FypActivity.this.mVideoView != null && !isDestroy) {
                                        FypActivity.this.mVideoView.resume();
                                    }
                                    isAdShow = false;
                                    SessionManager.saveUserFieldInt(getContext(), "ADS_INTERSTISIAL_CUPLIX_CTR_TEMP", 0);
                                }
                            });
                        }

                        @Override
                        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                            Log.e("UnityAdsEko", "Interstitial : fail : " + s1);
                        }
                    });
                } else {
                    // Any source value other than UNITY, including an empty one, goes through this
                    // path.
                    LevelPlayCuplix.getInstance(this).showCuplix(this, new LevelPlaySimple.SimpleListener() {
                        @Override
                        public void onShown() {
                            isAdShow = true;

                            if (!isDestroy) {
                                if (FypActivity.this.mVideoView != null) {
                                    FypActivity.this.mVideoView.pause();
                                }
                            }
                        }

                        @Override
                        public void onClosed() {
                            // Mirrors the Unity completion path: the player resumes if still alive
                            // and the counter is reset.
                            if (FypActivity.this.mVideoView != null && !isDestroy) {
                                FypActivity.this.mVideoView.resume();
                            }
                            isAdShow = false;
                            SessionManager.saveUserFieldInt(getContext(), "ADS_INTERSTISIAL_CUPLIX_CTR_TEMP", 0);
                        }

                        @Override
                        public void onShowFailed(String reason) {

                        }
                    });
                }
            }
        }
    }
}
