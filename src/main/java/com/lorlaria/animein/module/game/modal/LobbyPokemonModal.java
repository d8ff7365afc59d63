/*
 * Shows one Pokemon's battle stats in a dialog and offers three actions: spending battle points,
 * resetting stat bonuses and upgrading. onCreate binds the views, then calls initMenuButton and
 * setLayoutData. setMenuButton switches between the main menu and three sub-panels. In the BP
 * panel, held arrow buttons repeatedly call setStatusDelta through RepeatTouchListener; the
 * pending allocation is kept in the temp* fields and shown as a preview without changing the
 * Pokemon. Saving sends the request through netHandle, and a response carrying a "pokemon" object
 * overwrites the shared Pokemon, redraws everything and zeroes the pending counts, while isOk
 * tells the opener whether Yes closed the dialog.
 */
package com.lorlaria.animein.module.game.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.object.Pokemon;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.support.PokemonStorage;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * Works directly on the Pokemon object it was given, so the values saved from the server are
 * visible to the caller after the dialog closes.
 */
public class LobbyPokemonModal extends Dialog {

    public Context context;
    /**
     * Panel states passed to setMenuButton: the main menu, the BP allocation panel, the reset
     * confirmation and the upgrade confirmation.
     */
    private final int MENU = 0;
    private final int MENU_BP = 1;
    private final int MENU_RESET = 2;
    private final int MENU_UPGRADE = 3;
    TextView labelCpDetail, labelHpDetail, labelAttackDetail,
            labelDefenseDetail, labelSpeedDetail, labelBpDetail;
    public TextView btnBp, btnBpBack, btnBpSave;
    public TextView btnReset, btnResetBack, btnResetSave;
    public TextView btnUpgrade, btnUpgradeBack, btnUpgradeSave;
    public TextView btnYes, btnNo;
    public LinearLayout contentMenu, contentMenuExtra;
    public LinearLayout contentMenuBp, contentMenuReset,contentMenuUpgrade;
    ImageView btnBpUpHp, btnBpUpAtk, btnBpUpDef, btnBpUpSpd,
              btnBpDownHp, btnBpDownAtk, btnBpDownDef, btnBpDownSpd;
    RoundCornerProgressBar progressExp, progressHp,
            progressAtk, progressDef, progressSpd;
    Pokemon pokemon;
    TextView labelCpPlus, labelHpPlus,
            labelAttackPlus, labelDefensePlus, labelSpeedPlus;
    TextView txtMessage;
    /**
     * Set to true only by the Yes button, just before dismiss; the caller reads it through isOk to
     * tell Yes apart from No or any other way of closing.
     */
    boolean ok;
    /**
     * Read by the three Back buttons: while it is true, they show the warning and stay on the
     * current sub-panel instead of returning to the main menu.
     */
    Boolean process;
    ProgressBar loading;
    /**
     * Pending allocation that has not been saved yet. setStatusDelta changes a per-stat count,
     * tempBp and tempBpCp together by one step, so tempBp and tempBpCp always equal the sum of the
     * four per-stat counts. setLayoutData zeroes all six.
     */
    int tempBpHp,tempBpAtk,tempBpDef,tempBpSpd,tempBp,tempBpCp;

    /**
     * Attached in the constructor with the application context and the lifecycle owner; all three
     * save requests and their callbacks go through it.
     */
    private DialogNetLocal.Handle netHandle;

    /**
     * Only stores state; no view is looked up until onCreate, so the UI methods here must not run
     * before the dialog has been created.
     */
    public LobbyPokemonModal(Context context, Pokemon pokemon, LifecycleOwner owner){
        super(context);
        this.context = context;
        ok = false;
        process = false;
        this.pokemon = pokemon;
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_game_lobby_pokemon);

        labelCpDetail = findViewById(R.id.labelCpDetail);
        labelHpDetail = findViewById(R.id.labelHpDetail);
        labelAttackDetail = findViewById(R.id.labelAttackDetail);
        labelDefenseDetail = findViewById(R.id.labelDefenseDetail);
        labelSpeedDetail = findViewById(R.id.labelSpeedDetail);
        labelBpDetail = findViewById(R.id.labelBpDetail);
        labelCpPlus = findViewById(R.id.labelCpPlus);
        labelHpPlus = findViewById(R.id.labelHpPlus);
        labelAttackPlus = findViewById(R.id.labelAttackPlus);
        labelDefensePlus = findViewById(R.id.labelDefensePlus);
        labelSpeedPlus = findViewById(R.id.labelSpeedPlus);

        Typeface typeface_light = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        labelCpPlus.setTypeface(typeface_light);
        labelHpPlus.setTypeface(typeface_light);
        labelAttackPlus.setTypeface(typeface_light);
        labelDefensePlus.setTypeface(typeface_light);
        labelSpeedPlus.setTypeface(typeface_light);

        progressExp = findViewById(R.id.progressExp);
        progressHp = findViewById(R.id.progressHp);
        progressAtk = findViewById(R.id.progressAtk);
        progressDef = findViewById(R.id.progressDef);
        progressSpd = findViewById(R.id.progressSpd);

        // Repeats the lookups above; the fields end up holding the same views.
        labelCpDetail = findViewById(R.id.labelCpDetail);
        labelBpDetail = findViewById(R.id.labelBpDetail);
        labelHpDetail = findViewById(R.id.labelHpDetail);
        labelAttackDetail = findViewById(R.id.labelAttackDetail);
        labelDefenseDetail = findViewById(R.id.labelDefenseDetail);
        labelSpeedDetail = findViewById(R.id.labelSpeedDetail);

        txtMessage = findViewById(R.id.labelMessage);
        loading = findViewById(R.id.loading);
        // The spinner starts hidden; only showMessageLoading and showMessageWarning make it
        // visible.
        loading.setVisibility(View.GONE);
        txtMessage.setTypeface(typeface_light);

        // initMenuButton builds lambdas that read the label and progress fields assigned above
        // when they run, and it ends by calling setMenuButton(MENU); setLayoutData then fills in
        // the values and clears any pending allocation.
        initMenuButton();
        setLayoutData();
    }

    /**
     * Redraws every stat from the current Pokemon and throws away the pending allocation. It runs
     * when the dialog opens, on BP Back and after each successful save, so it is what brings the
     * preview back in line with the stored values.
     */
    public void setLayoutData(){

        Typeface typeface_hanken_light = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface typeface_hanken_book = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");

        TextView txtCode = findViewById(R.id.labelCode);
        TextView txtName = findViewById(R.id.labelName);
        TextView txtLv = findViewById(R.id.labelLv);
        TextView txtExp = findViewById(R.id.labelExp);
        TextView txtCpTitle = findViewById(R.id.labelCp);
        TextView txtBpTitle = findViewById(R.id.labelBp);
        TextView txtHpTitle = findViewById(R.id.labelHp);
        TextView txtAttackTitle = findViewById(R.id.labelAttack);
        TextView txtDefense = findViewById(R.id.labelDefense);
        TextView txtSpeed = findViewById(R.id.labelSpeed);
        GifImageView imgPokemon = findViewById(R.id.imageView);

        txtCode.setTypeface(typeface_hanken_book);
        txtName.setTypeface(typeface_hanken_book);
        txtLv.setTypeface(typeface_hanken_book);
        txtExp.setTypeface(typeface_hanken_book);
        txtCpTitle.setTypeface(typeface_hanken_light);
        txtBpTitle.setTypeface(typeface_hanken_light);
        labelCpDetail.setTypeface(typeface_hanken_light);
        labelBpDetail.setTypeface(typeface_hanken_light);
        txtHpTitle.setTypeface(typeface_hanken_light);
        labelHpDetail.setTypeface(typeface_hanken_light);
        txtAttackTitle.setTypeface(typeface_hanken_light);
        labelAttackDetail.setTypeface(typeface_hanken_light);
        txtDefense.setTypeface(typeface_hanken_light);
        labelDefenseDetail.setTypeface(typeface_hanken_light);
        txtSpeed.setTypeface(typeface_hanken_light);
        labelSpeedDetail.setTypeface(typeface_hanken_light);

        txtName.setText(pokemon.getName());
        txtCode.setText("#" + pokemon.getNo());
        txtLv.setText("Lv. " + pokemon.getBattle_lv());

        // The sprite's size and image both come from lookups keyed by the Pokemon number.
        PokemonStorage.setSize(PokemonStorage.getSize(pokemon.getNo()),
                imgPokemon, context);

        imgPokemon.setImageResource(PokemonStorage.getImage(pokemon.getNo()));
        // Integer percentage, truncated: 37 of 120 gives 3700 / 120 = 30. A maximum of zero throws
        // ArithmeticException, which is swallowed, so the label shows 0%.
        int exp = 0;
        try {
            exp = (pokemon.getBattle_exp() * 100) / pokemon.getBattle_exp_max();
        }catch (Exception err){
        }
        txtExp.setText("EXP " + exp + "%");

        labelCpDetail.setText(String.valueOf(pokemon.getCp()));
        labelBpDetail.setText(String.valueOf(pokemon.getBattle_point()));
        // Each detail shows the current stat against its cap, in the form "45 / 60".
        labelHpDetail.setText(pokemon.getHp() + " / " + pokemon.getBattle_hp_max());
        labelAttackDetail.setText(pokemon.getAtk() + " / " + pokemon.getBattle_atk_max());
        labelDefenseDetail.setText(pokemon.getDef() + " / " + pokemon.getBattle_def_max());
        labelSpeedDetail.setText(pokemon.getSpd() + " / " + pokemon.getBattle_spd_max());

        // Only the zero case changes visibility here; setStatusDelta shows a label again when its
        // value becomes positive.
        if(pokemon.getBattle_cp_up() == 0){
            labelCpPlus.setVisibility(View.GONE);
        }else{
            labelCpPlus.setText("+" + pokemon.getBattle_cp_up());
        }

        if(pokemon.getBattle_hp_up() == 0){
            labelHpPlus.setVisibility(View.GONE);
        }else{
            labelHpPlus.setText("+" + pokemon.getBattle_hp_up());
        }

        if(pokemon.getBattle_atk_up() == 0){
            labelAttackPlus.setVisibility(View.GONE);
        }else{
            labelAttackPlus.setText("+" + pokemon.getBattle_atk_up());
        }

        if(pokemon.getBattle_def_up() == 0){
            labelDefensePlus.setVisibility(View.GONE);
        }else{
            labelDefensePlus.setText("+" + pokemon.getBattle_def_up());
        }

        if(pokemon.getBattle_spd_up() == 0){
            labelSpeedPlus.setVisibility(View.GONE);
        }else{
            labelSpeedPlus.setText("+" + pokemon.getBattle_spd_up());
        }

        // These locals shadow the fields but are found by the same ids, so they are the same
        // views.
        RoundCornerProgressBar progressExp = findViewById(R.id.progressExp);
        RoundCornerProgressBar progressHp = findViewById(R.id.progressHp);
        RoundCornerProgressBar progressAtk = findViewById(R.id.progressAtk);
        RoundCornerProgressBar progressDef = findViewById(R.id.progressDef);
        RoundCornerProgressBar progressSpd = findViewById(R.id.progressSpd);

        progressExp.setMax(pokemon.getBattle_exp_max());
        progressExp.setProgress(pokemon.getBattle_exp());

        // The primary progress is the battle value. The secondary progress is the current stat,
        // and that is the bar setStatusDelta moves while points are allocated.
        progressHp.setMax(pokemon.getBattle_hp_max());
        progressHp.setProgress(pokemon.getBattle_hp());
        progressHp.setSecondaryProgress(pokemon.getHp());

        progressAtk.setMax(pokemon.getBattle_atk_max());
        progressAtk.setProgress(pokemon.getBattle_atk());
        progressAtk.setSecondaryProgress(pokemon.getAtk());

        progressDef.setMax(pokemon.getBattle_def_max());
        progressDef.setProgress(pokemon.getBattle_def());
        progressDef.setSecondaryProgress(pokemon.getDef());

        progressSpd.setMax(pokemon.getBattle_spd_max());
        progressSpd.setProgress(pokemon.getBattle_spd());
        progressSpd.setSecondaryProgress(pokemon.getSpd());

        // Clears the allocation so that the next arrow press counts from zero against the freshly
        // drawn values.
        tempBp = 0;
        tempBpAtk = 0;
        tempBpCp = 0;
        tempBpDef = 0;
        tempBpHp = 0;
        tempBpSpd = 0;
    }

    /**
     * Binds the buttons and panels, wires the click handlers, installs hold-to-repeat listeners on
     * the eight arrow buttons, and finishes on the main menu.
     */
    public void initMenuButton(){

        Typeface typeface_nav = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        btnYes = findViewById(R.id.btnYes);
        btnNo = findViewById(R.id.btnNo);
        btnBp = findViewById(R.id.btnBp);
        btnBpBack = findViewById(R.id.btnBpBack);
        btnBpSave = findViewById(R.id.btnBpSave);
        btnReset = findViewById(R.id.btnReset);
        btnResetBack = findViewById(R.id.btnResetBack);
        btnResetSave = findViewById(R.id.btnResetSave);
        btnUpgrade = findViewById(R.id.btnUpgrade);
        btnUpgradeBack = findViewById(R.id.btnUpgradeBack);
        btnUpgradeSave = findViewById(R.id.btnUpgradeSave);

        btnYes.setTypeface(typeface_nav);
        btnNo.setTypeface(typeface_nav);
        btnBp.setTypeface(typeface_nav);
        btnBpBack.setTypeface(typeface_nav);
        btnBpSave.setTypeface(typeface_nav);
        btnReset.setTypeface(typeface_nav);
        btnResetBack.setTypeface(typeface_nav);
        btnResetSave.setTypeface(typeface_nav);
        btnUpgrade.setTypeface(typeface_nav);
        btnUpgradeBack.setTypeface(typeface_nav);
        btnUpgradeSave.setTypeface(typeface_nav);

        contentMenu = findViewById(R.id.contentMenu);
        contentMenuBp = findViewById(R.id.contentMenuBp);
        contentMenuReset = findViewById(R.id.contentMenuBpReset);
        contentMenuUpgrade = findViewById(R.id.contentMenuUpgrade);
        contentMenuExtra = findViewById(R.id.contentMenuExtra);

        btnBpUpHp = findViewById(R.id.btnBpUpHp);
        btnBpUpAtk = findViewById(R.id.btnBpUpAtk);
        btnBpUpDef = findViewById(R.id.btnBpUpDef);
        btnBpUpSpd = findViewById(R.id.btnBpUpSpd);

        btnBpDownHp = findViewById(R.id.btnBpDownHp);
        btnBpDownAtk = findViewById(R.id.btnBpDownAtk);
        btnBpDownDef = findViewById(R.id.btnBpDownDef);
        btnBpDownSpd = findViewById(R.id.btnBpDownSpd);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ok is set before dismiss so that it is already true when any dismiss callback
                // reads isOk; No dismisses with ok still false.
                ok = true;
                LobbyPokemonModal.this.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LobbyPokemonModal.this.dismiss();
            }
        });

        btnBp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuButton(MENU_BP);
            }
        });

        btnBpBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the unsaved allocation through setLayoutData before returning, so the
                // labels go back to the stored values.
                if (!process) {
                    txtMessage.setText("---");
                    setLayoutData();
                    setMenuButton(MENU);
                }else{
                    showMessageWarning();
                }
            }
        });

        btnBpSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStatusUp();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuButton(MENU_RESET);
            }
        });

        btnResetSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStatusReset();
            }
        });

        btnResetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset has no pending values, so the display is not redrawn here.
                if (!process) {
                    txtMessage.setText("---");
                    setMenuButton(MENU);
                }else{
                    showMessageWarning();
                }
            }
        });

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuButton(MENU_UPGRADE);
            }
        });

        btnUpgradeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStatusUpgrade();
            }
        });

        btnUpgradeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!process) {
                    txtMessage.setText("---");
                    setMenuButton(MENU);
                }else{
                    showMessageWarning();
                }
            }
        });

        txtMessage.setText("---");

        // Each runnable calls the Pokemon getters when it runs, not when it is built, so after a
        // save the next press works from the refreshed base, cap and bonus.
        Runnable actionHpUp   = () -> setStatusDelta("HP",  pokemon.getHp(),  pokemon.getBattle_hp_max(),  pokemon.getBattle_hp_up(),
                labelHpPlus, labelHpDetail, progressHp, +1);

        Runnable actionHpDown = () -> setStatusDelta("HP",  pokemon.getHp(),  pokemon.getBattle_hp_max(),  pokemon.getBattle_hp_up(),
                labelHpPlus, labelHpDetail, progressHp, -1);

        Runnable actionAtkUp   = () -> setStatusDelta("ATK", pokemon.getAtk(), pokemon.getBattle_atk_max(), pokemon.getBattle_atk_up(),
                labelAttackPlus, labelAttackDetail, progressAtk, +1);

        Runnable actionAtkDown = () -> setStatusDelta("ATK", pokemon.getAtk(), pokemon.getBattle_atk_max(), pokemon.getBattle_atk_up(),
                labelAttackPlus, labelAttackDetail, progressAtk, -1);

        Runnable actionDefUp   = () -> setStatusDelta("DEF", pokemon.getDef(), pokemon.getBattle_def_max(), pokemon.getBattle_def_up(),
                labelDefensePlus, labelDefenseDetail, progressDef, +1);

        Runnable actionDefDown = () -> setStatusDelta("DEF", pokemon.getDef(), pokemon.getBattle_def_max(), pokemon.getBattle_def_up(),
                labelDefensePlus, labelDefenseDetail, progressDef, -1);

        Runnable actionSpdUp   = () -> setStatusDelta("SPD", pokemon.getSpd(), pokemon.getBattle_spd_max(), pokemon.getBattle_spd_up(),
                labelSpeedPlus, labelSpeedDetail, progressSpd, +1);

        Runnable actionSpdDown = () -> setStatusDelta("SPD", pokemon.getSpd(), pokemon.getBattle_spd_max(), pokemon.getBattle_spd_up(),
                labelSpeedPlus, labelSpeedDetail, progressSpd, -1);

        // 320 ms before the first repeat, then each interval is 85% of the previous one,
        // truncated: 272, 231, 196, 166 and so on, until the twelfth repeat reaches the 45 ms
        // floor.
        btnBpUpHp.setOnTouchListener(new RepeatTouchListener(320, 45, 0.85f, actionHpUp));
        btnBpDownHp.setOnTouchListener(new RepeatTouchListener(320, 45, 0.85f, actionHpDown));
        btnBpUpAtk.setOnTouchListener(new RepeatTouchListener(320, 45, 0.85f, actionAtkUp));
        btnBpDownAtk.setOnTouchListener(new RepeatTouchListener(320, 45, 0.85f, actionAtkDown));
        btnBpUpDef.setOnTouchListener(new RepeatTouchListener(320, 45, 0.85f,actionDefUp));
        btnBpDownDef.setOnTouchListener(new RepeatTouchListener(320, 45, 0.85f, actionDefDown));
        btnBpUpSpd.setOnTouchListener(new RepeatTouchListener(320, 45, 0.85f, actionSpdUp));
        btnBpDownSpd.setOnTouchListener(new RepeatTouchListener(320, 45, 0.85f, actionSpdDown));

        // Starts on the main menu, which shows only the actions this Pokemon qualifies for and
        // hides the arrows.
        setMenuButton(MENU);
    }

    /**
     * In MENU, each action button depends on the Pokemon: BP needs battle points above zero, Reset
     * needs a positive CP bonus, and Upgrade needs exp exactly equal to its maximum (120/120 shows
     * it, 119/120 does not). The other branches hide only the main and extra panels, so they rely
     * on MENU having hidden the other sub-panels.
     */
    public void setMenuButton(int menu){
        if(menu == MENU){
            if(pokemon.getBattle_point()>0){
                btnBp.setVisibility(View.VISIBLE);
            }else{
                btnBp.setVisibility(View.GONE);
            }

            if(pokemon.getBattle_cp_up()>0){
                btnReset.setVisibility(View.VISIBLE);
            }else{
                btnReset.setVisibility(View.GONE);
            }

            if(pokemon.getBattle_exp() == pokemon.getBattle_exp_max()){
                btnUpgrade.setVisibility(View.VISIBLE);
            }else{
                btnUpgrade.setVisibility(View.GONE);
            }
            contentMenu.setVisibility(View.VISIBLE);
            contentMenuExtra.setVisibility(View.VISIBLE);
            contentMenuReset.setVisibility(View.GONE);
            contentMenuBp.setVisibility(View.GONE);
            contentMenuUpgrade.setVisibility(View.GONE);
            // Hiding the arrows here means points can be allocated only while the BP panel is
            // open.
            btnBpUpHp.setVisibility(View.GONE);
            btnBpUpAtk.setVisibility(View.GONE);
            btnBpUpDef.setVisibility(View.GONE);
            btnBpUpSpd.setVisibility(View.GONE);
            btnBpDownHp.setVisibility(View.GONE);
            btnBpDownAtk.setVisibility(View.GONE);
            btnBpDownDef.setVisibility(View.GONE);
            btnBpDownSpd.setVisibility(View.GONE);


        }else if(menu == MENU_BP){
            contentMenuBp.setVisibility(View.VISIBLE);
            contentMenu.setVisibility(View.GONE);
            contentMenuExtra.setVisibility(View.GONE);
            btnBpUpHp.setVisibility(View.VISIBLE);
            btnBpUpAtk.setVisibility(View.VISIBLE);
            btnBpUpDef.setVisibility(View.VISIBLE);
            btnBpUpSpd.setVisibility(View.VISIBLE);
            btnBpDownHp.setVisibility(View.VISIBLE);
            btnBpDownAtk.setVisibility(View.VISIBLE);
            btnBpDownDef.setVisibility(View.VISIBLE);
            btnBpDownSpd.setVisibility(View.VISIBLE);
            txtMessage.setTextColor(context.getResources().getColor(R.color.text_secondary));
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("Tingkatkan kemampuan pokemon !!");
        }else if(menu == MENU_RESET){
            contentMenuReset.setVisibility(View.VISIBLE);
            contentMenu.setVisibility(View.GONE);
            contentMenuExtra.setVisibility(View.GONE);
            txtMessage.setTextColor(context.getResources().getColor(R.color.text_secondary));
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText("Yakin ingin mereset kemampuan pokemon? dibutuhkan biaya 1 Gem");
        }else if(menu == MENU_UPGRADE){
            contentMenuUpgrade.setVisibility(View.VISIBLE);
            contentMenu.setVisibility(View.GONE);
            contentMenuExtra.setVisibility(View.GONE);
            txtMessage.setTextColor(context.getResources().getColor(R.color.text_secondary));
            txtMessage.setVisibility(View.VISIBLE);
            // The cost shown comes from the Pokemon's upgrade value; the request itself sends only
            // the id.
            txtMessage.setText("Upgrade pokemon agar bisa lanjut naik level !! dibutuhkan biaya " + pokemon.getBattle_upgrade() + " Gem");
        }
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * The show* methods share one message line, changing its text and color. Loading and warning
     * show the spinner; error, server and success hide it.
     */
    public void showMessageError(String message){
        txtMessage.setText(message);
        txtMessage.setTextColor(context.getResources().getColor(R.color.danger));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showMessageServer(){
        txtMessage.setText("Gangguan server, hubungi tim pengembang");
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showMessageLoading(){
        txtMessage.setText("Memperoses...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning(){
        txtMessage.setText("Sedang dalam proses...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageSuccess(){
        txtMessage.setText("Berhasil");
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Runs the action once on press, then again and again while the button is held, with intervals
     * that shrink geometrically down to a floor. Its Handler is bound to the main looper, so every
     * repeat runs on the UI thread.
     */
    private static class RepeatTouchListener implements View.OnTouchListener {
        private final Handler handler = new Handler(Looper.getMainLooper());

        private final long initialDelay;    // delay pertama setelah down (mis. 300ms)
        private final long minDelay;        // delay minimum (mis. 45ms)
        private final float accelFactor;    // 0..1; 0.8 = tiap tick jadi 80% dari sebelumnya
        private final Runnable action;      // aksi yang dipanggil berulang

        private long currentDelay;
        /**
         * Cleared on release together with removeCallbacks; the repeater checks it first and stops
         * rescheduling itself once it is false.
         */
        private boolean running = false;

        RepeatTouchListener(long initialDelay, long minDelay, float accelFactor, Runnable action) {
            this.initialDelay = initialDelay;
            this.minDelay = minDelay;
            this.accelFactor = accelFactor;
            this.action = action;
        }

        private final Runnable repeater = new Runnable() {
            @Override public void run() {
                if (!running) return;
                action.run();

                // percepat setiap tick sampai minDelay
                currentDelay = Math.max(minDelay, (long)(currentDelay * accelFactor));
                // Posts itself again, so there is only ever one pending tick for each listener.
                handler.postDelayed(this, currentDelay);
            }
        };

        @Override public boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                // Returning true on DOWN is what makes the view deliver the later UP or CANCEL to
                // this listener. currentDelay resets so each new press starts slow again.
                case MotionEvent.ACTION_DOWN:
                    running = true;
                    currentDelay = initialDelay;
                    action.run();                        // langsung 1x saat down
                    handler.postDelayed(repeater, currentDelay);
                    v.setPressed(true);
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Any of the three release actions stops the repeats. The pressed state is set
                    // by hand because this listener consumes the touch.
                    running = false;
                    handler.removeCallbacks(repeater);
                    v.setPressed(false);
                    return true;
            }
            return false; // biarkan event lain (mis. MOVE) lewat
        }
    }


    /**
     * Sends the four per-stat counts with the Pokemon id; they can all be zero if Save is pressed
     * without changes. If the envelope has no data object or no "pokemon" entry, the callback
     * returns and the pending allocation and preview stay as they were. Otherwise it replaces the
     * Pokemon, redraws (which zeroes the counts), returns to the main menu and shows success.
     */
    private void doStatusUp() {
        Map<String, String> data = new HashMap<>();
        data.put("id_user_pokemon", pokemon.getId());
        data.put("up_hp",   String.valueOf(tempBpHp));
        data.put("up_atk",  String.valueOf(tempBpAtk));
        data.put("up_def",  String.valueOf(tempBpDef));
        data.put("up_spd",  String.valueOf(tempBpSpd));

        netHandle.enqueue(
                ApiHub.battle().userBattlePokemonStatusUp(data),
                env -> {
                    JsonObject root = EnvelopeUtils.dataObj(env.data);
                    if (root == null) return;

                    JsonObject objPokemon = JsonHelpers.objFlexible(root, "pokemon");
                    if (objPokemon == null) return;

                    pokemonReSet(objPokemon);
                    setLayoutData();
                    setMenuButton(MENU);
                    showMessageSuccess();
                }
        );
    }

    /**
     * The request carries only the id; the response drives the same refresh as doStatusUp, and the
     * Reset button's visibility is then based on the new CP bonus.
     */
    private void doStatusReset() {
        Map<String, String> data = new HashMap<>();
        data.put("id_user_pokemon", pokemon.getId());

        netHandle.enqueue(
                ApiHub.battle().userBattlePokemonStatusReset(data),
                env -> {
                    JsonObject root = EnvelopeUtils.dataObj(env.data);
                    if (root == null) return;

                    JsonObject objPokemon = JsonHelpers.objFlexible(root, "pokemon");
                    if (objPokemon == null) return;

                    pokemonReSet(objPokemon);
                    setLayoutData();
                    setMenuButton(MENU);
                    showMessageSuccess();
                }
        );
    }

    /**
     * Same flow as doStatusReset. After the refresh, MENU shows Upgrade again only if the new exp
     * equals the new maximum.
     */
    private void doStatusUpgrade() {
        Map<String, String> data = new HashMap<>();
        data.put("id_user_pokemon", pokemon.getId());

        netHandle.enqueue(
                ApiHub.battle().userBattlePokemonStatusUpgrade(data),
                env -> {
                    JsonObject root = EnvelopeUtils.dataObj(env.data);
                    if (root == null) return;

                    JsonObject objPokemon = JsonHelpers.objFlexible(root, "pokemon");
                    if (objPokemon == null) return;

                    pokemonReSet(objPokemon);
                    setLayoutData();
                    setMenuButton(MENU);
                    showMessageSuccess();
                }
        );
    }

    /**
     * Overwrites the shared Pokemon in place from the response, and each read supplies a fallback
     * of "" or 0. The arguments are positional, so their order must match the parameter list of
     * reSet. A maximum exp of 0 later shows as 0% through the catch in setLayoutData.
     */
    private void pokemonReSet(JsonObject objPokemon){
        pokemon.reSet(
                JsonHelpers.str(objPokemon, "id", ""),
                JsonHelpers.str(objPokemon, "no", ""),
                JsonHelpers.str(objPokemon, "name", ""),
                JsonHelpers.iFlex(objPokemon, "battle_cp", 0),
                JsonHelpers.iFlex(objPokemon, "battle_hp", 0),
                JsonHelpers.iFlex(objPokemon, "battle_atk", 0),
                JsonHelpers.iFlex(objPokemon, "battle_def", 0),
                JsonHelpers.iFlex(objPokemon, "battle_spd", 0),
                JsonHelpers.iFlex(objPokemon, "battle_hp_max", 0),
                JsonHelpers.iFlex(objPokemon, "battle_atk_max", 0),
                JsonHelpers.iFlex(objPokemon, "battle_def_max", 0),
                JsonHelpers.iFlex(objPokemon, "battle_spd_max", 0),
                JsonHelpers.iFlex(objPokemon, "battle_mode", 0),
                JsonHelpers.iFlex(objPokemon, "battle_lv", 0),
                JsonHelpers.iFlex(objPokemon, "battle_exp", 0),
                JsonHelpers.iFlex(objPokemon, "battle_exp_max", 0),
                JsonHelpers.iFlex(objPokemon, "battle_cp_up", 0),
                JsonHelpers.iFlex(objPokemon, "battle_hp_up", 0),
                JsonHelpers.iFlex(objPokemon, "battle_atk_up", 0),
                JsonHelpers.iFlex(objPokemon, "battle_def_up", 0),
                JsonHelpers.iFlex(objPokemon, "battle_spd_up", 0),
                JsonHelpers.iFlex(objPokemon, "battle_upgrade", 0),
                JsonHelpers.iFlex(objPokemon, "battle_point", 0)
        );
    }


    /**
     * Maps the stat key used by setStatusDelta to its pending count; an unknown key reads 0, and
     * setTemp ignores it.
     */
    private int getTemp(String stat){
        switch (stat){
            case "HP":  return tempBpHp;
            case "ATK": return tempBpAtk;
            case "DEF": return tempBpDef;
            case "SPD": return tempBpSpd;
            default:    return 0;
        }
    }
    private void setTemp(String stat, int value){
        switch (stat){
            case "HP":  tempBpHp = value;  break;
            case "ATK": tempBpAtk = value; break;
            case "DEF": tempBpDef = value; break;
            case "SPD": tempBpSpd = value; break;
        }
    }

    /**
     * stat  : "HP" | "ATK" | "DEF" | "SPD"
     * base/max/up diambil dari Pokemon (base asli)
     * delta : +1 (tambah), -1 (kurang)
     */
    private void setStatusDelta(String stat, int base, int max, int up,
                                TextView tvPlus, TextView tvDetail, RoundCornerProgressBar progress,
                                int delta) {
        // Works on copies and commits them only after the guards pass, so a rejected press changes
        // no state and no label.
        int temp = getTemp(stat);
        int tmpBp = tempBp;
        int tmpCp = tempBpCp;

        if (delta > 0) {
            // tambah
            if (tmpBp >= pokemon.getBattle_point()) return;
            if (base + temp + 1 > max) return;
            temp++; tmpBp++; tmpCp++;
        } else if (delta < 0) {
            // kurang
            if (temp <= 0) return;
            temp--; tmpBp--; tmpCp--;
        } else {
            // delta 0 = diamkan
            return;
        }

        setTemp(stat, temp);
        tempBp = tmpBp;
        tempBpCp = tmpCp;

        // update +X (plus label)
        int plusValue = up + temp;
        if (plusValue > 0) {
            tvPlus.setText("+" + plusValue);
            tvPlus.setVisibility(TextView.VISIBLE);
        } else {
            tvPlus.setVisibility(TextView.GONE);
        }

        // update detail
        tvDetail.setText((base + temp) + " / " + max);
        // Only the secondary progress moves; the primary progress keeps showing the battle value.
        progress.setSecondaryProgress(base + temp);

        // update BP & CP
        int bpLeft = pokemon.getBattle_point() - tempBp;
        labelBpDetail.setText(String.valueOf(bpLeft));

        // The preview counts one CP per allocated point; on save, the server's values replace it
        // through pokemonReSet.
        int cpTotal = pokemon.getCp() + tempBpCp;
        labelCpDetail.setText(String.valueOf(cpTotal));

        int cpUpTotal = pokemon.getBattle_cp_up() + tempBpCp;
        if (cpUpTotal > 0) {
            labelCpPlus.setText("+" + cpUpTotal);
            labelCpPlus.setVisibility(TextView.VISIBLE);
        } else {
            labelCpPlus.setVisibility(TextView.GONE);
        }
    }

}
