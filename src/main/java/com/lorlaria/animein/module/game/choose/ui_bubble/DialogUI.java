/*
 * Builds a speech bubble with dialogue text, a speaker name and an optional heart icon, in two
 * copies stacked in one DialogLayout. The invisible ghost is a column with the text above the name
 * row. The visible copy is a frame that pins the name row to its bottom-end corner, inside the
 * enlarged bottom padding of the text. setGhostText and setRealText fill each copy. resetWidth
 * returns both text views to wrap-content and clears all four text views and the heart.
 * showHeartLevel picks the heart image and size for a level, and from level 3 up starts a looping
 * scale pulse on the visible heart that stopHeartBeat ends.
 */
package com.lorlaria.animein.module.game.choose.ui_bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.support.DialogLayout;

public class DialogUI {

    public DialogLayout container;

    private final LinearLayout ghost;
    public final TextView tvTextGhost;
    public final TextView tvNameGhost;
    public final LinearLayout nameRowGhost;
    public final ImageView imgHeartGhost;

    private final FrameLayout real;
    public final TextView tvText;
    public final TextView tvName;
    public final LinearLayout nameRow;
    public final ImageView imgHeart;

    /**
     * Space reserved under the visible text for the overlaid name row, 30 dp.
     */
    private final int nameAreaHeight;
    private final int heartBoxSize;
    private AnimatorSet heartBeatAnimator;

    public DialogUI(Context ctx, Typeface font) {

        nameAreaHeight = dp(ctx, 30);
        // This must be set before createHeart runs below; otherwise the heart boxes would be 0 by
        // 0.
        heartBoxSize = dp(ctx, 21);

        container = new DialogLayout(ctx);
        container.setVisibility(View.INVISIBLE);
        // Clipping is turned off down the tree so children such as the scaled-up heart can draw
        // past their bounds.
        container.setClipChildren(false);
        container.setClipToPadding(false);

        ghost = new LinearLayout(ctx);
        ghost.setOrientation(LinearLayout.VERTICAL);
        ghost.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        // The ghost is kept INVISIBLE, so it still takes part in layout without drawing.
        ghost.setVisibility(View.INVISIBLE);

        tvTextGhost = createText(ctx, font, true);
        tvNameGhost = createName(ctx, font, true);
        imgHeartGhost = createHeart(ctx, true);

        nameRowGhost = createNameRow(ctx);
        nameRowGhost.setClipChildren(false);
        nameRowGhost.setClipToPadding(false);
        nameRowGhost.addView(tvNameGhost);
        nameRowGhost.addView(imgHeartGhost);

        LinearLayout.LayoutParams ghostGap = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // A 5 dp gap separates the ghost text from the ghost name row.
        ghostGap.topMargin = dp(ctx, 5);
        nameRowGhost.setLayoutParams(ghostGap);

        ghost.addView(tvTextGhost);
        ghost.addView(nameRowGhost);

        real = new FrameLayout(ctx);
        real.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        real.setClipChildren(false);
        real.setClipToPadding(false);

        tvText = createText(ctx, font, false);
        tvName = createName(ctx, font, false);
        imgHeart = createHeart(ctx, false);

        // The bottom padding adds nameAreaHeight so the overlaid name row sits below the text
        // instead of over it. At density 2 this is 8 + 60 = 68 px.
        tvText.setPadding(
                dp(ctx, 8),
                dp(ctx, 10),
                dp(ctx, 8),
                dp(ctx, 4) + nameAreaHeight
        );

        FrameLayout.LayoutParams t1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        t1.gravity = Gravity.TOP;
        // This replaces the LinearLayout params from createText, because tvText sits in a
        // FrameLayout.
        tvText.setLayoutParams(t1);

        nameRow = createNameRow(ctx);
        nameRow.setClipChildren(false);
        nameRow.setClipToPadding(false);
        nameRow.addView(tvName);
        nameRow.addView(imgHeart);

        FrameLayout.LayoutParams nameLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // The name row is anchored to the bottom-end corner of the visible frame, with 12 dp right
        // and 8 dp bottom margins.
        nameLp.gravity = Gravity.END | Gravity.BOTTOM;
        nameLp.rightMargin = dp(ctx, 12);
        nameLp.bottomMargin = dp(ctx, 8);
        nameRow.setLayoutParams(nameLp);

        real.addView(tvText);
        real.addView(nameRow);

        // The ghost is added first, so the visible frame draws above it.
        container.addView(ghost);
        container.addView(real);
    }

    private LinearLayout createNameRow(Context ctx) {
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.END | Gravity.BOTTOM);
        return row;
    }

    private ImageView createHeart(Context ctx, boolean ghost) {
        ImageView img = new ImageView(ctx);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(heartBoxSize, heartBoxSize);
        lp.leftMargin = dp(ctx, 2);
        lp.gravity = Gravity.BOTTOM;
        img.setLayoutParams(lp);

        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        img.setPadding(dp(ctx, 0), dp(ctx, 0), dp(ctx, 0), dp(ctx, 1));

        // Hearts start GONE and take no space until showHeartLevel sets an image.
        img.setVisibility(View.GONE);
        if (ghost) img.setVisibility(View.GONE);

        return img;
    }

    private TextView createName(Context ctx, Typeface font, boolean isGhost) {
        TextView t = new TextView(ctx);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.BOTTOM;
        t.setLayoutParams(lp);

        t.setTypeface(font);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        t.setTextColor(Color.parseColor("#0B7AAE"));
        t.setPadding(0, 0, 0, 0);
        t.setGravity(Gravity.END | Gravity.BOTTOM);

        if (isGhost) t.setVisibility(View.INVISIBLE);
        return t;
    }

    private TextView createText(Context ctx, Typeface font, boolean isGhost) {
        TextView t = new TextView(ctx);
        t.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        t.setTypeface(font);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        t.setTextColor(Color.parseColor("#111111"));
        t.setPadding(dp(ctx, 8), dp(ctx, 10), dp(ctx, 8), dp(ctx, 2));
        t.setLineSpacing(dp(ctx, 2), 1f);
        t.setMaxWidth(dp(ctx, 280));
        t.setMinWidth(dp(ctx, 100));

        if (isGhost) t.setVisibility(View.INVISIBLE);
        return t;
    }

    /**
     * Rounds, unlike the truncating helper in AtmosphericUI. At density 2.75, 10 dp gives 28 px.
     */
    private int dp(Context ctx, float dp) {
        float d = ctx.getResources().getDisplayMetrics().density;
        return Math.round(dp * d);
    }

    public void setGhostText(String text, String name) {
        tvTextGhost.setText(text);
        // A null name becomes an empty string; the text is passed as it is.
        tvNameGhost.setText(name == null ? "" : name);
    }

    public void setRealText(String text, String name) {
        tvText.setText(text);
        tvName.setText(name == null ? "" : name);
    }

    public void resetWidth() {
        ViewGroup.LayoutParams lp1 = tvText.getLayoutParams();
        lp1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvText.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp2 = tvTextGhost.getLayoutParams();
        lp2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvTextGhost.setLayoutParams(lp2);

        tvText.setText("");
        tvTextGhost.setText("");
        tvName.setText("");
        tvNameGhost.setText("");

        // Level 0 hides both hearts and stops any beat.
        showHeartLevel(0);
    }

    /**
     * Levels 2 to 5 show a heart of 15, 17, 19 or 21 dp; any other level hides both hearts and
     * stops the beat. The ghost heart gets the same image and size but stays INVISIBLE, so the
     * ghost name row measures like the visible one.
     */
    public void showHeartLevel(int level) {
        int res = getHeartRes(level);

        if (res == 0) {
            imgHeart.setVisibility(View.GONE);
            imgHeartGhost.setVisibility(View.GONE);
            stopHeartBeat();
            return;
        }

        int dpSize = getHeartSizeDp(level);

        imgHeart.setImageResource(res);
        imgHeartGhost.setImageResource(res);

        applyHeartSize(imgHeart, dpSize);
        applyHeartSize(imgHeartGhost, dpSize);

        imgHeart.setVisibility(View.VISIBLE);
        imgHeartGhost.setVisibility(View.INVISIBLE);

        if (level >= 3) startHeartBeatByLevel(level);
        else stopHeartBeat();
    }

    private void applyHeartSize(ImageView iv, int dpSize) {
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // A heart without layout params keeps its current size.
        if (lp == null) return;
        lp.width = dp(iv.getContext(), dpSize);
        lp.height = dp(iv.getContext(), dpSize);
        iv.setLayoutParams(lp);
    }

    /**
     * Starts by stopping any earlier beat, so two loops never drive the heart. Levels other than
     * 3, 4 and 5 return after that with the scale at 1.
     */
    public void startHeartBeatByLevel(int level) {
        stopHeartBeat();

        float scale;
        long delayNext;
        long qStep;

        // Each beat grows for qStep, shrinks for qStep, then pauses delayNext. At level 5 one
        // cycle is 160 + 160 + 420 = 740 ms, and at level 3 it is 220 + 220 + 700 = 1140 ms.
        switch (level) {

            case 5:
                // mantap, terasa
                scale = 1.16f;
                qStep = 160;
                delayNext = 420;
                break;

            case 4:
                // sedang
                scale = 1.12f;
                qStep = 180;
                delayNext = 550;
                break;

            case 3:
                // pelan
                scale = 1.08f;
                qStep = 220;
                delayNext = 700;
                break;

            default:
                return;
        }

        ObjectAnimator sxUp = ObjectAnimator.ofFloat(imgHeart, View.SCALE_X, 1f, scale);
        ObjectAnimator syUp = ObjectAnimator.ofFloat(imgHeart, View.SCALE_Y, 1f, scale);

        ObjectAnimator sxDown = ObjectAnimator.ofFloat(imgHeart, View.SCALE_X, scale, 1f);
        ObjectAnimator syDown = ObjectAnimator.ofFloat(imgHeart, View.SCALE_Y, scale, 1f);

        sxUp.setDuration(qStep);
        syUp.setDuration(qStep);
        sxDown.setDuration(qStep);
        syDown.setDuration(qStep);

        heartBeatAnimator = new AnimatorSet();
        heartBeatAnimator.play(sxUp).with(syUp);
        // The shrink pair is chained after the grow pair, so one start plays grow then shrink.
        heartBeatAnimator.play(sxDown).with(syDown).after(sxUp);
        heartBeatAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        heartBeatAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (imgHeart.getVisibility() != View.VISIBLE) return;
                // cancel also ends the set, so this identity check stops the loop once
                // stopHeartBeat or a new start has replaced the field.
                if (heartBeatAnimator != animation) return;

                imgHeart.postDelayed(() -> {
                    // Checked again after the pause, because the heart may have been hidden or the
                    // beat replaced in the meantime.
                    if (heartBeatAnimator == animation && imgHeart.getVisibility() == View.VISIBLE) {
                        heartBeatAnimator.start();
                    }
                }, delayNext);
            }
        });

        heartBeatAnimator.start();
    }

    public void stopHeartBeat() {
        if (heartBeatAnimator != null) {
            AnimatorSet running = heartBeatAnimator;
            // The field is cleared before cancel so the end listener sees a mismatch and does not
            // reschedule.
            heartBeatAnimator = null;
            running.cancel();
        }
        // The scale is reset so a beat cancelled mid-grow does not leave the heart enlarged.
        imgHeart.setScaleX(1f);
        imgHeart.setScaleY(1f);
    }

    /**
     * 0 means no heart, which showHeartLevel uses to hide the icon.
     */
    private int getHeartRes(int level) {
        switch (level) {
            case 2: return R.drawable.ic_ncp_heart_2;
            case 3: return R.drawable.ic_ncp_heart_3;
            case 4: return R.drawable.ic_ncp_heart_4;
            case 5: return R.drawable.ic_ncp_heart_5;
            default: return 0;
        }
    }

    private int getHeartSizeDp(int level) {
        switch (level) {
            case 2: return 15;
            case 3: return 17;
            case 4: return 19;
            case 5: return 21;
            default: return 0;
        }
    }
}
