/*
 * Hands the player a render view that wraps a TextureRenderView and passes every call through to
 * it, except setScaleType, which it drops. The scale type is set from the video's width and height
 * each time a size arrives. create() is the entry point the player configuration uses to get this
 * factory.
 */
package com.lorlaria.animein.support.dkplayer.widget.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderView;

/**
 * Render views for the full-screen clip pages: a portrait video fills the page (cropped at the
 * edges), a landscape one is shown whole.
 */
public class TikTokRenderViewFactory extends RenderViewFactory {

    public static RenderViewFactory create() {
        return new TikTokRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        // Each call builds a new TextureRenderView, so every player gets its own wrapped view.
        return new FillRenderView(new TextureRenderView(context));
    }

    /** A TextureRenderView whose scale type follows the video's orientation. */
    private static class FillRenderView implements IRenderView {
        /**
         * The wrapped view does all the drawing; getView returns it, so it is this inner view that
         * goes into the layout.
         */
        private final TextureRenderView view;

        FillRenderView(TextureRenderView view) {
            this.view = view;
        }

        @Override
        public void attachToPlayer(AbstractPlayer player) {
            view.attachToPlayer(player);
        }

        @Override
        public void setVideoSize(int videoWidth, int videoHeight) {
            // The size goes to the inner view first, so it measures with the new size, and only
            // then is the scale type picked.
            view.setVideoSize(videoWidth, videoHeight);
            // Sizes of zero or below leave the last scale type in place. Example: 720x1280 gives
            // 1280 > 720, so CENTER_CROP; 1920x1080 and a square 1080x1080 both give DEFAULT,
            // because the test is strictly greater.
            if (videoWidth > 0 && videoHeight > 0) {
                view.setScaleType(videoHeight > videoWidth
                        ? VideoView.SCREEN_SCALE_CENTER_CROP : VideoView.SCREEN_SCALE_DEFAULT);
            }
        }

        @Override
        public void setVideoRotation(int degree) {
            view.setVideoRotation(degree);
        }

        @Override
        public void setScaleType(int scaleType) {
            // The orientation decides (setVideoSize).
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public Bitmap doScreenShot() {
            return view.doScreenShot();
        }

        @Override
        public void release() {
            view.release();
        }
    }
}
