/*
 * Drives the battle screen's UI: a countdown label, an experience panel per pokemon and an
 * end-of-battle panel. The constructor copies each given PokemonBattle's name, exp, exp_max, lv
 * and upgrade into its own list and fills the matching labels and bars by index. Game calls
 * setContentExp at start, updateTime per time unit and setDone at the end. setDone previews gained
 * exp on the bars, and the show* methods then switch the panel between loading, error and success
 * states.
 */
package com.lorlaria.animein.module.game.object;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorlaria.animein.module.game.BattleActivity;
import com.lorlaria.animein.module.game.LobbyActivity;

import java.util.ArrayList;

public class GameControler {

    TextView labelTime, labelDone, txtMessageDone, btnDone;
    RelativeLayout contentDone;
    ProgressBar loadingDone;
    BattleActivity battleActivity;
    LinearLayout contentExp;
    ArrayList<TextView> labelExpPk, labelExpPointPk;
    ArrayList<RoundCornerProgressBar> pgExpPk;
    ArrayList<PokemonBattle> pokemonBattles = new ArrayList<>();
    /**
     * True only after showMessageSuccess; until then btnDone retries through battleActivity.done
     * instead of leaving.
     */
    boolean done;


    public GameControler(TextView labelTime, RelativeLayout contentDone, TextView labelDone, ProgressBar loadingDone, TextView btnDone,
                         TextView txtMessageDone,
                         BattleActivity battleActivity,
                         ArrayList<TextView> labelExpPk,
                         ArrayList<TextView> labelExpPointPk,
                         ArrayList<RoundCornerProgressBar> pgExpPk,
                         ArrayList<PokemonBattle> pokemonBattles,
                         LinearLayout contentExp) {

        this.labelTime = labelTime;
        this.contentDone = contentDone;
        this.labelDone = labelDone;
        this.loadingDone = loadingDone;
        this.btnDone = btnDone;
        this.txtMessageDone = txtMessageDone;

        this.battleActivity = battleActivity;

        this.labelExpPk = labelExpPk;
        this.labelExpPointPk = labelExpPointPk;
        this.pgExpPk = pgExpPk;

        this.contentExp = contentExp;

        PokemonBattle pk;
        // labelExpPk, labelExpPointPk and pgExpPk share the index i, so each must hold at least as
        // many entries as pokemonBattles, or get throws IndexOutOfBoundsException.
        for(int i=0; i<pokemonBattles.size(); i++) {
            pk = new PokemonBattle(pokemonBattles.get(i).getName(),
                    pokemonBattles.get(i).getExp(),
                    pokemonBattles.get(i).getExp_max(),
                    pokemonBattles.get(i).getLv(),
                    pokemonBattles.get(i).getUpgrade());

            this.labelExpPk.get(i).setText(pk.getName());

            this.pgExpPk.get(i).setProgress(pk.getExp());
            // Secondary progress starts at 0; setDone later uses it to show exp after the battle.
            this.pgExpPk.get(i).setSecondaryProgress(0);
            this.pgExpPk.get(i).setMax(pk.getExp_max());

            this.labelExpPointPk.get(i).setText("");

            this.pokemonBattles.add(pk);
        }

        this.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After success, a click sets LobbyActivity.battleDone and finishes the activity;
                // in the error states the same button, labelled Refresh, calls battleActivity.done
                // again.
                if(done) {
                    LobbyActivity.battleDone = true;
                    battleActivity.doFinish();
                } else {
                    battleActivity.done();
                }
            }
        });

        // The button and the end panel stay hidden until setDone and the show* methods reveal
        // them.
        btnDone.setVisibility(View.GONE);
        contentDone.setVisibility(View.GONE);

        done = false;
    }

    public void updateTime(int time) {
        labelTime.setText(time+"");
    }

    /**
     * Matching is case-insensitive, and the exp panel is shown only in RANK and TRAINING modes; a
     * null mode throws NullPointerException.
     */
    public void setContentExp(String mode) {
        if(mode.equalsIgnoreCase("RANK") || mode.equalsIgnoreCase("TRAINING"))
            contentExp.setVisibility(View.VISIBLE);
        else
            contentExp.setVisibility(View.GONE);
    }

    public void setDone(int status, String mode) {
        contentDone.setVisibility(View.VISIBLE);

        battleActivity.done();
        
        PokemonBattle pk;
        // A win gives 10 in every mode. RANK gives 5 for a draw and 0 for a loss, TRAINING gives 5
        // and 1, and any other mode gives 10 whatever the status.
        int point = 10, exp, exp_max, lv, upgrade;
        
        if(mode.equalsIgnoreCase("RANK")) {
            if(status == Game.STATUS_DRAW)
                point = 5;
            else if(status == Game.STATUS_LOSE)
                point = 0;
        } else if(mode.equalsIgnoreCase("TRAINING")) {
            if(status == Game.STATUS_DRAW)
                point = 5;
            else if(status == Game.STATUS_LOSE)
                point = 1;
        }
        
        for (int i=0; i<pokemonBattles.size(); i++) {
            pk = pokemonBattles.get(i);
            labelExpPointPk.get(i).setText("+ " + point);
            
            // exp, lv and the bars are computed locally and pk itself is not changed here, so the
            // result only shows on the bars.
            exp = point + pk.getExp();
            exp_max = pk.getExp_max();
            lv = pk.getLv();
            upgrade = pk.getUpgrade();

            if(exp - pk.getExp_max() >= 0) {
                // Upgrade applies when lv/(upgrade*10) equals upgrade; for example, lv 10 with
                // upgrade 1 gives 1. exp is then capped at exp_max. An upgrade of 0 makes this
                // divide by zero.
                if((lv / (upgrade*10)) == upgrade) {
                    labelExpPointPk.get(i).setText("UPGRADE !!");
                    
                    exp = pk.getExp_max();
                } else {
                    // Example: exp 8, exp_max 10, point 5, lv 5 and upgrade 1 give 13 ≥ 10 and
                    // 5/10 = 0 ≠ 1, so LV UP with leftover exp 3, lv 6 and a new bar max of 60.
                    if(lv < 20) {
                        labelExpPointPk.get(i).setText("LV UP");

                        exp = point + pk.getExp() - pk.getExp_max();
                        lv += 1;

                        pgExpPk.get(i).setProgress(0);
                        pgExpPk.get(i).setMax(lv*10);
                    } else {
                        // At lv 20 or more the bar is shown full at exp_max.
                        labelExpPointPk.get(i).setText("MAX LV");

                        pgExpPk.get(i).setProgress(exp_max);
                        pgExpPk.get(i).setMax(exp_max);
                    }
                }
            }

            // Secondary progress shows the exp after the battle on top of the primary progress.
            pgExpPk.get(i).setSecondaryProgress(exp);
        }

        // A status other than the three codes leaves labelDone unchanged.
        if(status == Game.STATUS_WIN)
            labelDone.setText("W.I.N");
        else if(status == Game.STATUS_LOSE)
            labelDone.setText("L.O.S.E");
        else if(status == Game.STATUS_DRAW)
            labelDone.setText("D.R.A.W");
    }

    /**
     * Both the error and server states end with a visible Refresh button that, while done is
     * false, triggers battleActivity.done again.
     */
    public void showMessageError(String message) {
        txtMessageDone.setText(message);
        txtMessageDone.setVisibility(View.VISIBLE);
        loadingDone.setVisibility(View.GONE);

        btnDone.setVisibility(View.VISIBLE);
        btnDone.setText("Refresh");
    }

    public void showMessageServer() {
        txtMessageDone.setText("Gangguan server, hubungi tim pengembang");
        // The gray color stays for later messages, since no method here restores it.
        txtMessageDone.setTextColor(Color.GRAY);
        txtMessageDone.setVisibility(View.VISIBLE);
        loadingDone.setVisibility(View.GONE);

        btnDone.setVisibility(View.VISIBLE);
        btnDone.setText("Refresh");
    }

    /**
     * Loading and warning both show the spinner and hide the button; the text is set ahead so the
     * button reads Refresh when it is shown again.
     */
    public void showMessageLoading() {
        txtMessageDone.setText("Memproses...");
        loadingDone.setVisibility(View.VISIBLE);
        txtMessageDone.setVisibility(View.VISIBLE);

        btnDone.setVisibility(View.GONE);
        btnDone.setText("Refresh");
    }

    public void showMessageWarning() {
        txtMessageDone.setText("Sedang dalam proses..");
        loadingDone.setVisibility(View.VISIBLE);
        txtMessageDone.setVisibility(View.VISIBLE);

        btnDone.setVisibility(View.GONE);
        btnDone.setText("Refresh");
    }

    /**
     * This is the only place done becomes true, so from here the button finishes the battle.
     */
    public void showMessageSuccess() {
        txtMessageDone.setVisibility(View.GONE);
        loadingDone.setVisibility(View.GONE);

        btnDone.setVisibility(View.VISIBLE);

        done = true;

        btnDone.setText("Siap Laksanakan");
    }


    public ArrayList<TextView> getLabelExpPk() {
        return labelExpPk;
    }

    public ArrayList<TextView> getLabelExpPointPk() {
        return labelExpPointPk;
    }

    public ArrayList<RoundCornerProgressBar> getPgExpPk() {
        return pgExpPk;
    }

}
