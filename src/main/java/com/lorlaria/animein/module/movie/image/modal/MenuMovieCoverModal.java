/*
 * Shows a small option dialog for a movie image and records which option the user tapped. onCreate
 * wires four rows to the menu codes 1 to 4; each row sets ok and then dismisses. The first row is
 * hidden unless the caller passed isOwner, and the two admin rows appear only for an admin
 * session. The caller reads isOk and getMenu after the dialog closes.
 */
package com.lorlaria.animein.module.movie.image.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;

public class MenuMovieCoverModal extends Dialog {

    public Context context;

    boolean isOwner;

    LinearLayout btnMenuAdminChoice, btnMenuAdminDelete;

    /**
     * ok and menu start at false and 0. That is what a caller reads if the dialog is closed
     * without any row being tapped.
     */
    public MenuMovieCoverModal(Context context, boolean isOwner) {
        super(context);
        this.context = context;
        ok = false;
        menu = 0;
        this.isOwner = isOwner;
    }

    boolean ok;
    int menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        // requestWindowFeature has to run before setContentView, because the platform refuses
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_menu_movie_poster);

        TextView labelMenu1 = (TextView)findViewById(R.id.labelMenu1);
        TextView labelMenu2 = (TextView)findViewById(R.id.labelMenu2);

        labelMenu1.setTypeface(boldTypeface);
        labelMenu2.setTypeface(boldTypeface);

        LinearLayout btnMenu1 = (LinearLayout)findViewById(R.id.btnMenu1);
        // Example: tapping this row sets ok to true and menu to 1, then dismisses, so a caller
        // reading getMenu after dismissal gets 1.
        btnMenu1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ok = true;
                menu = 1;
                dismiss();
            }
        });
        // A non-owner still sees the second row. Only the option with code 1 is removed, and GONE
        // also frees its space in the layout.
        if (isOwner==false){
            btnMenu1.setVisibility(View.GONE);
        }

        LinearLayout btnMenu2 = (LinearLayout)findViewById(R.id.btnMenu2);
        btnMenu2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ok = true;
                menu = 2;
                dismiss();
            }
        });

        btnMenuAdminChoice = (LinearLayout)findViewById(R.id.btnMenuAdminChoice);
        btnMenuAdminDelete = (LinearLayout)findViewById(R.id.btnMenuAdminDelete);

        // ADMIN
        btnMenuAdminChoice.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ok = true;
                menu = 3;
                dismiss();
            }
        });

        btnMenuAdminDelete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ok = true;
                menu = 4;
                dismiss();
            }
        });

        // Both checks must pass: the ADMIN_ID flag must be true and USER_ID must be above 0.
        // Otherwise both admin rows are set to GONE, and codes 3 and 4 cannot be chosen.
        if (SessionManager.getBool(context, "ADMIN_ID") == true && SessionManager.getInt(getContext(), "USER_ID") > 0){
            btnMenuAdminChoice.setVisibility(View.VISIBLE);
            btnMenuAdminDelete.setVisibility(View.VISIBLE);
        } else {
            btnMenuAdminChoice.setVisibility(View.GONE);
            btnMenuAdminDelete.setVisibility(View.GONE);
        }

    }

    public boolean isOk() {
        return ok;
    }

    public int getMenu() {
        return menu;
    }
}
