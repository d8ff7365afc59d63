/*
 * Dialog to rename or delete an NPC pose, prefilled with oldVal. Save is accepted only for a
 * letters-and-digits name not already used by any pose in the given list, and then closes with
 * menu 1. Delete closes with menu 2, and any other close leaves 0. The caller reads getMenu after
 * dismissal and, for a save, getName.
 */
package com.lorlaria.animein.module.admin.modal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;

import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.object.ManraNpcPose;

import java.util.ArrayList;

public class AdminManraNpcPoseModal extends Dialog {

    public Context context;
    /**
     * Result code read by the caller: 0 none, 1 save, 2 delete.
     */
    int menu = 0;
    ArrayList<ManraNpcPose> manraNpcPoses;
    EditText edName;
    String oldVal;

    private DialogNetLocal.Handle netHandle;

    public AdminManraNpcPoseModal(Context context,
                                  LifecycleOwner owner,
                                  ArrayList<ManraNpcPose> manraNpcPoses,
                                  String oldVal) {
        super(context);
        this.context = context;
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
        this.manraNpcPoses = manraNpcPoses;
        this.oldVal = oldVal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.modal_game_choose_npc_pose);

        TextView btnSave = findViewById(R.id.btnSave);
        TextView btnDelete = findViewById(R.id.btnDelete);

        edName = findViewById(R.id.edName);
        edName.setText(oldVal);

        btnSave.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format is checked first; a rejected name shows a toast and keeps the dialog
                // open.
                if(isAlphanumeric(edName.getText().toString())) {
                    boolean isDuplicate = false;
                    // The comparison ignores case, so typing Idle when idle exists counts as a
                    // duplicate; the loop visits every pose even after a match.
                    for (ManraNpcPose manraNpcPose : manraNpcPoses){
                        if(manraNpcPose.getName().equalsIgnoreCase(edName.getText().toString())) {
                            isDuplicate = true;
                        }
                    }

                    if(!isDuplicate) {
                        menu = 1;
                        dismiss();
                    } else {
                        Toast.makeText(context, "Nama Pose Sudah Ada", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "Nama Pose Hanya Boleh Huruf dan Angka", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnDelete.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete closes at once without checking the name.
                menu = 2;
                dismiss();
            }
        });
    }

    public int getMenu() {
        return menu;
    }

    /**
     * Reads the field live, so it must be called after onCreate has set edName.
     */
    public String getName() {
        return edName.getText().toString();
    }

    /**
     * For example, Pose1 passes, while pose 1 fails because of the space and pose_1 because of the
     * underscore.
     */
    public Boolean isAlphanumeric(String s){
        // matches() requires the whole string to fit, with at least one letter or digit.
        final String PATTERN = "[A-Za-z0-9]+";
        if(s.matches(PATTERN)){
            return true;
        }else{
            return false;
        }
    }
}
