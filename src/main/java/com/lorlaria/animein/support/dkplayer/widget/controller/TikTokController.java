package com.lorlaria.animein.support.dkplayer.widget.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * Controller of the clip pager. It draws nothing itself: each page carries its own control view,
 * added when that page starts playing (addControlComponent(view, true)), and only the page playing
 * hears the player.
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void addControlComponent(IControlComponent component, boolean isDissociate) {
        // The page played before stops getting the player's states.
        if (isDissociate) removeAllDissociateComponents();
        super.addControlComponent(component, isDissociate);
    }

    /** Clips start on their own on any network: there is no mobile-data prompt here. */
    @Override
    public boolean showNetWarning() {
        return false;
    }
}
