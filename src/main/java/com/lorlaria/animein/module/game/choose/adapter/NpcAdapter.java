/*
 * Shows the NPC list as name-only rows and hands the tapped Npc to an ActionNpc host through
 * doChoose; it has a single view type and keeps no selection of its own.
 */
package com.lorlaria.animein.module.game.choose.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.object.Npc;

import java.util.ArrayList;

public class NpcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ActionNpc actionNpc;
    private ArrayList<Npc> npcs;
    private Context context;

    /**
     * The list is held by reference and never changed here, so the host owns its contents and must
     * notify after altering it.
     */
    public NpcAdapter(ArrayList<Npc>  npcs, ActionNpc actionNpc) {
        this.npcs = npcs;
        this.actionNpc = actionNpc;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_item_game_choose_npc, parent, false);
        return new NpcViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        NpcViewHolder npcHolder = (NpcViewHolder) holder;
        Npc npc = npcs.get(position);
        npcHolder.lbName.setText(npc.getName());
        npcHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind replaces the listener, so a recycled holder reports the Npc it
                // currently shows.
                actionNpc.doChoose(npc);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per NPC; an empty list shows nothing.
        return npcs.size();
    }

    private static class NpcViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName;

        public NpcViewHolder(View itemView) {
            super(itemView);
            lbName = (TextView) itemView.findViewById(R.id.lbName);
        }
    }

    public interface ActionNpc {
        void doChoose(Npc npc);
    }
}
