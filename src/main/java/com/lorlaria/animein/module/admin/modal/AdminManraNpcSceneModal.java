/*
 * Creates, edits or deactivates one scene of an NPC through a form dialog. onCreate builds two
 * spinners from fixed arrays. When a scene was passed, it prefills the title, time slot, heart
 * level and status and shows the delete button. Save and delete each build a multipart request for
 * the same save endpoint. Save sends the form values, while delete resends the stored scene values
 * with the status set to inactive. A response carrying a data object shows its message, sets the
 * done flag and dismisses the dialog, and the caller checks the outcome through isDoneSave.
 */
package com.lorlaria.animein.module.admin.modal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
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
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.object.ManraNpcScene;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class AdminManraNpcSceneModal extends Dialog {
    //origin
    public Context context;
    TextView btnSave,btnDelete;
    EditText edTitle;
    Spinner spTime,spHeart;
    Switch swStatus;
    private DialogNetLocal.Handle netHandle;
    /**
     * Null means create mode; otherwise the form edits this scene.
     */
    private ManraNpcScene manraNpcScene;
    //logic
    private String id_manra_npc;

    public AdminManraNpcSceneModal(@NonNull Context context,String id_manra_npc,ManraNpcScene manraNpcScene,LifecycleOwner owner) {
        super(context);
        this.context=context;
        this.manraNpcScene=manraNpcScene;
        this.id_manra_npc=id_manra_npc;
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_admin_manra_npc_scene_info);

        //find
        edTitle=findViewById(R.id.edTitle);
        spTime=findViewById(R.id.spTime);
        spHeart=findViewById(R.id.spHeart);
        btnSave=findViewById(R.id.btnSave);
        btnDelete=findViewById(R.id.btnDelete);
        swStatus=findViewById(R.id.swStatus);


        // ====== SPINNER: TIME SLOT ======
        final String[] timeValues = new String[]{
                "PAGI",
                "SIANG",
                "SORE",
                "MALAM"
        };

        ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_spinner_item,
                timeValues
        );
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTime.setAdapter(timeAdapter);

        // ====== SPINNER: HEART LV ======
        final String[] heartLabels = new String[]{
                "Heart Lv 0",
                "Heart Lv 1",
                "Heart Lv 2",
                "Heart Lv 3",
                "Heart Lv 4",
                "Heart Lv 5",
                "Heart Lv 6",
                };
        // Used only to preselect the stored heart level. Matching covers "0" to "6", and any other
        // stored value selects index 0.
        final String[] heartValues = new String[]{"0","1","2","3","4","5","6"};

        ArrayAdapter<String> heartAdapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_spinner_item,
                heartLabels
        );
        heartAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spHeart.setAdapter(heartAdapter);


        if(manraNpcScene!=null){
            edTitle.setText(manraNpcScene.getTitle());

            // The stored slot is matched ignoring case. If nothing matches, idxTime stays 0 and
            // the first slot is shown.
            int idxTime = 0;
            for (int i = 0; i < timeValues.length; i++) {
                if (timeValues[i].equalsIgnoreCase(manraNpcScene.getTime_slot())) {
                    idxTime = i;
                    break;
                }
            }
            spTime.setSelection(idxTime);

            int idxHeart = 0;
            for (int i = 0; i < heartValues.length; i++) {
                if (heartValues[i].equalsIgnoreCase(manraNpcScene.getHeart_lv())) {
                    idxHeart = i;
                    break;
                }
            }
            spHeart.setSelection(idxHeart);

            // Only "active", in any case, turns the switch on. Any other status, such as draft or
            // inactive, leaves it off.
            if(manraNpcScene.getKey_status().equalsIgnoreCase("active")){
                swStatus.setChecked(true);
            }else{
                swStatus.setChecked(false);
            }

            btnDelete.setVisibility(View.VISIBLE);

        }else {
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
    private boolean isDoneSave;
    private void doSave(){
        // ====== SEND DATA ======
        List<MultipartBody.Part> param = new ArrayList<>();
        // id is sent only when editing. A request without it is how create differs from update
        // here.
        if (manraNpcScene != null) {
            param.add(MultipartUtils.textPart("id", manraNpcScene.getId()));
        }
        param.add(MultipartUtils.textPart("id_manra_npc", id_manra_npc));
        param.add(MultipartUtils.textPart("title", edTitle.getText().toString()));
        // The selected label text itself is sent, for example the third entry of timeValues.
        param.add(MultipartUtils.textPart("time_slot", spTime.getSelectedItem().toString()));
        // Positions 0 to 6 equal the heart level, because the labels run in order from level 0.
        param.add(MultipartUtils.textPart("heart_lv", String.valueOf(spHeart.getSelectedItemPosition())));
        // The switch maps to only two statuses: active when on, draft when off.
        if (swStatus.isChecked()) {
            param.add(MultipartUtils.textPart("key_status", "active"));
        }else{
            param.add(MultipartUtils.textPart("key_status", "draft"));
        }
        netHandle.enqueue(ApiHub.admin().adminManraNpcSaveScene(param), env -> {
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            // If the response has no data, the dialog stays open and the flag stays false.
            if (data == null) return;
            Toast.makeText(getContext(), JsonHelpers.str(data, "message", ""), Toast.LENGTH_SHORT).show();
            isDoneSave=true;
            dismiss();
        });

    }
    private void doDelete(){
        // ====== SEND DATA ======
        List<MultipartBody.Part> param = new ArrayList<>();
        if (manraNpcScene != null) {
            param.add(MultipartUtils.textPart("id", manraNpcScene.getId()));
        }
        param.add(MultipartUtils.textPart("id_manra_npc", id_manra_npc));
        // Delete sends the scene's stored values rather than the form's, so any unsaved edits in
        // the form are dropped.
        param.add(MultipartUtils.textPart("title", manraNpcScene.getTitle()));
        param.add(MultipartUtils.textPart("time_slot", manraNpcScene.getTime_slot()));
        param.add(MultipartUtils.textPart("heart_lv", manraNpcScene.getHeart_lv()));
        // Deleting is a status change to inactive through the save endpoint, not a separate delete
        // call.
        param.add(MultipartUtils.textPart("key_status", "inactive"));
        netHandle.enqueue(ApiHub.admin().adminManraNpcSaveScene(param), env -> {
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            if (data == null) return;
            Toast.makeText(getContext(), JsonHelpers.str(data, "message", ""), Toast.LENGTH_SHORT).show();
            isDoneSave=true;
            dismiss();
        });

    }

    /**
     * True once either a save or a deactivation succeeded.
     */
    public boolean isDoneSave() {
        return isDoneSave;
    }
}
