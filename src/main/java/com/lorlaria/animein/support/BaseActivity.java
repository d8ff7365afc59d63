package com.lorlaria.animein.support;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Base of the full-screen player screens. The subclass gives its content either as a layout
 * (getLayoutResId) or, when that is 0, as a view (getContentView), and sets it up in initView. The
 * player kept in mVideoView pauses, resumes and is released with the screen, and takes the back
 * key first (e.g. to leave full screen).
 */
public class BaseActivity<T extends VideoView> extends RootActivity {

    protected T mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        } else {
            setContentView(getContentView());
        }
        if (getTitleResId() != 0) {
            setTitle(getTitleResId());
        }
        initView();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected View getContentView() {
        return null;
    }

    /** 0 keeps the screen's title as it is. */
    protected int getTitleResId() {
        return 0;
    }

    protected void initView() {
    }

    /** Lets the content run under a transparent status bar. */
    protected void setStatusBarTransparent() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) mVideoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) mVideoView.release();
    }

    @Override
    public void onBackPressed() {
        if (mVideoView == null || !mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
