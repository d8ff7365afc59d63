/*
 * Lists the lines of one scene, highlights the one at indexChoose and always ends with a "Buat
 * Line Baru" row. A tap on a line passes it and its position to doChoose, a long press passes it
 * to doEdit, and the last row calls doCreate. indexChoose starts at 0 and moves only when the host
 * calls setIndexChoose and notifies. The scene editor does this after creating or discarding a
 * line.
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
import com.lorlaria.animein.object.ManraNpcSceneLine;

import java.util.ArrayList;

/**
 * Lines of one NPC scene with the chosen line highlighted, plus a trailing row that creates a new
 * line. A tap chooses a line, a long press opens its sequence/delete dialog.
 */
public class AdminManraNpcSceneLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ManraNpcSceneLine> lines;
    ActionAdminManraNpcSceneLine action;
    private int indexChoose = 0;

    public AdminManraNpcSceneLineAdapter(ArrayList<ManraNpcSceneLine> lines, ActionAdminManraNpcSceneLine action) {
        this.lines = lines;
        this.action = action;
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
        // Because getItemCount is lines.size() + 1, the last position is always the create row.
        // With 3 lines, positions 0 to 2 are lines and position 3 creates one.
        if (position != getItemCount() - 1) {
            ManraNpcSceneLine line = lines.get(position);
            // An unsaved line has no id yet and is marked with "*".
            String id = line.getId();
            // A line with sequence 2 and type T reads "2. T" once saved and "2. T *" before that.
            h.lbName.setText(line.getSequence() + ". " + line.getType() + (id == null || id.isEmpty() ? " *" : ""));
            h.btnContent.setBackgroundResource(indexChoose == position
                    ? R.drawable.border_game_choose_chapter_a : R.drawable.border_game_choose_chapter);
            h.itemView.setOnClickListener(v -> action.doChoose(line, position));
            // Returning true consumes the long press, so the tap listener does not also fire.
            h.itemView.setOnLongClickListener(v -> {
                action.doEdit(line);
                return true;
            });
        } else {
            h.lbName.setText("Buat Line Baru");
            h.btnContent.setBackgroundResource(R.drawable.border_button_primary);
            h.itemView.setOnClickListener(v -> action.doCreate());
            // Cleared so that a holder reused from a line row does not open the edit dialog from
            // the create row.
            h.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return lines.size() + 1;
    }

    public int getIndexChoose() {
        return indexChoose;
    }

    /**
     * Takes any int unchecked, and a value outside 0 to lines.size() - 1 leaves every line
     * unhighlighted until it is set again.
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

    public interface ActionAdminManraNpcSceneLine {
        void doChoose(ManraNpcSceneLine manraNpcSceneLine, int index);
        void doEdit(ManraNpcSceneLine manraNpcSceneLine);
        void doCreate();
    }
}
