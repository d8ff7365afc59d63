/*
 * Lists the poses of the given list and highlights the one at indexChoose. That index starts at 0
 * and changes only through setIndexChoose, so after a choice the host must set it and notify.
 * isCanEdit, fixed at construction, decides whether a long press on a pose calls doEdit. It also
 * decides whether a trailing "Buat Pose Baru" row that calls doCreate is added.
 */
package com.lorlaria.animein.module.admin.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.object.ManraNpcPose;

import java.util.ArrayList;

/**
 * Poses of one NPC with the chosen pose highlighted. With isCanEdit a long press edits a pose and a
 * trailing row creates one; without it only choosing is offered.
 */
public class AdminManraNpcPoseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ManraNpcPose> poses;
    ActionAdminManraNpcPose action;
    boolean isCanEdit;
    /**
     * Starting at 0 highlights the first pose until the host sets another index; a tap alone does
     * not move the highlight.
     */
    private int indexChoose = 0;

    public AdminManraNpcPoseAdapter(ArrayList<ManraNpcPose> poses, ActionAdminManraNpcPose action, boolean isCanEdit) {
        this.poses = poses;
        this.action = action;
        this.isCanEdit = isCanEdit;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChipViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_admin_manra_npc_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ChipViewHolder h = (ChipViewHolder) holder;
        // Without isCanEdit the count equals poses.size(), so this else branch is reached only
        // when editing is allowed.
        if (position < poses.size()) {
            ManraNpcPose pose = poses.get(position);
            h.lbName.setText(pose.getName());
            // The highlight compares positions, so indexChoose 2 marks the third pose, and an
            // index past the list highlights nothing.
            h.btnContent.setBackgroundResource(indexChoose == position
                    ? R.drawable.border_game_choose_chapter_a : R.drawable.border_game_choose_chapter);
            h.itemView.setOnClickListener(v -> action.doChoose(pose, position));
            // The long-press listener is set or cleared on every bind, so a reused holder never
            // keeps an edit action from an earlier row.
            h.itemView.setOnLongClickListener(isCanEdit ? v -> {
                action.doEdit(pose);
                return true;
            } : null);
        } else {
            h.lbName.setText("Buat Pose Baru");
            h.btnContent.setBackgroundResource(R.drawable.border_button_primary);
            h.itemView.setOnClickListener(v -> action.doCreate());
            h.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Three poses give 4 rows when editing and 3 otherwise.
        return isCanEdit ? poses.size() + 1 : poses.size();
    }

    public int getIndexChoose() {
        return indexChoose;
    }

    /**
     * Takes any int unchecked, and the new highlight shows only after the host notifies the
     * adapter.
     */
    public void setIndexChoose(int indexChoose) {
        this.indexChoose = indexChoose;
    }

    static class ChipViewHolder extends RecyclerView.ViewHolder {
        TextView lbName;
        LinearLayout btnContent;

        ChipViewHolder(View itemView) {
            super(itemView);
            lbName = itemView.findViewById(R.id.lbName);
            btnContent = itemView.findViewById(R.id.btnContent);
        }
    }

    public interface ActionAdminManraNpcPose {
        void doChoose(ManraNpcPose manraNpcPose, int index);
        void doEdit(ManraNpcPose manraNpcPose);
        void doCreate();
    }
}
