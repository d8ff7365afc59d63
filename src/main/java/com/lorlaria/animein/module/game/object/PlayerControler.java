package com.lorlaria.animein.module.game.object;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorlaria.animein.R;
import com.lorlaria.animein.resource.ResPro;

/**
 * Info views of one side: trainer, name, pro badge, rank medal and the ST bar that fills with the
 * side's MP. Also draws the emoji bursts of that side.
 */
public class PlayerControler {

    /**
     * Index 0..3 as sent by the emoji buttons: crying, angry, happy, cool.
     */
    private static final int[] EMOJI = {R.drawable.emoji_crying, R.drawable.emoji_angry, R.drawable.emoji_happy, R.drawable.emoji_cool};

    Context context;
    ImageView btnTm, iconPro, iconRank;
    RoundCornerProgressBar pgST;
    TextView labelName;
    LinearLayout contentMarginMedal, contentSkillBg, contentSkill;

    public PlayerControler(Context context, ImageView btnTm, RoundCornerProgressBar pgST, TextView labelName, ImageView iconPro, ImageView iconRank,
                           LinearLayout contentMarginMedal, LinearLayout contentSkillBg, LinearLayout contentSkill) {
        this.context = context;
        this.btnTm = btnTm;
        this.pgST = pgST;
        this.labelName = labelName;
        this.iconPro = iconPro;
        this.iconRank = iconRank;
        this.contentMarginMedal = contentMarginMedal;
        this.contentSkillBg = contentSkillBg;
        this.contentSkill = contentSkill;
    }

    /**
     * Name, pro badge ("0" hides it) and medal (rank 1, 2, up to 10) as in the history and rank
     * lists.
     */
    public void initControl(Player player) {
        labelName.setText(player.getName());

        if (player.getPro() == null || player.getPro().equalsIgnoreCase("0")) {
            iconPro.setVisibility(View.GONE);
        } else {
            iconPro.setImageResource(ResPro.getResource(player.getPro()));
            iconPro.setVisibility(View.VISIBLE);
        }

        int rank = 0;
        try {
            rank = Integer.parseInt(player.getRank());
        } catch (Exception ignored) {
        }
        iconRank.setVisibility(View.VISIBLE);
        if (rank == 1) {
            iconRank.setImageResource(R.drawable.ic_medal_rank_1);
        } else if (rank == 2) {
            iconRank.setImageResource(R.drawable.ic_medal_rank_2);
        } else if (rank > 2 && rank <= 10) {
            iconRank.setImageResource(R.drawable.ic_medal_rank_3);
        } else {
            iconRank.setVisibility(View.GONE);
        }

        contentMarginMedal.setVisibility(iconPro.getVisibility() == View.VISIBLE || iconRank.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * The side's MP from a tick: kept on the player (the summon check reads it) and shown on the
     * ST bar.
     */
    public void realtimeUpdateMp(int mp, int maxMp, Player player) {
        player.setCtrSt(mp);
        if (pgST.getMax() != maxMp) pgST.setMax(maxMp);
        if (pgST.getProgress() != mp) pgST.setProgress(mp);
    }

    /**
     * One emoji rises from this side's corner of the layer and fades out.
     */
    public void showEmojiBurst(FrameLayout layer, int emojiIndex, boolean isPlayer) {
        if (emojiIndex < 0 || emojiIndex >= EMOJI.length) return;

        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        ImageView emoji = new ImageView(context);
        emoji.setImageResource(EMOJI[emojiIndex]);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size,
                isPlayer ? Gravity.BOTTOM | Gravity.START : Gravity.TOP | Gravity.END);
        lp.setMargins(size, size * 2, size, size * 2);
        layer.addView(emoji, lp);

        emoji.animate()
                .translationY(isPlayer ? -size * 2 : size * 2)
                .alpha(0f)
                .setDuration(1500)
                .withEndAction(() -> layer.removeView(emoji))
                .start();
    }

    public RoundCornerProgressBar getPg() {
        return pgST;
    }
}
