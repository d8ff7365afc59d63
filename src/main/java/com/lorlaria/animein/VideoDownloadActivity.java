/*
 * Plays a video from a path or URI full screen. start packs the title, subtitle and path into
 * intent extras. getContentView creates mVideoView, which initView relies on. initView reads the
 * extras, attaches an ExoPlayer-backed player, a title bar and playback controls, and then starts
 * playback. Pressing back and tapping the title bar's back button both simply finish the activity.
 */
package com.lorlaria.animein;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.lorlaria.animein.support.BaseActivity;
import com.lorlaria.animein.support.EkoVideoPlayer;

import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoDownloadActivity extends BaseActivity<VideoView> {

    /**
     * The extra keys "movie", "episode" and "path" must match the keys read in initView.
     */
    public static void start(Context context, String title, String subtitle, String uri) {
        Intent intent = new Intent(context, VideoDownloadActivity.class);
        intent.putExtra("movie", title);
        intent.putExtra("episode", subtitle);
        intent.putExtra("path", uri);
        context.startActivity(intent);
    }

    @Override
    protected View getContentView() {
        mVideoView = new VideoView(this);
        // Runs while the view is created, so the window's cutout setting is in place before
        // playback starts.
        adaptCutoutAboveAndroidP();
        return mVideoView;
    }

    private void adaptCutoutAboveAndroidP() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On Android P and later, lets the video draw into the short-edge display cutout area;
            // older versions keep their default layout.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mVideoView.setPlayerFactory(ExoMediaPlayerFactory.create());
        mVideoView.startFullScreen();

        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        // The path extra set by start becomes the playback source.
        mVideoView.setUrl(path);

// Setup Controller
        EkoVideoPlayer controller = new EkoVideoPlayer(this);
        TitleView titleView = new TitleView(this);
        View view = titleView.findViewById(R.id.back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String episode = intent.getStringExtra("episode");
        String movie = intent.getStringExtra("movie");
        // The title reads episode first and movie second, for example "Episode 3 - Some Show"; a
        // missing extra appears as the text "null" through string concatenation.
        titleView.setTitle(episode + " - " + movie);
        controller.addControlComponent(titleView);

        VodControlView vodControlView = new VodControlView(this);
        View fullScreen = vodControlView.findViewById(R.id.fullscreen);
        // The fullscreen toggle is hidden because the player already runs full screen from
        // startFullScreen; INVISIBLE keeps its space in the control bar.
        fullScreen.setVisibility(View.INVISIBLE);
        controller.addControlComponent(vodControlView);
        mVideoView.setVideoController(controller);

// Start
        mVideoView.start();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity immediately and does not call the inherited back handling.
        finish();
    }
}
