package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;

/**
 * The profile's medal and love menu. After dismissal isOk() tells that an entry was chosen and
 * getMenu() which one: 1 medals, 2 lopers (who loves the user), 3 loping (whom the user loves).
 */
public class MenuLoveModal extends Dialog {
    public Context context;
    private boolean ok;
    private int menu;

    public MenuLoveModal(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_menu_love);

        int[] ids = {R.id.btnMenu1, R.id.btnMenu2, R.id.btnMenu3};
        for (int i = 0; i < ids.length; i++) {
            final int index = i + 1;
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
