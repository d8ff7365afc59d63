/*
 * Keeps two image children in step with the player's play state and turns a tap anywhere on the
 * view into play or pause. The children are found in onFinishInflate, so the view has to come from
 * a layout that holds both ids; the ControlWrapper arrives later through attach. Until attach
 * runs, taps do nothing. Of the IControlComponent callbacks, only the play state changes anything
 * here.
 */
package com.lorlaria.animein.support.dkplayer.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlaria.animein.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The control view of one clip page, over the player: the clip's thumbnail (R.id.thumb) until the
 * clip plays, and the play sign (R.id.play) while it is paused. A tap plays or pauses.
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    private ImageView thumb;
    private ImageView play;
    private ControlWrapper controlWrapper;

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The listener reads controlWrapper when the tap happens, not when it is set, so a tap
        // made before attach is simply ignored.
        setOnClickListener(v -> {
            if (controlWrapper != null) controlWrapper.togglePlay();
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // thumb and play stay null until this runs, and onPlayStateChanged uses them without a
        // check, so no play state may be delivered before inflation ends.
        thumb = findViewById(R.id.thumb);
        play = findViewById(R.id.play);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Any state not listed falls to default and leaves both images as they were. For example,
        // the thumbnail set visible on IDLE stays up through the states before PLAYING, and the
        // play sign shown on PAUSED stays up until PLAYING or IDLE.
        switch (playState) {
            case VideoView.STATE_IDLE:
                thumb.setVisibility(VISIBLE);
                play.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                thumb.setVisibility(GONE);
                play.setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                thumb.setVisibility(GONE);
                play.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The remaining callbacks are empty, so this view ignores controller show and hide, player
     * mode, progress and lock.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
