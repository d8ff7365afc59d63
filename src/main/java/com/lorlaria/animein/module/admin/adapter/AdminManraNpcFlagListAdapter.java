/*
 * Lists every flag of the given list as a chip, with no extra row, and a tap passes that flag to
 * doChoose. The list is held by reference, so changes the host makes show after it notifies the
 * adapter.
 */
package com.lorlaria.animein.module.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.object.ManraNpcFlag;

import java.util.ArrayList;

/**
 * One row per flag of an NPC; a tap hands the flag to the picker.
 */
public class AdminManraNpcFlagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ManraNpcFlag> flags;
    ActionFlag actionFlag;

    public AdminManraNpcFlagListAdapter(ArrayList<ManraNpcFlag> flags, ActionFlag actionFlag) {
        this.flags = flags;
        this.actionFlag = actionFlag;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FlagViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_admin_manra_npc_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FlagViewHolder h = (FlagViewHolder) holder;
        // With no trailing row, each position maps straight to a list index.
        ManraNpcFlag flag = flags.get(position);
        h.lbName.setText(flag.getFlag());
        h.itemView.setOnClickListener(v -> actionFlag.doChoose(flag));
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return flags.size();
    }

    static class FlagViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the label is looked up, so the chip's background stays as the layout inflates it.
         */
        TextView lbName;

        FlagViewHolder(View itemView) {
            super(itemView);
            lbName = itemView.findViewById(R.id.lbName);
        }
    }

    public interface ActionFlag {
        void doChoose(ManraNpcFlag manraNpcFlag);
    }
}
