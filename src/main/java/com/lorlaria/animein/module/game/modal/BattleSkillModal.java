/*
 * Shows a bottom sheet with four skill choices. A tap records which choice was made and closes the
 * sheet. After the sheet is dismissed, the caller reads isOk and getMenu. If the sheet closes any
 * other way, isOk stays false and getMenu returns 0.
 */
package com.lorlaria.animein.module.game.modal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorlaria.animein.R;

public class BattleSkillModal extends BottomSheetDialog {

    // Context
    public Context context;

    // Global Variable
    boolean ok;
    /**
     * 0 means nothing was chosen; 1 to 4 match btnMenu1 to btnMenu4.
     */
    int menu;

    // Constructor
    public BattleSkillModal(Context context) {
        super(context, R.style.BottomSheetStyle);
        this.context = context;
        ok = false;
        menu = 0;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_menu_battle_skill);

        // Clears the window background so only the layout's own drawing shows; this is skipped
        // when no window exists.
        if(getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout btnMenu1 = (LinearLayout)  findViewById(R.id.btnMenu1);
        LinearLayout btnMenu2 = (LinearLayout)  findViewById(R.id.btnMenu2);
        LinearLayout btnMenu3 = (LinearLayout)  findViewById(R.id.btnMenu3);
        LinearLayout btnMenu4 = (LinearLayout)  findViewById(R.id.btnMenu4);

        btnMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ok and menu are set before dismiss, so a dismiss listener that reads isOk and
                // getMenu already sees the choice.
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

        btnMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ok = true;
                menu = 3;
                dismiss();
            }
        });

        btnMenu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ok = true;
                menu = 4;
                dismiss();
            }
        });

    }


    /**
     * Stays false unless one of the four options was tapped.
     */
    public boolean isOk() {
        return this.ok;
    }

    public int getMenu() {
        return menu;
    }

}
