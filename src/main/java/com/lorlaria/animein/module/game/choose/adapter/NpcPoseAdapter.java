/*
 * Lists an NPC's poses, highlighting the one at indexChoose, and when isCanEdit is true appends a
 * row for creating a new pose. A tap reports the pose and its position to the ActionNpcPose host,
 * then rebinds every row so the highlight follows whatever indexChoose holds; a long press asks
 * the host to edit that pose. indexChoose changes only through setIndexChoose, so the host drives
 * the selection while the adapter only draws it.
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
import com.lorlaria.animein.module.game.choose.object.NpcPose;

import java.util.ArrayList;

public class NpcPoseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ActionNpcPose actionNpcPose;
    /**
     * Set once in the constructor; it decides both the extra slot in getItemCount and the view
     * type of the last position.
     */
    boolean isCanEdit;
    private ArrayList<NpcPose> npcPoses;
    private Context context;
    /**
     * Position of the highlighted pose; starting at 0 means the first pose is drawn as chosen
     * until the host sets another index.
     */
    private int indexChoose = 0;

    public NpcPoseAdapter(ArrayList<NpcPose>  npcPoses, ActionNpcPose actionNpcPose, boolean isCanEdit) {
        this.npcPoses = npcPoses;
        this.actionNpcPose = actionNpcPose;
        this.isCanEdit = isCanEdit;
    }

    @Override
    public int getItemViewType(int position) {
        // Without edit rights the last position is an ordinary pose, so the create row exists only
        // when isCanEdit is set; with 3 poses and editing on, positions 0 to 2 are poses and 3 is
        // the create button.
        if (isCanEdit && position == getItemCount() - 1) {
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
            View view = inflater.inflate(R.layout.row_item_game_choose_npc_pose, parent, false);
            return new NpcPoseAdapter.NpcPoseViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.row_item_game_choose_button_new, parent, false);
            return new NpcPoseAdapter.NpcPoseNewViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Mirrors the test in getItemViewType, so the cast to NpcPoseViewHolder only happens for
        // holders inflated from the pose layout.
        if (!isCanEdit || position != getItemCount() - 1) {
            NpcPoseViewHolder npcPoseHolder = (NpcPoseViewHolder) holder;
            NpcPose npcPose = npcPoses.get(position);
            npcPoseHolder.lbName.setText(npcPose.getName());
            // Every pose row sets one of the two backgrounds, so a recycled holder never keeps the
            // highlight of the row it showed before.
            if (indexChoose == position) {
                npcPoseHolder.btnContent.setBackgroundResource(R.drawable.border_game_choose_chapter_a);
            } else {
                npcPoseHolder.btnContent.setBackgroundResource(R.drawable.border_game_choose_chapter);
            }
            npcPoseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host compares the tapped pose with the chosen one and moves the
                    // selection itself; the rebind then draws the highlight where it ended up.
                    actionNpcPose.doChoose(npcPose, position);
                    notifyDataSetChanged();
                }
            });
            npcPoseHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    actionNpcPose.doEdit(npcPose);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        } else {
            // This branch is reached only for the trailing create row, which exists only when
            // editing is allowed.
            if (isCanEdit) {
                NpcPoseNewViewHolder npcPoseHolder = (NpcPoseNewViewHolder) holder;
                npcPoseHolder.lbName.setText("Buat Pose Baru");
                npcPoseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionNpcPose.doCreate();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (isCanEdit) {
            // The extra slot is the create row, so with editing on an empty pose list still shows
            // one row.
            return npcPoses.size() + 1;
        } else {
            return npcPoses.size();
        }
    }

    private static class NpcPoseViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName;
        public LinearLayout btnContent;

        public NpcPoseViewHolder(View itemView) {
            super(itemView);
            lbName = (TextView) itemView.findViewById(R.id.lbName);
            btnContent = (LinearLayout) itemView.findViewById(R.id.btnContent);
        }
    }

    private static class NpcPoseNewViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName;

        public NpcPoseNewViewHolder(View itemView) {
            super(itemView);
            lbName = (TextView) itemView.findViewById(R.id.lbName);
        }
    }

    public interface ActionNpcPose {
        void doCreate();
        void doChoose(NpcPose npcPose, int index);
        void doEdit(NpcPose npcPose);
    }

    public int getIndexChoose() {
        return indexChoose;
    }

    /**
     * Does not notify by itself; a call made inside doChoose is drawn by the notifyDataSetChanged
     * that follows it, while calls from elsewhere need their own notify.
     */
    public void setIndexChoose(int indexChoose) {
        this.indexChoose = indexChoose;
    }
}
