/*
 * Edits or deletes the sequence number of one scene line in a dialog. The constructor attaches a
 * network handle tied to the dialog and the given lifecycle owner. onCreate fills the sequence
 * field from the passed line and shows the delete button only when a line was given. Each button
 * sends one request through that handle. A response that carries a data object shows its message,
 * sets the done flag and closes the dialog, so after dismissal the caller can read isDoneSave to
 * decide whether to reload.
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

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.object.ManraNpcSceneLine;

import java.util.HashMap;
import java.util.Map;

public class AdminManraNpcSceneLineModal extends Dialog {
    //origin
    public Context context;
    TextView btnSave,btnDelete;
    EditText edSequence;
    private DialogNetLocal.Handle netHandle;
    private ManraNpcSceneLine manraNpcSceneLine;
    //logic

    public AdminManraNpcSceneLineModal(@NonNull Context context,ManraNpcSceneLine manraNpcSceneLine,LifecycleOwner owner) {
        super(context);
        this.context=context;
        this.manraNpcSceneLine=manraNpcSceneLine;
        // Every request in this dialog goes through this handle. It is created here, before
        // onCreate, so both button handlers can use it.
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_admin_manra_npc_scene_line);

        //find
        edSequence=findViewById(R.id.edSequence);
        btnSave=findViewById(R.id.btnSave);
        btnDelete=findViewById(R.id.btnDelete);
        // A null line is the create case: nothing is prefilled and delete is hidden.
        if (manraNpcSceneLine!=null){
            edSequence.setText(String.valueOf(manraNpcSceneLine.getSequence()));
            btnDelete.setVisibility(View.VISIBLE);
        }else{
            btnDelete.setVisibility(View.GONE);
        }

        //ini
        btnSave=findViewById(R.id.btnSave);
        //ini button
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSave();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doDelete();
            }
        });

    }
    /**
     * Stays false until a save or delete response carries a data object. The dialog can also be
     * dismissed without it ever being set.
     */
    private boolean isDoneSave;
    private void doSave(){
        Map<String,String > map = new HashMap<>();
        map.put("id",manraNpcSceneLine.getId());
        map.put("id_manra_npc_scene",manraNpcSceneLine.getId_manra_npc_scene());
        // The field text is sent as typed, with no parsing or range check here, so the server
        // receives "3" or whatever the user entered.
        map.put("sequence",edSequence.getText().toString());
        netHandle.enqueue(ApiHub.admin().adminManraNpcEditSequenceSceneLine(map), env -> {
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            // Without a data object the dialog stays open and the flag is not set, so the user can
            // try again.
            if (data == null) return;
            Toast.makeText(getContext(), JsonHelpers.str(data, "message", ""), Toast.LENGTH_SHORT).show();
            isDoneSave=true;
            dismiss();
        });

    }
    private void doDelete(){
        Map<String,String > map = new HashMap<>();
        // Delete sends only the line id.
        map.put("id",manraNpcSceneLine.getId());
        netHandle.enqueue(ApiHub.admin().adminManraNpcDeleteSceneLine(map), env -> {
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            if (data == null) return;
            Toast.makeText(getContext(), JsonHelpers.str(data, "message", ""), Toast.LENGTH_SHORT).show();
            // Delete sets the same done flag as save, so the caller sees one outcome for both
            // actions.
            isDoneSave=true;
            dismiss();
        });

    }

    public boolean isDoneSave() {
        return isDoneSave;
    }
}
