/*
 * Offers three admin choices for an NPC and closes as soon as one is tapped. The choice is left in
 * menu for the caller to read through getMenu after dismissal.
 */
package com.lorlaria.animein.module.admin.modal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;

public class AdminManraNpcMenuModal extends Dialog {

    public Context context;
    /**
     * 0 means the dialog closed without a choice; 1, 2 and 3 are set by the scene, pose and
     * profile buttons respectively.
     */
    private int menu = 0;

    public AdminManraNpcMenuModal(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.modal_admin_manra_npc_menu);

        TextView btnMenuScene = findViewById(R.id.btnMenuScene);
        TextView btnMenuPose = findViewById(R.id.btnMenuPose);
        TextView btnMenuProfile = findViewById(R.id.btnMenuProfile);

        btnMenuScene.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is set before dismiss so it is already in place when the dialog
                // closes.
                menu = 1;
                dismiss();
            }
        });

        btnMenuPose.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu = 2;
                dismiss();
            }
        });

        btnMenuProfile.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu = 3;
                dismiss();
            }
        });
    }

    public int getMenu() {
        return menu;
    }
}
