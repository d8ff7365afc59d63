/*
 * Swaps the page's full-screen video view in and out of videoLayout, keeping the shown view and
 * its callback in customView and customViewCallback, both null whenever nothing is shown.
 * onHideCustomView reverses each step of onShowCustomView and tells the page through the saved
 * callback, and both report the new state to the optional fullscreen callback.
 */
package com.lorlaria.animein.support;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Lets a web page's video go full screen: the page's video view is moved into videoLayout, which
 * replaces nonVideoLayout until the page leaves full screen. loadingView is what the page shows
 * while its video loads.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final VideoEnabledWebView webView;
    /**
     * Optional; while null, the switch between full screen and normal is reported to no one.
     */
    private ToggledFullscreenCallback toggledFullscreen;
    private View customView;
    private CustomViewCallback customViewCallback;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        toggledFullscreen = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // While a view is already shown, a new request is answered as hidden at once, so the first
        // view stays in place.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreen != null) toggledFullscreen.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        // A hide with nothing shown returns at once, so a repeated hide notifies neither the page
        // nor the fullscreen callback again.
        if (customView == null) return;
        videoLayout.removeView(customView);
        videoLayout.setVisibility(View.GONE);
        nonVideoLayout.setVisibility(View.VISIBLE);
        customView = null;
        if (customViewCallback != null) customViewCallback.onCustomViewHidden();
        customViewCallback = null;
        webView.requestFocus();
        if (toggledFullscreen != null) toggledFullscreen.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }
}
