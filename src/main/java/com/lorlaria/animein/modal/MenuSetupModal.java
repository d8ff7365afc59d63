/*
 * Four buttons share one listener shape: each sets the chosen flag and its own number, then closes
 * the dialog. The caller acts on the choice in its dismiss listener.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;

/**
 * The profile's setup menu. After dismissal isOk() tells that an entry was chosen and getMenu()
 * which one: 5 username, 6 password, 7 email, 8 log out.
 */
public class MenuSetupModal extends Dialog {
    public Context context;
    private boolean ok;
    /**
     * This stays 0 until a button is pressed, so 0 with isOk() false means the dialog was closed
     * without a choice.
     */
    private int menu;

    public MenuSetupModal(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_menu_setup);

        // The order of the ids fixes the numbers. Index 0 gives 5, so btnMenu5 reports 5 and
        // btnMenu8 reports 8.
        int[] ids = {R.id.btnMenu5, R.id.btnMenu6, R.id.btnMenu7, R.id.btnMenu8};
        for (int i = 0; i < ids.length; i++) {
            // A final local is used because a lambda cannot capture the changing loop counter, so
            // each listener keeps its own value.
            final int index = i + 5;
            TextView btnMenu = findViewById(ids[i]);
            btnMenu.setTypeface(font);
            btnMenu.setOnClickListener(v -> {
                ok = true;
                menu = index;
                dismiss();
            });
        }
    }

    public boolean isOk() {
        return ok;
    }

    public int getMenu() {
        return menu;
    }
}
