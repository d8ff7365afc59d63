/*
 * Lists blocks in a RecyclerView with one extra row at the end that asks the ActionBlock callback
 * to create a block. Every position except the last binds a block, and the last is always the
 * create row, so an empty list still shows that single row. Taps and long presses on a block go to
 * the callback, and then the whole list is rebound. That rebind redraws the highlight taken from
 * indexChoose, which only the caller sets.
 */
package com.lorlaria.animein.module.game.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.object.Block;
import com.lorlaria.animein.module.game.choose.object.Branch;

import java.util.ArrayList;

public class BlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Block> blocks;
    private Context context;

    ActionBlock actionBlock;

    /**
     * Position of the highlighted block, 0 by default. The adapter only compares against it on
     * bind and never changes it itself.
     */
    private int indexChoose = 0;

    public int getIndexChoose() {
        return indexChoose;
    }

    public void setIndexChoose(int indexChoose) {
        this.indexChoose = indexChoose;
    }

    // Constructor
    public BlockAdapter(ArrayList<Block> blocks, ActionBlock actionBlock) {
        this.blocks = blocks;
        this.actionBlock = actionBlock;
    }

    @Override
    public int getItemViewType(int position) {
        // The create row takes the last position. For example, 3 blocks give a count of 4 and
        // position 3 is the create row.
        if (position == getItemCount() - 1) {
            return 1; // Ini untuk tombol "Buat Baru"
        } else {
            return 0; // Untuk item biasa
        }
    }

    // Method untuk membuat ViewHolder
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            // Untuk item biasa
            View view = inflater.inflate(R.layout.row_item_game_choose_block, parent, false);
            return new BlockViewHolder(view);
        } else {
            // Untuk item terakhir di list "Buat Baru"
            View view = inflater.inflate(R.layout.row_item_game_choose_button_new, parent, false);
            return new BlockNewViewHolder(view);
        }
    }

    // Method untuk mengikat data ke ViewHolder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both states of the icon and the background are set on each bind because holders are
        // recycled and would otherwise keep an earlier block's look.
        if (position != getItemCount() - 1) {
            BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
            Block block = blocks.get(position);
            blockViewHolder.lbName.setText(block.getName());
            // The icon marks a block that has more than one branch, the same test the tap handler
            // uses.
            if (block.getBranches().size() > 1) {
                blockViewHolder.imgIcon.setVisibility(View.VISIBLE);
            } else {
                blockViewHolder.imgIcon.setVisibility(View.GONE);
            }
            if (indexChoose == position) {
                blockViewHolder.btnContent.setBackgroundResource(R.drawable.border_game_choose_chapter_a);
            } else {
                blockViewHolder.btnContent.setBackgroundResource(R.drawable.border_game_choose_chapter);
            }

            blockViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A block with several branches asks for a branch choice, and one with zero or
                    // one branch is chosen directly. The rebind afterwards shows any indexChoose
                    // change the callback made.
                    if (block.getBranches().size() > 1) {
                        actionBlock.doChooseSub(block, position);
                        notifyDataSetChanged();
                    } else {
                        actionBlock.doChoose(block, position);
                        notifyDataSetChanged();
                    }

                }
            });

            blockViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press always opens branch choice, even for a block with a single
                    // branch. Returning true consumes the long press, so no click follows on
                    // release.
                    actionBlock.doChooseSub(block, position);
                    notifyDataSetChanged();

                    return true;
                }
            });

        } else {
            BlockNewViewHolder blockNewViewHolder = (BlockNewViewHolder) holder;
            blockNewViewHolder.lbName.setText("Buat Block Baru");
            // Handle klik untuk tombol "Buat Baru"
            blockNewViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The create row only notifies the callback and does not rebind, so adding the
                    // block and refreshing the list is left to the callback.
                    actionBlock.createNewBlock();
                }
            });
        }
    }

    // Method untuk mendapatkan jumlah item dalam list
    @Override
    public int getItemCount() {
        return blocks.size() + 1; // Tambahkan 1 untuk tombol "Buat Baru"
    }

    // Custom ViewHolder untuk item biasa
    private static class BlockViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName;
        public ImageView imgIcon;
        public LinearLayout btnContent;

        public BlockViewHolder(@NonNull View itemView) {
            super(itemView);
            lbName = itemView.findViewById(R.id.lbName);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            btnContent = itemView.findViewById(R.id.btnContent);
        }
    }

    // Custom ViewHolder untuk tombol "Buat Baru"
    private static class BlockNewViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName;

        public BlockNewViewHolder(@NonNull View itemView) {
            super(itemView);
            lbName = itemView.findViewById(R.id.lbName);
        }
    }

    /**
     * Host callbacks. Within this adapter, createNewBlock, doChoose and doChooseSub are the ones
     * called.
     */
    public interface ActionBlock {
        void createNewBlock();

        void createNewBranch();

        void doChoose(Block block, int index);

        void doChooseSub(Block block, int index);

        void doChooseBranch(Branch branch);
    }
}
