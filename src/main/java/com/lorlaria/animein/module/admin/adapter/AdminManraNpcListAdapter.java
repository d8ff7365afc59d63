/*
 * Shows each NPC of the given list with its picture, loaded through Glide, plus its name with its
 * full name and its status key. A tap passes the NPC and its position to doChoose. The list is
 * held by reference, so the host edits it and then notifies the adapter for the rows to update.
 */
package com.lorlaria.animein.module.admin.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlaria.animein.R;
import com.lorlaria.animein.object.ManraNpc;

import java.util.ArrayList;

/**
 * One row per NPC: picture, name with full name, and status. A tap hands the NPC and its position
 * to the host.
 */
public class AdminManraNpcListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ManraNpc> npcs;
    ActionManraNpcList action;

    public AdminManraNpcListAdapter(ArrayList<ManraNpc> npcs, ActionManraNpcList action) {
        this.npcs = npcs;
        this.action = action;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NpcViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_admin_manra_npc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        NpcViewHolder h = (NpcViewHolder) holder;
        ManraNpc npc = npcs.get(position);
        h.lbName.setText(npc.getName() + " (" + npc.getName_full() + ")");
        h.lbStatus.setText(npc.getKey_status());
        // Glide is given the row's own context, and chosee_char_def replaces any picture that
        // fails to load.
        Glide.with(h.itemView.getContext()).load(npc.getImage()).error(R.drawable.chosee_char_def).into(h.image);
        h.itemView.setOnClickListener(v -> action.doChoose(npc, position));
    }

    @Override
    public int getItemCount() {
        return npcs.size();
    }

    static class NpcViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView lbName, lbStatus;

        NpcViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            lbName = itemView.findViewById(R.id.lbName);
            lbStatus = itemView.findViewById(R.id.lbStatus);
        }
    }

    public interface ActionManraNpcList {
        void doChoose(ManraNpc manraNpc, int index);
    }
}
