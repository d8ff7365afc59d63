/*
 * Shows the host's flags as chips and adds one extra row after them. The adapter keeps the host's
 * list object rather than a copy, so the host edits that list and calls a notify method for
 * changes to appear. A tap on a flag chip hands that flag to removeFlag, and a tap on the extra
 * row calls addFlag. Nothing in the adapter adds or removes flags itself.
 */
package com.lorlaria.animein.module.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.object.ManraNpcFlag;

import java.util.List;

/**
 * The condition flags of the edited line plus a trailing row that adds one. Tapping a flag asks
 * the host to remove it; the adapter never changes the list itself.
 */
public class AdminManraNpcFlagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ManraNpcFlag> flags;
    ActionFlag actionFlag;

    public AdminManraNpcFlagAdapter(List<ManraNpcFlag> flags, ActionFlag actionFlag) {
        this.flags = flags;
        this.actionFlag = actionFlag;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChipViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_admin_manra_npc_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChipViewHolder h = (ChipViewHolder) holder;
        // Positions below flags.size() are flags and the position equal to it is the add row. With
        // 2 flags, positions 0 and 1 are flags and position 2 adds one.
        if (position < flags.size()) {
            ManraNpcFlag flag = flags.get(position);
            h.lbName.setText(flag.getFlag());
            // Each branch sets its own text, background and listener because holders are reused
            // between flag chips and the add row.
            h.btnContent.setBackgroundResource(R.drawable.border_game_choose_chapter);
            h.itemView.setOnClickListener(v -> actionFlag.removeFlag(flag));
        } else {
            h.lbName.setText("Tambah Flag Kondisi");
            h.btnContent.setBackgroundResource(R.drawable.border_button_primary);
            h.itemView.setOnClickListener(v -> actionFlag.addFlag());
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the add row, so an empty flag list still shows a single row.
        return flags.size() + 1;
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

    public interface ActionFlag {
        void removeFlag(ManraNpcFlag flag);
        void addFlag();
    }
}
