/*
 * Lists the current flags followed by one extra row that asks to add a flag, and hands both kinds
 * of tap to an ActionFlag host. The adapter keeps the caller's own list reference and never edits
 * it or notifies itself, so after addFlag or removeFlag the host must change the list and tell the
 * adapter. getItemViewType and onBindViewHolder apply the same last-position test, which keeps
 * each holder cast matching the layout it was inflated from.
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

public class FlagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Host that receives the add and remove requests; it is called only from the row click
     * listeners.
     */
    ActionFlag actionFlag;
    private ArrayList<Flag> flags;
    private Context context;

    public FlagAdapter(ArrayList<Flag>  flags, ActionFlag actionFlag) {
        this.flags = flags;
        this.actionFlag = actionFlag;
    }

    @Override
    public int getItemViewType(int position) {
        // The add row is always the final position: with two flags the count is 3, so positions 0
        // and 1 are flags and 2 is the button, while with no flags position 0 is the button.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.row_item_game_choose_flag, parent, false);
            return new FlagAdapter.FlagViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.row_item_game_choose_button_new, parent, false);
            return new FlagAdapter.FlagNewViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (position != getItemCount() - 1) {
            FlagViewHolder flagHolder = (FlagViewHolder) holder;
            Flag flag = flags.get(position);
            flagHolder.lbName.setText(flag.getName());
            flagHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes back the flag captured at bind time; the row is not removed here,
                    // that is left to the host.
                    actionFlag.removeFlag(flag);
                }
            });
        } else {
            FlagNewViewHolder flagHolder = (FlagNewViewHolder) holder;
            flagHolder.lbName.setText("Tambah Flag Kondisi");
            flagHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionFlag.addFlag();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add row, so the count is never below 1.
        return flags.size() + 1;
    }

    private static class FlagViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName;
        public LinearLayout btnContent;

        public FlagViewHolder(View itemView) {
            super(itemView);
            lbName = (TextView) itemView.findViewById(R.id.lbName);
            btnContent = (LinearLayout) itemView.findViewById(R.id.btnContent);
        }
    }

    private static class FlagNewViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName;

        public FlagNewViewHolder(View itemView) {
            super(itemView);
            lbName = (TextView) itemView.findViewById(R.id.lbName);
        }
    }

    public interface ActionFlag {
        void addFlag();
        void removeFlag(Flag flag);
    }
}
