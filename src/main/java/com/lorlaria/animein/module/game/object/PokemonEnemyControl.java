/*
 * Control for enemy fighters that stays blank until the fighter is in play. initControl empties
 * the bars and hides the labels; summon's call to showEnemy or the first playing status update
 * reveals the avatar and level, and later updates track the live counters.
 */
package com.lorlaria.animein.module.game.object;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import pl.droidsonroids.gif.GifImageView;

public class PokemonEnemyControl extends PokemonControl {
    public PokemonEnemyControl(ImageView btn, LinearLayout btnBg, TextView btnLb, RoundCornerProgressBar pgHp, RoundCornerProgressBar pgMp, GifImageView an_atk, TextView labelLv) {
        super(btn, btnBg, btnLb, pgHp, pgMp, an_atk, labelLv);
    }

    /**
     * Only the loss check runs until isPlay is true; the first playing update also sets the avatar
     * bitmap, which initControl never loads.
     */
    @Override
    public void realtimeUpdateStatus (int ctrHp, int hp, int ctrMp, int mp, int point, boolean isPlay, boolean isLose, int ctrPos, PokemonBattle pm) {
        if (isPlay) {
            if (pgHp.getMax() != hp) pgHp.setMax(hp);
            if (pgHp.getProgress() != ctrHp) pgHp.setProgress(ctrHp);

            if (pgMp.getMax() != mp) pgMp.setMax(mp);
            if (pgMp.getProgress() != ctrMp) pgMp.setProgress(ctrMp);

            if (!isShowAvaInfo) {
                btn.setImageBitmap(pm.getAnim_ava_png());
                labelLv.setVisibility(View.VISIBLE);
                isShowAvaInfo = true;
            }
        }

        if (isLose) {
            pgMp.setProgress(0);
            pgHp.setProgress(0);
            btn.setAlpha((float) 0.5);
        }
    }

    /**
     * Bars get their maximums but start at 0 and no avatar is set, so an unsummoned enemy shows
     * empty.
     */
    @Override
    public void initControl(PokemonBattle pokemonBattle) {
        anAtk.setImageDrawable(pokemonBattle.getAnim_atk_gif());

        pgHp.setMax(pokemonBattle.getHp());
        pgHp.setProgress(0);

        pgMp.setMax(pokemonBattle.getMp());
        pgMp.setProgress(0);

        labelLv.setText("Lv. " + pokemonBattle.getLv());

        btnLb.setVisibility(View.GONE);
        btnBg.setVisibility(View.GONE);
        labelLv.setVisibility(View.GONE);
    }

    /**
     * Fills the bars to the maximum hp and mp rather than the live counters; later updates replace
     * them.
     */
    public void showEnemy(PokemonBattle pokemonBattle) {
        pgHp.setProgress(pokemonBattle.getHp());
        pgMp.setProgress(pokemonBattle.getMp());
        btn.setImageBitmap(pokemonBattle.getAnim_ava_png());

        labelLv.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores MP changes until the enemy is in play.
     */
    @Override
    public void mpUp(PokemonBattle pokemonBattle) {
        if (pokemonBattle.isPlay()) {
            pgMp.setProgress(pokemonBattle.getCtrMp());
        }
    }
}
