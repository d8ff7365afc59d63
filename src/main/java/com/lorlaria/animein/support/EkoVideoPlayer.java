package com.lorlaria.animein.support;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.stream.StreamActivity;

import xyz.doikki.videocontroller.StandardVideoController;

/**
 * The app's player controls: the standard controls plus a coin notice, a server button on the stream
 * screen, and, when an ad schedule is set, an ads panel that pauses playback at the scheduled minutes until the viewer answers it.
 */
public class EkoVideoPlayer extends StandardVideoController {

    /** Answers from the ads panel; the screen decides what each one does. */
    public interface AdsInfoListener {
        void onShowAdRequested();

        void onOpenProRequested();

        void onAdsModalButtonNo();

        void onAdsModalShown();
    }

    /** Added before the control components, so it is brought to the front whenever it shows. */
    private final View overlay;
    private final TextView labelCoin;
    private final Runnable hideCoin;
    private final LinearLayout contentAds;
    private AdsInfoListener adsInfoListener;
    private boolean adReady;
    private int adsEvery;
    /** Playback minute at which the ads panel next shows; 0 when no schedule is set. */
    private int adsNext;

    public EkoVideoPlayer(@NonNull Context context) {
        super(context);
        overlay = LayoutInflater.from(context).inflate(R.layout.layout_eko_video_player, this, false);
        addView(overlay);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        labelCoin = findViewById(R.id.labelCoin);
        labelCoin.setTypeface(face);
        hideCoin = () -> labelCoin.setVisibility(View.GONE);
        contentAds = findViewById(R.id.contentAds);
        TextView btnAdsShow = findViewById(R.id.btnAdsShow);
        TextView btnAdsPro = findViewById(R.id.btnAdsPro);
        TextView btnAdsNo = findViewById(R.id.btnAdsNo);
        btnAdsShow.setTypeface(face);
        btnAdsPro.setTypeface(face);
        btnAdsNo.setTypeface(face);
        btnAdsShow.setOnClickListener(v -> {
            hideAdsModal();
            if (adsInfoListener != null) adsInfoListener.onShowAdRequested();
        });
        btnAdsPro.setOnClickListener(v -> {
            if (adsInfoListener != null) adsInfoListener.onOpenProRequested();
        });
        btnAdsNo.setOnClickListener(v -> {
            hideAdsModal();
            if (adsInfoListener != null) adsInfoListener.onAdsModalButtonNo();
        });
    }

    /** The stream screen's form: its server button opens that screen's server picker. */
    public EkoVideoPlayer(@NonNull Context context, StreamActivity activity) {
        this(context);
        TextView btnServer = findViewById(R.id.btnServer);
        btnServer.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf"));
        btnServer.setVisibility(View.VISIBLE);
        btnServer.setOnClickListener(v -> activity.animateContent(true, activity.contentServer));
    }

    public void setAdReady(boolean ready) {
        adReady = ready;
    }

    /** The ads panel shows first at minute first, then every every minutes. */
    public void setAdsSchedule(int first, int every) {
        adsNext = first;
        adsEvery = every;
    }

    public void setAdsInfoListener(AdsInfoListener listener) {
        adsInfoListener = listener;
    }

    public void hideAdsModal() {
        contentAds.setVisibility(View.GONE);
    }

    public boolean isAdsModalShowing() {
        return contentAds.getVisibility() == View.VISIBLE;
    }

    /** Shows msg over the video for a few seconds. */
    public void showCoin(String msg) {
        labelCoin.setText(msg);
        labelCoin.setVisibility(View.VISIBLE);
        overlay.bringToFront();
        removeCallbacks(hideCoin);
        postDelayed(hideCoin, 4000);
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        if (adsNext > 0 && adReady && adsInfoListener != null && !isAdsModalShowing()
                && position >= adsNext * 60000L) {
            adsNext += adsEvery;
            mControlWrapper.pause();
            contentAds.setVisibility(View.VISIBLE);
            overlay.bringToFront();
            adsInfoListener.onAdsModalShown();
        }
    }
}
