/*
 * Shows a two-option menu for a battle slot. The first option's icon and label change with the
 * slot's current mode, offering a switch to the other mode. A tap records the option and closes
 * the dialog, and the caller reads isOk and getMenu afterwards.
 */
package com.lorlaria.animein.module.game.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.object.PokemonBattle;

public class LobbyMenuSlotModal extends Dialog {

    // Context
    public Context context;

    // Global Variable
    boolean ok;
    /**
     * 0 means nothing was chosen; 1 and 2 match btnMenu1 and btnMenu2.
     */
    int menu;
    /**
     * Compared against PokemonBattle.MODE_ATK and MODE_DEF to decide what the first option shows.
     */
    int mode;

    // Constructor
    public LobbyMenuSlotModal(Context context, int mode) {
        super(context);
        this.context = context;
        ok = false;
        menu = 0;
        this.mode = mode;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf" );
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf" );

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_game_lobby_menu_slot);

        TextView labelMenu1 = (TextView) findViewById(R.id.labelMenu1);
        TextView labelMenu2 = (TextView) findViewById(R.id.labelMenu2);

        labelMenu1.setTypeface(fontBold);
        labelMenu2.setTypeface(fontBold);

        LinearLayout btnMenu1 = (LinearLayout) findViewById(R.id.btnMenu1);
        LinearLayout btnMenu2 = (LinearLayout) findViewById(R.id.btnMenu2);

        btnMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ok and menu are set before dismiss, so a dismiss listener already sees the
                // choice.
                ok = true;
                menu = 1;
                dismiss();
            }
        });

        btnMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ok = true;
                menu = 2;
                dismiss();
            }
        });

        // Icon Mode
        ImageView imageMode = (ImageView) findViewById(R.id.imageMode);

        // Any other mode keeps the layout's default icon and text.
        if(mode == PokemonBattle.MODE_ATK) {
            // In attack mode the first option offers the defense mode and its icon; in defense
            // mode it offers attack.
            imageMode.setImageResource(R.drawable.ic_defense);
            labelMenu1.setText("Ganti Mode Defense");
        } else if(mode == PokemonBattle.MODE_DEF) {
            imageMode.setImageResource(R.drawable.ic_attack);
            labelMenu1.setText("Ganti Mode Attack");
        }



    }


    /**
     * Stays false when the dialog is closed without tapping either option.
     */
    public boolean isOk() {
        return this.ok;
    }

    public int getMenu() {
        return menu;
    }
}
