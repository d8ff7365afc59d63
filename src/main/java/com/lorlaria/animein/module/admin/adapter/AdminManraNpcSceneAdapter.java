/*
 * Lists the scenes of the given list and always adds a "Buat Scene Baru" row that calls doCreate.
 * Scene rows show the title and a summary of time slot, heart level and status key. A tap on a
 * scene row goes to doChoose, while its edit button goes to doEdit. The list is held by reference,
 * so the host changes it and then notifies the adapter.
 */
package com.lorlaria.animein.module.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.object.ManraNpcScene;

import java.util.ArrayList;

/**
 * Scenes of one NPC plus a trailing row that creates a scene. A tap opens the scene's lines, the
 * row's edit button opens its info.
 */
public class AdminManraNpcSceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ManraNpcScene> scenes;
    ActionAdminManraNpcScene action;

    public AdminManraNpcSceneAdapter(ArrayList<ManraNpcScene> scenes, ActionAdminManraNpcScene action) {
        this.scenes = scenes;
        this.action = action;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SceneViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_admin_manra_npc_scene, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SceneViewHolder h = (SceneViewHolder) holder;
        // Only the single extra position counted by getItemCount falls into the create branch.
        if (position < scenes.size()) {
            ManraNpcScene scene = scenes.get(position);
            h.lbTitle.setText(scene.getTitle());
            // Time slot s, heart level 3 and status k read "s · Heart Lv 3 · k".
            h.lbInfo.setText(scene.getTime_slot() + " · Heart Lv " + scene.getHeart_lv() + " · " + scene.getKey_status());
            h.btnEdit.setVisibility(View.VISIBLE);
            h.btnEdit.setOnClickListener(v -> action.doEdit(scene));
            h.itemView.setOnClickListener(v -> action.doChoose(scene));
        } else {
            h.lbTitle.setText("Buat Scene Baru");
            // Clearing the info text and hiding btnEdit stop a holder reused from a scene row from
            // showing stale text or an edit button on the create row.
            h.lbInfo.setText("");
            h.btnEdit.setVisibility(View.GONE);
            h.itemView.setOnClickListener(v -> action.doCreate());
        }
    }

    @Override
    public int getItemCount() {
        // The +1 keeps the create row present even when the scene has no scenes yet.
        return scenes.size() + 1;
    }

    static class SceneViewHolder extends RecyclerView.ViewHolder {
        TextView lbTitle, lbInfo, btnEdit;

        SceneViewHolder(View itemView) {
            super(itemView);
            lbTitle = itemView.findViewById(R.id.lbTitle);
            lbInfo = itemView.findViewById(R.id.lbInfo);
            btnEdit = itemView.findViewById(R.id.btnEdit);
        }
    }

    public interface ActionAdminManraNpcScene {
        void doChoose(ManraNpcScene manraNpcScene);
        void doEdit(ManraNpcScene manraNpcScene);
        void doCreate();
    }
}
