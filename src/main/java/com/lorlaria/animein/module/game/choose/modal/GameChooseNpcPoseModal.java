/*
 * Shows a dialog where the user edits an NPC pose name, pre-filled with oldVal, and then picks
 * Save or Delete. The dialog only records the choice. Save sets menu to 1, but only when the name
 * passes the letters-and-digits check and matches no existing pose name, ignoring case. Delete
 * sets menu to 2, and both buttons dismiss. The caller reads getMenu and getName after dismissal;
 * menu stays 0 if the dialog closes any other way.
 */
package com.lorlaria.animein.module.game.choose.modal;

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
import com.lorlaria.animein.module.game.choose.object.NpcPose;
import com.lorlaria.animein.network.core.DialogNetLocal;

import java.util.ArrayList;

public class GameChooseNpcPoseModal extends Dialog {

    public Context context;
    EditText edName;
    int menu = 0; //1=save 2=delete
    /**
     * Holds the caller's own list reference, not a copy, and is read only for the duplicate check.
     */
    ArrayList<NpcPose> npcPoses = new ArrayList<>();
    String oldVal;
    private DialogNetLocal.Handle netHandle;


    public GameChooseNpcPoseModal(Context context, LifecycleOwner lifecycle, ArrayList<NpcPose> npcPosesIn, String oldVal) {
        super(context);
        this.context = context;
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), lifecycle);
        this.npcPoses = npcPosesIn;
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

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern accepts zero characters, so an empty name passes this check and goes
                // on to the duplicate test.
                if (isAlphanumeric(edName.getText().toString())) {
                    //CHECK IF EXIST
                    boolean exist = false;

                    // Compares ignoring case, so typing "idle" when "Idle" exists counts as a
                    // duplicate; the loop checks every pose without stopping at the first hit.
                    for (NpcPose npcPose : npcPoses) {
                        if (npcPose.getName().equalsIgnoreCase(edName.getText().toString())) {
                            exist = true;
                        }
                    }

                    if (exist) {
                        Toast.makeText(context, "Nama Pose Sudah Ada", Toast.LENGTH_SHORT).show();
                    } else {
                        menu = 1;
                        dismiss();
                    }


                } else {
                    Toast.makeText(context, "Nama Pose Hanya Boleh Huruf dan Angka", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete skips both checks, so getName may return any text after this choice.
                menu = 2;
                dismiss();
            }
        });
    }

    public int getMenu() {
        return menu;
    }

    /**
     * Reads the field at call time, so it needs onCreate to have run first; before that edName is
     * null.
     */
    public String getName() {
        return edName.getText().toString();
    }


    /**
     * Accepts only whole strings of ASCII letters and digits, including the empty string; spaces,
     * accented letters and punctuation fail.
     */
    public Boolean isAlphanumeric(String str) {
        if (str.matches("[A-Za-z0-9]*")) {
            return true;
        }
        return false;
    }

}
