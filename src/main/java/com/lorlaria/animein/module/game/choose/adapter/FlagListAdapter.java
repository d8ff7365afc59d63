/*
 * Shows a list of flags, one row per flag with its name and chapter, and reports the tapped flag
 * to an ActionFlag host through doChoose. There is no trailing add row here, so every position
 * maps straight to an index in the list.
 */
package com.lorlaria.animein.module.game.choose.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.object.Flag;

import java.util.ArrayList;

public class FlagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ActionFlag actionFlag;
    private ArrayList<Flag> flags;
    private Context context;

    /**
     * Keeps the caller's list reference and never changes it, so any change the caller makes shows
     * only after it notifies the adapter.
     */
    public FlagListAdapter(ArrayList<Flag>  flags, ActionFlag actionFlag) {
        this.flags = flags;
        this.actionFlag = actionFlag;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_item_game_choose_flag_list, parent, false);
        return new FlagListAdapter.FlagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        FlagViewHolder flagHolder = (FlagViewHolder) holder;
        Flag flag = flags.get(position);
        flagHolder.lbName.setText(flag.getName());
        flagHolder.lbChapter.setText(flag.getChapter());
        flagHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the Flag bound to this row rather than its position, so the host gets the
                // item that was on screen when the row was bound.
                actionFlag.doChoose(flag);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows at all.
        return flags.size();
    }

    private static class FlagViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName, lbChapter;
        public LinearLayout btnContent;

        public FlagViewHolder(View itemView) {
            super(itemView);
            lbName = (TextView) itemView.findViewById(R.id.lbName);
            lbChapter = (TextView) itemView.findViewById(R.id.lbChapter);
            btnContent = (LinearLayout) itemView.findViewById(R.id.btnContent);
        }
    }

    /**
     * Callback the host implements to learn which flag was picked.
     */
    public interface ActionFlag {
        void doChoose(Flag flag);
    }
}
