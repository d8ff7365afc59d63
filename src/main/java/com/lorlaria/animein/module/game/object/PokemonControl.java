/*
 * Binds one fighter's avatar button, its label and background, HP and MP bars, level label and
 * attack GIF view, and keeps them in step with a PokemonBattle. setControl calls initControl; the
 * battle then calls hpDown, mpUp, lose, showBg and hideBg on events, while realtimeUpdateStatus
 * refreshes the views. animatonAttack also drives timing: its delayed callback ends the attack and
 * applies the hit.
 */
package com.lorlaria.animein.module.game.object;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PokemonControl {
    protected TextView btnLb;
    protected ImageView btn;
    protected RoundCornerProgressBar pgHp;
    protected RoundCornerProgressBar pgMp;
    protected LinearLayout btnBg;
    protected TextView labelLv;
    protected GifImageView anAtk;
    /**
     * One-shot: the switch to the deployed layout happens once and is never undone.
     */
    protected boolean isShowAvaInfo;

    public PokemonControl(ImageView btn, LinearLayout btnBg, TextView btnLb, RoundCornerProgressBar pgHp, RoundCornerProgressBar pgMp, GifImageView an_atk, TextView labelLv) {
        this.btn = btn;
        this.btnBg = btnBg;
        this.btnLb = btnLb;
        this.pgHp = pgHp;
        this.pgMp = pgMp;
        this.anAtk = an_atk;
        this.labelLv = labelLv;
    }

    /**
     * Deployment is read from pm.isPlay(); the enemy override uses the isPlay argument. The
     * countdown shows (point - ctrPos)/10 with one decimal: point 50, ctrPos 23 gives "2.7s"; zero
     * or less shows the ready text.
     */
    public void realtimeUpdateStatus (int ctrHp, int hp, int ctrMp, int mp, int point, boolean isPlay, boolean isLose, int ctrPos, PokemonBattle pm) {
        if (pgHp.getMax() != hp) pgHp.setMax(hp);
        if (pgHp.getProgress() != ctrHp) pgHp.setProgress(ctrHp);

        if (pgMp.getMax() != mp) pgMp.setMax(mp);
        if (pgMp.getProgress() != ctrMp) pgMp.setProgress(ctrMp);

        if (!pm.isPlay()) {
            if (point - ctrPos <= 0) {
                btnLb.setVisibility(View.VISIBLE);
                btnBg.setVisibility(View.VISIBLE);
                btnLb.setText("READY !!");
            } else {
                btnLb.setVisibility(View.VISIBLE);
                btnBg.setVisibility(View.VISIBLE);
                btnLb.setText(String.format("%.1fs", (float) (point - ctrPos) / 10));
            }
        } else {
            if (!isShowAvaInfo) {
                btnLb.setVisibility(View.GONE);
                btnBg.setVisibility(View.GONE);
                labelLv.setVisibility(View.VISIBLE);
                isShowAvaInfo = true;
            }
        }

        // Runs after the bar writes above, so a lost fighter's bars always end at 0.
        if (isLose) {
            pgMp.setProgress(0);
            pgHp.setProgress(0);
            btn.setAlpha((float) 0.5);
        }
    }

    /**
     * Level label is hidden with INVISIBLE, so it keeps its layout space until shown.
     */
    public void initControl (PokemonBattle pokemonBattle) {
        labelLv.setText("Lv. " + pokemonBattle.getLv());
        btn.setImageBitmap(pokemonBattle.getAnim_ava_png());
        anAtk.setImageDrawable(pokemonBattle.getAnim_atk_gif());

        btnLb.setVisibility(View.VISIBLE);
        btnBg.setVisibility(View.VISIBLE);
        labelLv.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the raw gap without scaling: point 50, pos 23 shows "27".
     */
    public void showBg(int pos, PokemonBattle pokemonBattle) {
        if (pos >= pokemonBattle.getPoint()) {
            btnLb.setVisibility(View.VISIBLE);
            btnBg.setVisibility(View.VISIBLE);
            btnLb.setText("READY !!");
        } else {
            btnLb.setVisibility(View.VISIBLE);
            btnBg.setVisibility(View.VISIBLE);
            btnLb.setText(pokemonBattle.getPoint() - pos + "");
        }
    }
    public void hideBg() {
        btnLb.setVisibility(View.GONE);
        btnBg.setVisibility(View.GONE);
        labelLv.setVisibility(View.VISIBLE);
    }

    public void mpUp(PokemonBattle pokemonBattle) {
        pgMp.setProgress(pokemonBattle.getCtrMp());
    }
    public void hpDown(PokemonBattle pokemonBattle) {
        pgHp.setProgress(pokemonBattle.getCtrHp());
    }

    /**
     * Restarts the GIF for a single loop when one is set; after 2000 ms it hides it, clears the
     * attack flag so move resumes, and applies damage, choosing the target at that moment. The
     * no-argument Handler needs a Looper on the calling thread, and the drawable must be a
     * GifDrawable.
     */
    public void animatonAttack(final PokemonBattle pokemonBattle, final ArrayList<PokemonBattle> enemy) {
        if (anAtk.getDrawable() != null) {
            GifDrawable gDrawable = (GifDrawable) anAtk.getDrawable();
            gDrawable.reset();
            gDrawable.setLoopCount(1);
            anAtk.setVisibility(View.VISIBLE);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                anAtk.setVisibility(View.GONE);
                pokemonBattle.setAttack(false);
                pokemonBattle.attackLockTarget(enemy);
            }
        }, 2000);
    }

    /**
     * Same animation and attack-flag cycle, but no target is chosen and no damage dealt.
     */
    public void animatonAttackRealtime(final PokemonBattle pokemonBattle) {
        if (anAtk.getDrawable() != null) {
            GifDrawable gDrawable = (GifDrawable) anAtk.getDrawable();
            gDrawable.reset();
            gDrawable.setLoopCount(1);
            anAtk.setVisibility(View.VISIBLE);
        }
        pokemonBattle.setAttack(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                anAtk.setVisibility(View.GONE);
                pokemonBattle.setAttack(false);
            }
        }, 2000);
    }

    /**
     * Same faded look that realtimeUpdateStatus applies when isLose is true.
     */
    public void lose() {
        btn.setAlpha((float) 0.5);
        pgHp.setProgress(0);
        pgMp.setProgress(0);
    }

    public ImageView getBtn() {
        return btn;
    }
    public RoundCornerProgressBar getPgHp() {
        return pgHp;
    }
    public RoundCornerProgressBar getPgMp() {
        return pgMp;
    }
    public LinearLayout getBtnBg() {
        return btnBg;
    }
    public TextView getBtnLb() {
        return btnLb;
    }
}
