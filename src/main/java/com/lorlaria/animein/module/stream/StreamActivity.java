/*
 * Plays one episode of a movie and swaps in the next episode on request. onCreate builds the
 * player, the WebView and the buttons from the launch intent, then calls setEpisodeLoading, which
 * resets the screen, attaches the comment fragment and starts getData. The response goes to
 * setEpisodeInfo, which sets the labels and the controller, and then to setEpisodeServer, which
 * picks a server. extractServer and linkServer send that server to the native player, the in-app
 * WebView or an outside app, and streamingOnGoing then starts a timer that sends progress
 * requests. Playback positions are kept per episode in the SessionManager key JSON_SEEN_ID, saved
 * by noteSeen and read back when playback first starts.
 */
package com.lorlaria.animein.module.stream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.movie.episode.EpisodeActivity;
import com.lorlaria.animein.module.movie.episode.object.Episode;
import com.lorlaria.animein.module.pro.ProActivity;
import com.lorlaria.animein.module.stream.adapter.ServerAdapter;
import com.lorlaria.animein.module.stream.fragment.CommentFragment;
import com.lorlaria.animein.module.stream.fragment.CommentReplayFragment;
import com.lorlaria.animein.module.stream.fragment.StreamGalleryFragment;
import com.lorlaria.animein.module.stream.fragment.StreamMoreFragment;
import com.lorlaria.animein.module.stream.object.Video;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.AppError;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.EpisodeMapper;
import com.lorlaria.animein.network.mapper.VideoMapper;
import com.lorlaria.animein.object.Comment;
import com.lorlaria.animein.support.ColorResPicker;
import com.lorlaria.animein.support.EkoVideoPlayer;
import com.lorlaria.animein.support.RootActivity;
import com.lorlaria.animein.support.VideoEnabledWebChromeClient;
import com.lorlaria.animein.support.VideoEnabledWebView;
import com.lorlaria.animein.support.adslevelplay.LevelPlayRewardedSimple;
import com.lorlaria.animein.support.adslevelplay.LevelPlayRewardedStream;
import com.lorlaria.animein.support.adslevelplay.LevelPlaySimple;
import com.lorlaria.animein.support.adslevelplay.LevelPlayStream;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class StreamActivity extends RootActivity {
    /**
     * Current episode. doNext and setEpisodeInfo replace it, and its id is the key for the saved
     * position and for every request the timer sends.
     */
    public Episode episode;
    public VideoView videoPlayer;
    ImageView btnNext;
    TextView labelEpisode,labelDate,labelViews;
    RelativeLayout loadingCover;
    RecyclerView rvServer;
    TextView labelServer,labelServerDesc;
    ImageView btnServerClose;
    /**
     * Set to true at the end of onDestroy. Ad callbacks and streaming check it before they pause,
     * resume or start the player.
     */
    boolean isDestroy = false;
    public RelativeLayout contentServer;
    /**
     * Next episode from the last response, or null. A null value keeps the next button hidden.
     * doNext uses it once and then clears it.
     */
    public Episode episodeNext;
    public String url;
    GifImageView animationPokeBig, animationPokeSmall;
    /**
     * Type of the server last passed to extractServer. noteSeen saves a position only when this is
     * "direct", and doReward sends it as "type".
     */
    public String streamType;
    public String server_id_used;
    public String episode_server_id_used;
    /**
     * first_used is "Y" after each extractServer and becomes "N" once doReward has sent it, so
     * only the first reward report for each chosen server carries "Y".
     */
    public String first_used;
    /**
     * Only one timer runs at a time: streamingOnGoing cancels the old one before it creates a new
     * one, and onDestroy cancels the last one.
     */
    CountDownTimer countDownTimer;
    ServerAdapter serverAdapter;
    /**
     * True while the extra panel (reply, more or gallery) replaces the comments. onBackPressed
     * then closes that panel instead of leaving the screen.
     */
    public boolean showCommentReplay;
    String movieTitle;
    /**
     * Comes from getBooleanExtra with a default of false, so it is never null when it is unboxed.
     */
    Boolean isFromHistory;
    /**
     * Set by doNext. While it is true, streaming skips the seek to the saved position.
     */
    boolean isFromNext = false;
    /**
     * Starts as the stored ADS_SOURCE. It becomes "LOKLOKFAIL" when the rewarded ad fails to load,
     * so the next showAdsFull call goes to the interstitial branch.
     */
    String adsSource;
    private InterstitialAd mInterstitialAd;
    private VideoEnabledWebView videoWebView;
    private VideoEnabledWebChromeClient videoWebChromeClient;
    TextView labelLoading;
    CommentFragment commentFragment;
    /**
     * True from the moment an interstitial starts showing until it closes. streaming reads it to
     * pause the player if playback starts while an ad is on screen.
     */
    private boolean isAdShow;
    /**
     * setEpisodeLoading creates a new controller for each episode, and setEpisodeInfo fills it and
     * attaches it to videoPlayer.
     */
    EkoVideoPlayer controller;

    /**
     * Builds the views once. Everything that depends on the episode happens in setEpisodeLoading,
     * which runs last.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ResourceAsColor"})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream);
        // The screen starts in portrait. Only the WebView fullscreen callback below switches it to
        // landscape and back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        Typeface hankenBook = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");
        adsSource=SessionManager.getString(getContext(),"ADS_SOURCE");

        Intent i = getIntent();
        // Builds the first Episode from string extras. getStringExtra gives null for any extra
        // that is missing.
        episode = new Episode(i.getStringExtra("id"),i.getStringExtra("index"),i.getStringExtra("title"),i.getStringExtra("image"),i.getStringExtra("view"),i.getStringExtra("key_time"),false,false,i.getStringExtra("id_movie"));
        episode.setMovie_title(i.getStringExtra("movie_title"));
        movieTitle=i.getStringExtra("movie_title");
        isFromHistory=i.getBooleanExtra("history",false);
        labelLoading = findViewById(R.id.labelLoading);
        labelLoading.setTypeface(face);
        animationPokeBig = findViewById(R.id.loadingAnimationBig);
        animationPokeSmall = findViewById(R.id.loadingAnimationSmall);
        loadingCover = findViewById(R.id.loadingCover);
        videoPlayer = findViewById(R.id.videoPlayer);
        // The player factory must be set before any setUrl call in streaming.
        videoPlayer.setPlayerFactory(ExoMediaPlayerFactory.create());
        videoWebView = findViewById(R.id.webView);
        videoWebView.setBackgroundColor(ColorResPicker.getColor(getApplicationContext(),R.color.black));
        View nonVideoLayout = findViewById(R.id.webNonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.webVideoLayout);
        @SuppressLint("InflateParams") View loadingView = getLayoutInflater().inflate(R.layout.special_web_loading_video, null);
        // Shows the loading cover while a WebView page reports progress below 100, and hides it at
        // 100.
        videoWebChromeClient=new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, videoWebView) {
            @Override
            public void onProgressChanged(WebView view, int pr)
            {
                if(pr<100)
                {
                    loadingCover.setVisibility(View.VISIBLE);
                }
                else
                {
                    loadingCover.setVisibility(View.INVISIBLE);
                }
            }
        };
        // Fullscreen turns the fullscreen and keep-screen-on flags on with |= and forces
        // landscape. Leaving fullscreen clears the same two bits with &= ~ and goes back to
        // portrait.
        videoWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
        {
            @Override
            public void toggledFullscreen(boolean fullscreen)
            {
                if (fullscreen)
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        videoWebView.setWebChromeClient(videoWebChromeClient);
        videoWebView.setWebViewClient(new InsideWebViewClient());
        loadingCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swallow touches so the views under the loading cover stay inactive
            }
        });

        labelEpisode = findViewById(R.id.labelEpisode);
        labelDate = findViewById(R.id.labelDate);
        labelViews = findViewById(R.id.labelViews);
        labelEpisode.setTypeface(face);
        labelDate.setTypeface(hankenBook);
        labelViews.setTypeface(hankenBook);

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as doBack. Coming from history reopens the episode list for this
                // movie before the activity finishes.
                if(isFromHistory)
                {
                    Intent i = new Intent(StreamActivity.this, EpisodeActivity.class);
                    i.putExtra("id_movie",episode.getId_movie());
                    EpisodeActivity.movie=null;
                    startActivity(i);
                }
                finish();
            }
        });

        btnNext = findViewById(R.id.btnNext);
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doNext();
            }
        });

        rvServer = findViewById(R.id.listServer);
        labelServer = findViewById(R.id.labelServer);
        labelServerDesc = findViewById(R.id.labelServerDesc);
        btnServerClose = findViewById(R.id.btnServerClose);
        contentServer = findViewById(R.id.contentServer);

        labelServer.setTypeface(face);
        labelServerDesc.setTypeface(face);

        btnServerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateContent(false,contentServer);
            }
        });


        // The next episode is not known yet. It arrives with the getData response.
        setEpisodeLoading(episode,null);

    }

    /**
     * Sets the static EpisodeActivity.movie to null before it starts EpisodeActivity, so that
     * screen does not reuse a movie held in the static field.
     */
    public void doBack()
    {
        if(isFromHistory)
        {
            Intent i = new Intent(StreamActivity.this, EpisodeActivity.class);
            i.putExtra("id_movie",episode.getId_movie());
            EpisodeActivity.movie=null;
            startActivity(i);
        }
        finish();
    }
    /**
     * The field episode must be assigned before setEpisodeLoading, because that method and getData
     * read episode.getId() and pass episode to the comment fragment. It does nothing when no next
     * episode is known.
     */
    public void doNext()
    {
        if(episodeNext!=null)
        {
            videoPlayer.pause();
            videoWebView.clearView();
            Episode ep  = episode = episodeNext;
            episodeNext = null;
            setEpisodeLoading(ep,null);
            isFromNext = true;
        }
    }
    /**
     * Ads apply only to users for whom PRO_ID is false, DATE_FREE_ADS_ID is empty and RANK_ID is
     * outside 1 to 10. For example, rank 5 sees no ads, while rank 0 or 11 does. After that the
     * chosen branch depends on ads: "UNITY" needs the interstitial flag and checkDelay to pass,
     * "LOKLOK" always shows the rewarded ad, and any other value shows the interstitial when the
     * flag and delay allow it or when the value is "LOKLOKFAIL".
     */
    void showAdsFull(String ads)
    {
        if(!SessionManager.getBool(getContext(), "PRO_ID") && SessionManager.getString(getContext(), "DATE_FREE_ADS_ID").equalsIgnoreCase("") && (SessionManager.getInt(getContext(), "RANK_ID") <1 || SessionManager.getInt(getContext(), "RANK_ID") > 10)) {
            if(ads.equalsIgnoreCase("UNITY") && SessionManager.getBool(getContext(),"ADS_INTERSTISIAL") && checkDelay(SessionManager.getLong(getContext(),"ADS_INTERSTISIAL_TIMESTAMP"),SessionManager.getInt(getContext(),"ADS_INTERSTISIAL_DELAY_CTR")))
            {
                // A UnityAds show only runs inside the load callback, so the ad is loaded before
                // it is shown.
                UnityAds.load("Interstitial_Android", new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String s) {
                        UnityAds.show(StreamActivity.this, "Interstitial_Android", new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                            @Override
                            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                                Log.e("UnityAdsEko", "Interstitial 2 : fail : "+message);
                            }

                            @Override
                            public void onUnityAdsShowStart(String placementId) {
                                // Marks the ad as on screen so streaming can pause any playback
                                // that starts behind it.
                                isAdShow=true;
                                if (!isDestroy) {
                                    if(videoPlayer!=null){
                                        videoPlayer.pause();
                                    }
                                } else {
                                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                }
                            }

                            @Override
                            public void onUnityAdsShowClick(String placementId) {

                            }

                            @Override
                            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                                Log.e("UnityAdsEko", "Interstitial 2 : complete");
                                if(videoPlayer!=null && !isDestroy)
                                {
                                    videoPlayer.resume();
                                }
                                isAdShow=false;
                                // The timestamp is saved only when the ad completes, which starts
                                // the next delay window that checkDelay measures.
                                SessionManager.saveUserFieldLong(getContext(),"ADS_INTERSTISIAL_TIMESTAMP",System.currentTimeMillis());
                            }
                        });
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                        Log.e("UnityAdsEko", "Interstitial : fail : "+message);
                    }
                });
            }
            else if (ads.equalsIgnoreCase("LOKLOK")) {

                // This rewarded branch does not set isAdShow and does not save the timestamp. It
                // only resumes the player when the ad closes.
                LevelPlayRewardedStream.getInstance(getContext()).showStream(this, new LevelPlayRewardedSimple.SimpleListener() {
                    @Override
                    public void onClosed() {
                        LevelPlayRewardedSimple.SimpleListener.super.onClosed();
                        if(videoPlayer!=null && !isDestroy)
                        {
                            videoPlayer.resume();
                        }
                    }
                });
            }
            else if((SessionManager.getBool(getContext(), "ADS_INTERSTISIAL") && checkDelay(SessionManager.getLong(getContext(),"ADS_INTERSTISIAL_TIMESTAMP"),SessionManager.getInt(getContext(),"ADS_INTERSTISIAL_DELAY_CTR"))) || ads.equalsIgnoreCase("LOKLOKFAIL"))
            {
                LevelPlayStream.getInstance(this).showStream(this, new LevelPlaySimple.SimpleListener() {
                    @Override
                    public void onShown() {
                        isAdShow=true;
                        if (!isDestroy) {
                            if(videoPlayer!=null){
                                videoPlayer.pause();
                            }
                        }
                    }

                    @Override
                    public void onShowFailed(String t) {

                    }

                    @Override
                    public void onClosed() {
                        if(videoPlayer!=null && !isDestroy)
                        {
                            videoPlayer.resume();
                        }
                        // Closing the interstitial also removes the controller's ads modal.
                        // controller is always set here, because setEpisodeLoading creates it
                        // before any ad call.
                        controller.hideAdsModal();
                        isAdShow=false;
                        SessionManager.saveUserFieldLong(getContext(),"ADS_INTERSTISIAL_TIMESTAMP",System.currentTimeMillis());
                    }
                });
            }
        }
    }
    /**
     * Compares the elapsed milliseconds with the delay converted from minutes. For example, a
     * 3-minute delay needs 180000 ms, so an ad shown 100000 ms ago fails and one shown 200000 ms
     * ago passes. A delay of 0 passes as long as lastShown is not in the future.
     */
    private boolean checkDelay(long lastShown, int delayMinutes) {
        long now = System.currentTimeMillis();
        return (now - lastShown) >= TimeUnit.MINUTES.toMillis(delayMinutes);
    }
    /**
     * Fades over 300 ms. When showing, the view is made visible before the fade so the fade-in can
     * be seen. When hiding, it becomes GONE only in onAnimationEnd, after it has faded to alpha 0.
     */
    public void animateContent(boolean ishow, View view)
    {
        float alpha;
        if(ishow) {
            view.setVisibility(View.VISIBLE);
            alpha = 1f;
        }
        else
        {
            alpha = 0f;
        }
        view.animate().alpha(alpha).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!ishow)
                {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Resets the screen for a new episode: it releases the old player, picks a loading animation,
     * hides the server panel and the next button, and creates a new controller. It then rebuilds
     * the comment fragment, opens any reply thread passed in the intent, starts getData and
     * prepares ads.
     */
    public void setEpisodeLoading(Episode ep, Episode nextEpisode)
    {
        videoPlayer.release();

        Random random = new Random();
        // nextInt(2) returns 0 or 1, so each loading animation appears about half the time.
        int answer = random.nextInt(2);
        if(answer==0)
        {
            animationPokeSmall.setVisibility(View.VISIBLE);
            animationPokeBig.setVisibility(View.GONE);
        }
        else
        {
            animationPokeBig.setVisibility(View.VISIBLE);
            animationPokeSmall.setVisibility(View.GONE);
        }

        loadingCover.setVisibility(View.VISIBLE);
        contentServer.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        controller=new EkoVideoPlayer(StreamActivity.this,StreamActivity.this);
        setContentComment(ep,nextEpisode);
        Intent i = getIntent();
        if(i.getStringExtra("comment_id")!=null){
            Comment comment = new Comment(
                    i.getStringExtra("comment_id"),
                    i.getStringExtra("comment_id_user"),
                    i.getStringExtra("comment_username"),
                    i.getStringExtra("comment_pokemon"),
                    i.getStringExtra("comment_text"),
                    i.getStringExtra("comment_time"),
                    i.getStringExtra("comment_time_update"),
                    i.getStringExtra("comment_like"),
                    i.getStringExtra("comment_dislike"),
                    i.getStringExtra("comment_replay"),
                    i.getStringExtra("comment_is_like"),
                    i.getStringExtra("comment_pro"),
                    i.getStringExtra("comment_rank")
            );
            // A comment passed in the intent opens its reply thread on top of the new comment
            // fragment.
            setContentCommentReplay(comment, "new",episode.getId());
            // Removing comment_id means later episodes loaded through doNext do not open the same
            // reply thread again.
            i.removeExtra("comment_id");

        }
        getData();
        // Users eligible for LOKLOK ads get a preloaded rewarded ad, which the controller later
        // requests. All other users go straight to showAdsFull.
        if(SessionManager.getString(getContext(), "ADS_SOURCE").equalsIgnoreCase("LOKLOK") && !SessionManager.getBool(getContext(), "PRO_ID") && SessionManager.getString(getContext(), "DATE_FREE_ADS_ID").equalsIgnoreCase("") && (SessionManager.getInt(getContext(), "RANK_ID") <1 || SessionManager.getInt(getContext(), "RANK_ID") > 10))
        {
            LevelPlayRewardedStream.getInstance(getContext()).loadStream(new LevelPlayRewardedSimple.SimpleListener() {
                @Override
                public void onLoaded() {
                    // Both outcomes mark the controller as ready. On a failed load, adsSource
                    // switches so that later requests fall back to the interstitial.
                    controller.setAdReady(true);

                }

                @Override
                public void onLoadFailed(String t) {
                    controller.setAdReady(true);
                    adsSource="LOKLOKFAIL";
                }


            });
        }
        else
        {
            showAdsFull(SessionManager.getString(getContext(), "ADS_SOURCE"));
        }


    }


    /**
     * Stores the episode and the next episode from the response before setEpisodeServer reads
     * episodeNext. For users eligible for LOKLOK ads, it also registers the controller's ad
     * callbacks: an ad request calls showAdsFull with the current adsSource, and choosing No on
     * the ads modal closes the screen.
     */
    private void setEpisodeInfo(Episode ep, Episode nextEpisode)
    {
        episode = ep;
        episodeNext = nextEpisode;
        labelEpisode.setText(ep.getTitle());
        labelDate.setText(ep.getKey_time());
        labelViews.setText(ep.getViews()+" views");
        if(SessionManager.getString(getContext(), "ADS_SOURCE").equalsIgnoreCase("LOKLOK") && !SessionManager.getBool(getContext(), "PRO_ID") && SessionManager.getString(getContext(), "DATE_FREE_ADS_ID").equalsIgnoreCase("") && (SessionManager.getInt(getContext(), "RANK_ID") <1 || SessionManager.getInt(getContext(), "RANK_ID") > 10))
        {
            controller.setAdsSchedule(5,15);
            controller.setAdsInfoListener(new EkoVideoPlayer.AdsInfoListener() {
                @Override
                public void onShowAdRequested() {
                    showAdsFull(adsSource);
                }

                @Override
                public void onOpenProRequested() {
                    Intent i = new Intent(StreamActivity.this, ProActivity.class);
                    startActivity(i);
                }

                @Override
                public void onAdsModalButtonNo() {
                    finish();
                }

                @Override
                public void onAdsModalShown() {
                }
            });
        }

        // The default components go in first and the prepare view after them. The controller is
        // attached to the player only once it is fully built.
        PrepareView prepareView = new PrepareView(this);
        controller.addDefaultControlComponent(ep.getTitle()+" : "+ep.getMovie_title(),false);
        controller.addControlComponent(prepareView);
        videoPlayer.setVideoController(controller);
    }
    /**
     * Scans the servers from last to first. Every "direct" or "semi" entry overwrites v and the
     * highlighted index, so the entry closest to the start wins, unless a direct server matches
     * the saved quality, which stops the scan at once. Example: [semi, direct 480, direct 720]
     * with preference 720 stops at index 2. With preference 1080, the scan goes on down to the
     * semi entry at index 0.
     */
    private void setEpisodeServer(ArrayList<Video> servers)
    {
        rvServer.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        serverAdapter = new ServerAdapter(servers);
        rvServer.setAdapter(serverAdapter);
        Video v = null;
        boolean hasDirect =false;
        for(int i = servers.size()-1;i>=0;i--)
        {
            if(servers.get(i).getType().equalsIgnoreCase("direct"))
            {
                v = servers.get(i);
                serverAdapter.setIndex(i);
                serverAdapter.notifyDataSetChanged();
                if(SessionManager.getString(getContext(),"VIDEO_SET_QUALITY_ID").equalsIgnoreCase(v.getQuality()))
                {
                    hasDirect = true;
                    break;
                }
                else {
                    hasDirect = true;
                }
            }
            else
            {
                if(servers.get(i).getType().equalsIgnoreCase("semi"))
                {
                    v = servers.get(i);
                    serverAdapter.setIndex(i);
                    serverAdapter.notifyDataSetChanged();
                }
            }

        }
        // hasDirect is true only when at least one direct server was seen. Without one, a
        // fullscreen player is brought back to portrait.
        if(!hasDirect)
        {
            if(videoPlayer!=null)
            {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.stopFullScreen();
            }

        }
        // The close button shows by default. It is hidden only when the picker must stay open
        // because no server was chosen automatically.
        btnServerClose.setVisibility(View.VISIBLE);
        if(v!=null)
        {
            labelServer.setText("Pilih Server");
            extractServer(v);
        }
        else if(servers.size()>0)
        {
            if(episodeNext!=null)
            {
                btnNext.setVisibility(View.VISIBLE);
            }
            else
            {
                btnNext.setVisibility(View.GONE);
            }
            videoPlayer.setVisibility(View.INVISIBLE);
            loadingCover.setVisibility(View.INVISIBLE);
            btnServerClose.setVisibility(View.GONE);
            animateContent(true,contentServer);
            labelServer.setText("Pilih Server");
        }
        else
        {
            streamingError();
        }
    }
    /**
     * Saves the player position in milliseconds, keyed by episode id, and keeps at most 30
     * episodes. It only runs for direct streams, because only those use videoPlayer.
     */
    public void noteSeen() {
        if (episode == null || videoPlayer == null)
            return;
        if (streamType == null || !streamType.equalsIgnoreCase("direct"))
            return;
        String seenJson = SessionManager.getString(getContext(),"JSON_SEEN_ID");
        String id_episode = episode.getId();
        String seenTime = String.valueOf(videoPlayer.getCurrentPosition());
        int MAX_ITEMS = 30;
        String updatedJson = updateSeenJson(seenJson, id_episode, seenTime, MAX_ITEMS);
        SessionManager.saveUserFieldString(getContext(),"JSON_SEEN_ID",updatedJson);
    }

    /**
     * noteSeen checks streamType, which still belongs to the old server at this point. The old
     * position is therefore saved only when both the old and the new server are direct.
     */
    public void chooseServer(Video server)
    {
        if(server.getType().equalsIgnoreCase("direct")) {
            noteSeen();
        }
        extractServer(server);
    }
    /**
     * Every type uses its link unchanged as the final URL. Direct and semi servers close the
     * server panel, while other types leave it as it is. The server type, the ids and first_used
     * are recorded after linkServer has started playback.
     */
    public void extractServer(Video server)
    {
        videoPlayer.release();
        videoWebView.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        videoWebView.clearView();
        loadingCover.setVisibility(View.VISIBLE);
        if(server.getType().equalsIgnoreCase("direct"))
        {
            animateContent(false,contentServer);
            server.setFinal_url(server.getLink());
            linkServer(server);
        }
        else
        {
            if(server.getType().equalsIgnoreCase("semi"))
            {
                animateContent(false,contentServer);
                server.setFinal_url(server.getLink());
                linkServer(server);
                url=server.getLink();
            }
            else
            {
                server.setFinal_url(server.getLink());
                linkServer(server);

            }
        }
        streamType = server.getType();
        server_id_used=server.getServer_id();
        episode_server_id_used=server.getId();
        first_used="Y";
    }
    /**
     * A null server or an empty final URL ends in streamingError. Otherwise the next button is
     * updated, the stream is sent out by its type, and streamingOnGoing starts the progress timer.
     * That timer starts for any type, including types none of the branches match.
     */
    private void linkServer(Video server)
    {
        if(server!=null)
        {
        String url = server.getFinal_url();
        if(!url.equalsIgnoreCase(""))
        {
            streamingReady();
            if(server.getType().equalsIgnoreCase("direct"))
            {
                streaming(server.getFinal_url());
            }
            else if(server.getType().equalsIgnoreCase("web"))
            {
                streamingWeb(server.getFinal_url());
            }
            else if(server.getType().equalsIgnoreCase("semi"))
            {
                streamingSemi(server.getFinal_url());
            }
            streamingOnGoing();
        }
        else
        {
            streamingError();
        }
        }
        else
        {
            streamingError();
        }

    }
    /**
     * Pauses first, so noteSeen records the position where playback stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();

        videoPlayer.pause();
        noteSeen();
    }
    /**
     * Playback resumes only if a controller exists and its ads modal is not showing, so coming
     * back does not play video behind the modal.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(controller!=null)
        {
            if(!controller.isAdsModalShowing())
            {
                videoPlayer.resume();
            }
        }
    }
    /**
     * isDestroy is set after the player is released and the timer is cancelled. Ad callbacks that
     * arrive later read it and leave the player alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        videoPlayer.release();
        if(countDownTimer!=null)
        {
            countDownTimer.cancel();
        }
        isDestroy = true;
    }
    @Override
    public void onBackPressed() {

        // The player handles Back first, for example to leave its own fullscreen. Then an open
        // extra panel is closed. Only after that does the activity go back.
        if (!videoPlayer.onBackPressed()) {
            if(!showCommentReplay)
            {
                super.onBackPressed();
            }
            else
            {
                doContentExtraBack();
            }
        }
    }


    /**
     * The listener created here runs once per stream. On the first PLAYING state it looks up the
     * saved position for this episode and seeks to it, then sets wasSeek so that later play states
     * do nothing.
     */
    public void streaming(String url)
    {
        loadingCover.setVisibility(View.INVISIBLE);
        try {
            videoPlayer.setVisibility(View.VISIBLE);
            this.url = url;
            if(!isDestroy) {
                videoPlayer.setUrl(url);
                videoPlayer.start();
            }
            videoPlayer.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
                private boolean wasSeek = false;

                @Override
                public void onPlayerStateChanged(int playerState) {
                }

                @Override
                public void onPlayStateChanged(int playState) {
                    if (playState == VideoView.STATE_PLAYING && !wasSeek) {
                        try {
                            String seenJson = SessionManager.getString(getContext(),"JSON_SEEN_ID");
                            String id_episode = episode.getId();
                            JSONArray array = new JSONArray(seenJson);
                            String seenStr = "";
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);

                                if (obj.getString("id_episode").equals(id_episode)) {
                                    seenStr = obj.getString("seen");
                                    break;
                                }
                            }
                            // Seeks only when the episode was not reached through doNext and the
                            // saved position is more than 10 s before the end. Example: with a
                            // duration of 1440000, a saved 1435000 is not below 1430000, so the
                            // episode starts from the beginning, while a saved 600000 causes a
                            // seek.
                            if (!seenStr.equalsIgnoreCase("")) {
                                if (!isFromNext)
                                {
                                    int seenMs = Integer.parseInt(seenStr);
                                    if(seenMs<videoPlayer.getDuration()-10000)
                                    {
                                        long seenLong = Long.parseLong(seenStr);
                                        videoPlayer.seekTo(seenLong);
                                    }

                                }
                            }
                            if(isAdShow)
                            {
                            videoPlayer.pause();
                            }

                        } catch (JSONException e) {
                            Log.e("STREAM-ERR", e.getMessage());
                        }
                        wasSeek = true;
                    }
                }
            });
        } catch (Exception e) {
            Log.e("VIDEO", e.getMessage());
        }
    }
    @Override
    protected void renderAppError(Context ctx, AppError err) {
        hideLoading();
        showError(err != null && err.message != null ? err.message : "Terjadi kesalahan");
        streamingError();
    }
    /**
     * Offers the next button when there is a next episode, hides the server panel and the player,
     * and changes the server label to the error text.
     */
    public void streamingError()
    {
        if(episodeNext!=null)
        {
            btnNext.setVisibility(View.VISIBLE);
        }
        else
        {
            btnNext.setVisibility(View.GONE);
        }
        animateContent(false,contentServer);
        labelServer.setText("Laporkan Kerusakan atau Ganti Server");
        videoPlayer.setVisibility(View.INVISIBLE);
        loadingCover.setVisibility(View.INVISIBLE);
    }
    public void streamingReady()
    {
        if(episodeNext!=null)
        {
            btnNext.setVisibility(View.VISIBLE);
        }
        else
        {
            btnNext.setVisibility(View.GONE);
        }
    }
    /**
     * For logged-in users (USER_ID not 0), records history once per stream. The 20-minute timer
     * ticks every 30 s and adds 0.5 to minutes on each tick. Trace: minutes 0.0 sends reward
     * "0.0". At 1.0 it books the episode, saves the position, marks the server as used and sends
     * doStream. From 0.5 onward each tick saves the position, and every 5.0 sends another reward.
     */
    public void streamingOnGoing()
    {
        if(SessionManager.getInt(StreamActivity.this,"USER_ID")!=0){
        doHistory(episode.getId(),episode.getId_movie());
        }
        if(countDownTimer!=null)
        {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(1200000, 30000) {
            float minutes = 0;
            boolean book = false;
            public void onTick(long millisUntilFinished) {


                if(SessionManager.getInt(getContext(),"USER_ID")!=0){
                if(minutes%5==0)
                {
                    doReward(String.valueOf(minutes));
                }
                }
                if(SessionManager.getInt(getContext(),"USER_ID")!=0){
                    // Since book is set straight away, the request is sent once per timer. It
                    // first fires at minutes 1.0, because 0.5 % 1 is not 0.
                    if(minutes>0 && minutes%1==0 && !book)
                    {
                        doBook(episode.getId());
                        book=true;
                    }
                }
                if(minutes>0){
                    noteSeen();
                }
                if(minutes==1)
                {
                    doUseServerUser();
                    doStream(episode.getId());
                }

                minutes = (float) (minutes+0.5);
            }

            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Parses the stored array, or starts a new one if the value is blank or cannot be read. It
     * then updates the matching entry in place or appends a new one, and drops entries from the
     * front until at most maxItems remain. An update does not move an entry, so the front holds
     * the entry added first, not the one seen least recently. Example: 30 entries plus a new id
     * makes 31, and index 0 is removed.
     */
    private static String updateSeenJson(String existingJson,
                                         String episodeId,
                                         String seenValue,
                                         int maxItems) {

        JSONArray array;

        // Parse existing JSON
        try {
            if (existingJson == null || existingJson.trim().isEmpty()) {
                array = new JSONArray();
            } else {
                array = new JSONArray(existingJson);
            }
        } catch (Exception e) {
            // JSON corrupt -> reset
            array = new JSONArray();
        }

        boolean updated = false;

        // 1. Update existing entry
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                if (episodeId.equals(obj.optString("id_episode"))) {
                    obj.put("seen", seenValue);
                    updated = true;
                    break;
                }
            } catch (Exception ignored) {}
        }

        // 2. If not exist, append new entry
        if (!updated) {
            try {
                JSONObject newObj = new JSONObject();
                newObj.put("id_episode", episodeId);
                newObj.put("seen", seenValue);
                array.put(newObj);
            } catch (Exception ignored) {}
        }

        // 3. Enforce max items (remove oldest items)
        while (array.length() > maxItems) {
            try {
                // Remove FIRST element (oldest)
                array.remove(0);
            } catch (Exception ignored) {}
        }

        return array.toString();
    }

    /**
     * Hands a "web" server's URL to whatever app handles ACTION_VIEW. Playback then happens
     * outside this screen.
     */
    public void streamingWeb(String url)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Semi servers play inside the in-app WebView. InsideWebViewClient limits where the page may
     * navigate, and the chrome client handles progress and fullscreen.
     */
    public void streamingSemi(String url)
    {
        videoWebView.setVisibility(View.VISIBLE);
        videoWebView.loadUrl(url);
    }
    /**
     * When the envelope has no data object, nothing runs and the screen stays as it is. Otherwise
     * it builds the episode, the optional next episode and the non-null servers. setEpisodeInfo
     * must run before setEpisodeServer, because server selection reads episodeNext and starts
     * playback on the controller that setEpisodeInfo attaches.
     */
    private void getData()
    {
        Map<String, String> params = new HashMap<>();

        NetCaller.forActivity(this, this, this::renderAppError)
                .enqueue(ApiHub.episode().episodeStreamNew(episode.getId(), params),
                        r -> {
                            JsonObject data = EnvelopeUtils.dataObj(r.data);
                            if (data == null) return;

                            Episode e = EpisodeMapper.toEpisodeWithMovieTitle(
                                    JsonHelpers.objFlexible(data, "episode"),
                                    movieTitle
                            );

                            Episode next = null;
                            JsonObject nextObj = JsonHelpers.objFlexible(data, "episode_next");
                            if (nextObj != null) {
                                next = EpisodeMapper.toEpisodeWithMovieTitle(nextObj, movieTitle);
                            }

                            ArrayList<Video> list = new ArrayList<>();
                            JsonHelpers.forEachObj(
                                    JsonHelpers.arrFlexible(data, "server"),
                                    o -> {
                                        Video v = VideoMapper.toVideoFull(o);
                                        if (v != null) list.add(v);
                                    }
                            );

                            setEpisodeInfo(e, next);
                            setEpisodeServer(list);

                            if (commentFragment != null) {
                                commentFragment.setEpisodeNext(e, next);
                            }
                        },
                        this::showLoading,
                        this::hideLoading
                );
    }

    /**
     * Like doBook and doHistory, this is a one-off request with no success, loading or error
     * handling.
     */
    private void doStream(String idEpisode)
    {
        Map<String, String> params = new HashMap<>();
        params.put("id",idEpisode);

        NetCaller.forActivity(this, this, null).enqueue(ApiHub.episode().episodeUpdater(params), null, null, null);
    }
    private void doBook(String idEpisode)
    {
        Map<String, String> params = new HashMap<>();
        params.put("id_episode",idEpisode);

        NetCaller.forActivity(this, this, null).enqueue(ApiHub.user().userFavoriteBook(params), null, null, null);
    }
    private void doHistory(String idEpisode,String idMovie)
    {
        Map<String, String> params = new HashMap<>();
        params.put("id_episode",idEpisode);
        params.put("id_movie",idMovie);

        NetCaller.forActivity(this, this, null).enqueue(ApiHub.user().userHistoryDo(params), null, null, null);
    }
    /**
     * Sends the minute count with the current server's type and ids. first_used changes to "N"
     * once the request has been queued, so only the first report for each chosen server says "Y".
     * The reply's message is shown as a coin notice.
     */
    private void doReward(String menit)
    {
        Map<String, String> params = new HashMap<>();
        params.put("minutes", menit);
        params.put("type", streamType);
        params.put("server_id", server_id_used);
        params.put("episode_server_id", episode_server_id_used);
        params.put("is_first", first_used);

        first_used="N";
        NetCaller.forActivity(this, this, null)
                .enqueue(ApiHub.user().userStreamDo(params),
                        r -> showReward(r.message),
                        null,
                        null
                );
    }
    /**
     * Shows the coin notice unless the user has set SETTING_NOTIF_COIN_ID to true.
     */
    private void showReward(String message)
    {
        if(!SessionManager.getBool(getContext(), "SETTING_NOTIF_COIN_ID"))
        {
            if(controller!=null && videoPlayer!=null)
            {
                controller.showCoin(message.toUpperCase());
            }
        }
    }
    private void doUseServerUser()
    {
        Map<String, String> params = new HashMap<>();
        params.put("id_episode_server",episode_server_id_used);

        NetCaller.forActivity(this, this, null).enqueue(ApiHub.movie().movieStreamUseServerUser(params), null, null, null);
    }


    private class InsideWebViewClient extends WebViewClient {
        // Only links containing "uservideo" may load; every other navigation is blocked
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.contains("uservideo"))
            {
                // The base method returns false, so the WebView loads the URL itself. Returning
                // true below tells the WebView the URL was handled, so it stays on the current
                // page.
                return super.shouldOverrideUrlLoading(view, url);
            }
            else
            {
                return true;
            }
        }
    }

    /**
     * Replaces any earlier comment fragment with a new one built from the fields episode and
     * episodeNext, then shows the comments and hides the extra panel.
     */
    private void setContentComment(Episode ep, Episode nextEpisode)
    {

        LinearLayout layoutComment = findViewById(R.id.contentStreamComment);
        LinearLayout layoutExtra = findViewById(R.id.contentStreamExtra);
        commentFragment = CommentFragment.newInstance(episode,episodeNext);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentStreamComment,commentFragment);
        fragmentTransaction.commit();

        layoutComment.setVisibility(View.VISIBLE);
        layoutExtra.setVisibility(View.GONE);
        showCommentReplay = false;
    }

    public void setContentCommentReplay(Comment comment, String sort, String idEpisode)
    {
        LinearLayout layoutComment = findViewById(R.id.contentStreamComment);
        LinearLayout layoutExtra = findViewById(R.id.contentStreamExtra);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentStreamExtra,CommentReplayFragment.newInstance(comment,sort,idEpisode));
        fragmentTransaction.commit();

        // The transition has to begin before the visibility changes so TransitionManager can
        // animate them. The same order is used in setContentMore, setContentGallery and
        // doContentExtraBack.
        animateContentExtra(layoutExtra);
        layoutComment.setVisibility(View.GONE);
        layoutExtra.setVisibility(View.VISIBLE);
        // Setting this makes Back close the reply panel instead of leaving the activity.
        showCommentReplay = true;
    }
    public void setContentMore(int idMovie)
    {
        LinearLayout layoutComment = findViewById(R.id.contentStreamComment);
        LinearLayout layoutExtra = findViewById(R.id.contentStreamExtra);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentStreamExtra,StreamMoreFragment.newInstance(idMovie));
        fragmentTransaction.commit();

        animateContentExtra(layoutExtra);
        layoutComment.setVisibility(View.GONE);
        layoutExtra.setVisibility(View.VISIBLE);
        showCommentReplay = true;
    }
    public void setContentGallery(String imageUrl,String type)
    {
        LinearLayout layoutComment = findViewById(R.id.contentStreamComment);
        LinearLayout layoutExtra = findViewById(R.id.contentStreamExtra);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentStreamExtra,StreamGalleryFragment.newInstance(imageUrl,type));
        fragmentTransaction.commit();

        animateContentExtra(layoutExtra);
        layoutComment.setVisibility(View.GONE);
        layoutExtra.setVisibility(View.VISIBLE);
        showCommentReplay = true;
    }

    /**
     * Goes back to the comment list and refreshes its adapter, so changes made in the extra panel
     * show up.
     */
    public void doContentExtraBack()
    {
        LinearLayout layoutComment = findViewById(R.id.contentStreamComment);
        LinearLayout layoutExtra = findViewById(R.id.contentStreamExtra);
        animateContentExtra(layoutExtra);
        layoutComment.setVisibility(View.VISIBLE);
        layoutExtra.setVisibility(View.GONE);
        if(commentFragment!=null)
        {
            if(commentFragment.getAdapter()!=null)
            {
                commentFragment.getAdapter().notifyDataSetChanged();
            }

        }
        showCommentReplay = false;
    }
    /**
     * Slides the extra panel in from the right over 100 ms. The transition targets only
     * contentStreamExtra inside the given layout.
     */
    public void animateContentExtra(LinearLayout view)
    {
        Transition transition = new Slide(Gravity.RIGHT);
        transition.setDuration(100);
        transition.addTarget(R.id.contentStreamExtra);
        TransitionManager.beginDelayedTransition(view, transition);
    }

    public CommentFragment getCommentFragment()
    {
        return commentFragment;
    }
}
