/*
 * Displays one Pokemon's profile in an untitled dialog: name, number, level, experience
 * percentage, sprite, and each stat with a progress bar and a bonus label. onCreate binds the
 * detail and bonus TextViews into fields and styles the bonus labels, then calls initMenuButton
 * and setLayoutData. setLayoutData reads those fields, so it must run only after onCreate has
 * inflated the layout. Every value comes from the Pokemon passed to the constructor and is only
 * read. Both buttons only dismiss the dialog.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.object.Pokemon;
import com.lorlaria.animein.support.PokemonStorage;

import pl.droidsonroids.gif.GifImageView;

public class ProfilePokemonModal extends Dialog {
    public Context context;
    /**
     * Source of every displayed value; held as given and never modified here.
     */
    Pokemon pokemon;

    /**
     * Bound in onCreate; the Detail labels hold value-over-max text and the Plus labels hold stat
     * bonuses.
     */
    TextView labelCpDetail, labelHpDetail, labelAttackDetail, labelDefenseDetail, labelSpeedDetail,
            labelBpDetail, labelCpPlus, labelHpPlus, labelAttackPlus, labelDefensePlus, labelSpeedPlus;

    RoundCornerProgressBar progressHp, progressAtk, progressDef, progressSpd, progressExp;
    /**
     * Public so other code can read them once onCreate has run; both are null before that.
     */
    public TextView btnYes, btnNo;


    public ProfilePokemonModal(Context context,Pokemon pokemon) {
        super(context);
        this.context = context;
        this.pokemon = pokemon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android throws when a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_profile_pokemon);

        labelCpDetail        = (TextView)findViewById(R.id.labelCpDetail);
        labelHpDetail        = (TextView)findViewById(R.id.labelHpDetail);
        labelAttackDetail    = (TextView)findViewById(R.id.labelAttackDetail);
        labelDefenseDetail   = (TextView)findViewById(R.id.labelDefenseDetail);
        labelSpeedDetail     = (TextView)findViewById(R.id.labelSpeedDetail);
        labelBpDetail        = (TextView)findViewById(R.id.labelBpDetail);

        labelCpPlus        = (TextView)findViewById(R.id.labelCpPlus);
        labelHpPlus        = (TextView)findViewById(R.id.labelHpPlus);
        labelAttackPlus    = (TextView)findViewById(R.id.labelAttackPlus);
        labelDefensePlus   = (TextView)findViewById(R.id.labelDefensePlus);
        labelSpeedPlus     = (TextView)findViewById(R.id.labelSpeedPlus);

        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        labelCpPlus.setTypeface(hankenLight);
        labelHpPlus.setTypeface(hankenLight);
        labelAttackPlus.setTypeface(hankenLight);
        labelDefensePlus.setTypeface(hankenLight);
        labelSpeedPlus.setTypeface(hankenLight);


        // The progress bar fields are assigned here, but setLayoutData looks the bars up again
        // into locals of the same names and uses those.
        progressExp         = (RoundCornerProgressBar)findViewById(R.id.progressExp);
        progressHp          = (RoundCornerProgressBar)findViewById(R.id.progressHp);
        progressAtk         = (RoundCornerProgressBar)findViewById(R.id.progressAtk);
        progressDef         = (RoundCornerProgressBar)findViewById(R.id.progressDef);
        progressSpd         = (RoundCornerProgressBar)findViewById(R.id.progressSpd);

        labelCpDetail        = (TextView)findViewById(R.id.labelCpDetail);
        labelBpDetail        = (TextView)findViewById(R.id.labelBpDetail);
        labelHpDetail        = (TextView)findViewById(R.id.labelHpDetail);
        labelAttackDetail    = (TextView)findViewById(R.id.labelAttackDetail);
        labelDefenseDetail   = (TextView)findViewById(R.id.labelDefenseDetail);
        labelSpeedDetail     = (TextView)findViewById(R.id.labelSpeedDetail);

        // Both calls need the layout inflated above, and setLayoutData also reads the Detail and
        // Plus fields assigned just before.
        initMenuButton();
        setLayoutData();
    }

    /**
     * Fills every view from the Pokemon; needs onCreate's setContentView and field binding to have
     * run first, or the views it fills are not there.
     */
    public void setLayoutData(){


        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface hankenBook = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Book.ttf");

        TextView labelCode      = (TextView)findViewById(R.id.labelCode);
        TextView labelName      = (TextView)findViewById(R.id.labelName);
        TextView labelLv        = (TextView)findViewById(R.id.labelLv);
        TextView labelExp       = (TextView)findViewById(R.id.labelExp);
        TextView labelCp        = (TextView)findViewById(R.id.labelCp);
        TextView labelBp        = (TextView)findViewById(R.id.labelBp);

        TextView labelHp        = (TextView)findViewById(R.id.labelHp);
        TextView labelAttack    = (TextView)findViewById(R.id.labelAttack);
        TextView labelDefense   = (TextView)findViewById(R.id.labelDefense);
        TextView labelSpeed     = (TextView)findViewById(R.id.labelSpeed);

        GifImageView imageView  = (GifImageView)findViewById(R.id.imageView);


        labelCode.setTypeface(hankenBook);
        labelName.setTypeface(hankenBook);
        labelLv.setTypeface(hankenBook);
        labelExp.setTypeface(hankenBook);
        labelCp.setTypeface(hankenLight);
        labelBp.setTypeface(hankenLight);
        labelCpDetail.setTypeface(hankenLight);
        labelBpDetail.setTypeface(hankenLight);
        labelHp.setTypeface(hankenLight);
        labelHpDetail.setTypeface(hankenLight);
        labelAttack.setTypeface(hankenLight);
        labelAttackDetail.setTypeface(hankenLight);
        labelDefense.setTypeface(hankenLight);
        labelDefenseDetail.setTypeface(hankenLight);
        labelSpeed.setTypeface(hankenLight);
        labelSpeedDetail.setTypeface(hankenLight);

        labelName.setText(pokemon.getName());
        labelCode.setText("#"+pokemon.getNo());
        labelLv.setText("Lv. "+pokemon.getBattle_lv());
        // Sizes the GIF view for this Pokemon's number before loading its image resource;
        // PokemonStorage looks up both by getNo().
        PokemonStorage.setSize(PokemonStorage.getSize(pokemon.getNo()),imageView,context);
        imageView.setImageResource(PokemonStorage.getImage(pokemon.getNo()));
        // Integer percentage, truncated: exp 45 of 120 gives 4500/120 = 37. If the max is 0, the
        // division throws ArithmeticException, which is swallowed so the label reads EXP 0%.
        int percent = 0;
        try {
            percent = (pokemon.getBattle_exp()*100)/pokemon.getBattle_exp_max();
        }catch (Exception e){}
        labelExp.setText("EXP "+percent+"%");

        labelCpDetail.setText(String.valueOf(pokemon.getCp()));
        labelBpDetail.setText(String.valueOf(pokemon.getBattle_point()));
        // Each Detail label shows the current stat over its battle maximum, for example 30 / 50.
        labelHpDetail.setText(pokemon.getHp()+" / "+pokemon.getBattle_hp_max());
        labelAttackDetail.setText(pokemon.getAtk()+" / "+pokemon.getBattle_atk_max());
        labelDefenseDetail.setText(pokemon.getDef()+" / "+pokemon.getBattle_def_max());
        labelSpeedDetail.setText(pokemon.getSpd()+" / "+pokemon.getBattle_spd_max());

        // A zero bonus hides the Plus label with GONE, so its space collapses; otherwise the value
        // is prefixed with a plus sign, so 5 shows as +5. The same rule repeats for HP, attack,
        // defense and speed below.
        if(pokemon.getBattle_cp_up()==0){
            labelCpPlus.setVisibility(View.GONE);
        }else{
            labelCpPlus.setText("+"+pokemon.getBattle_cp_up());
        }

        if(pokemon.getBattle_hp_up()==0){
            labelHpPlus.setVisibility(View.GONE);
        }else{
            labelHpPlus.setText("+"+pokemon.getBattle_hp_up());
        }

        if(pokemon.getBattle_atk_up()==0){
            labelAttackPlus.setVisibility(View.GONE);
        }else{
            labelAttackPlus.setText("+"+pokemon.getBattle_atk_up());
        }

        if(pokemon.getBattle_def_up()==0){
            labelDefensePlus.setVisibility(View.GONE);
        }else{
            labelDefensePlus.setText("+"+pokemon.getBattle_def_up());
        }

        if(pokemon.getBattle_spd_up()==0){
            labelSpeedPlus.setVisibility(View.GONE);
        }else{
            labelSpeedPlus.setText("+"+pokemon.getBattle_spd_up());
        }



        // These locals shadow the same-named fields; findViewById returns the same views that
        // onCreate bound.
        RoundCornerProgressBar progressExp = (RoundCornerProgressBar)findViewById(R.id.progressExp);
        RoundCornerProgressBar progressHp = (RoundCornerProgressBar)findViewById(R.id.progressHp);
        RoundCornerProgressBar progressAtk = (RoundCornerProgressBar)findViewById(R.id.progressAtk);
        RoundCornerProgressBar progressDef = (RoundCornerProgressBar)findViewById(R.id.progressDef);
        RoundCornerProgressBar progressSpd = (RoundCornerProgressBar)findViewById(R.id.progressSpd);

        // The experience bar shows battle_exp against battle_exp_max, with no secondary layer.
        progressExp.setMax(pokemon.getBattle_exp_max());
        progressExp.setProgress(pokemon.getBattle_exp());


        // Each stat bar uses the battle maximum as its max, the battle value as primary progress,
        // and the plain stat (the same one shown in the Detail label) as secondary progress, so
        // both fills can be compared on one track.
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

    }

    /**
     * Binds and styles both buttons; each only dismisses, so the dialog reports nothing about
     * which one was pressed.
     */
    public void initMenuButton(){
        btnYes = (TextView)findViewById(R.id.btnYes);
        btnNo = (TextView)findViewById(R.id.btnNo);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        btnYes.setTypeface(font);
        btnNo.setTypeface(font);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
