/*
 * Lists the branches of one block, followed by a final row that asks the ActionBranch callback to
 * create a branch. Each branch row shows the block's temporary name joined to the branch name, and
 * reports the tapped branch through doChoose. There is no selection state and no rebind here, so
 * any highlight or reload after a tap is left to the callback.
 */
package com.lorlaria.animein.module.game.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.object.Block;
import com.lorlaria.animein.module.game.choose.object.Branch;

import java.util.ArrayList;

public class BranchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, so the caller's additions show after it notifies the adapter.
     */
    private ArrayList<Branch> branches;

    ActionBranch actionBranch;

    /**
     * Supplies the name prefix shown on every branch row.
     */
    Block block;

    private Context context;

    // Constructor
    public BranchAdapter(ArrayList<Branch> branches, ActionBranch actionBranch, Block block) {
        this.branches = branches;
        this.actionBranch = actionBranch;
        this.block = block;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 branches the count is 3 and position 2 is the add row, and an empty list shows
        // only that row.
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
            View view = inflater.inflate(R.layout.row_item_game_choose_branch, parent, false);
            return new BranchViewHolder(view);
        } else {
            // Untuk item terakhir di list "Buat Baru"
            View view = inflater.inflate(R.layout.row_item_game_choose_list_new, parent, false);
            return new BranchNewViewHolder(view);
        }
    }

    // Method untuk mengikat data ke ViewHolder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Same test as getItemViewType, so the cast matches the holder created for this position.
        if (position != getItemCount() - 1) {
            BranchViewHolder branchViewHolder = (BranchViewHolder) holder;
            final Branch branch = branches.get(position);
            // The two names are joined with no separator, so any spacing must come from the stored
            // names.
            branchViewHolder.lbName.setText(block.getTempName() + branch.getName());

            branchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionBranch.doChoose(branch);
                }
            });
        } else {
            BranchNewViewHolder branchNewViewHolder = (BranchNewViewHolder) holder;
            branchNewViewHolder.lbName.setText("Tambah Cabang Block");
            // Handle klik untuk tombol "Buat Baru"
            branchNewViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only notifies the callback. The list is not rebound here, so the new branch
                    // appears once the caller updates the list and notifies.
                    actionBranch.doCreate();
                }
            });
        }
    }

    // Method untuk mendapatkan jumlah item dalam list
    @Override
    public int getItemCount() {
        return branches.size() + 1; // Tambahkan 1 untuk tombol "Buat Baru"
    }

    // Custom ViewHolder untuk item biasa
    private static class BranchViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName;
        public LinearLayout btnContent;

        public BranchViewHolder(@NonNull View itemView) {
            super(itemView);
            lbName = itemView.findViewById(R.id.lbName);
            btnContent = itemView.findViewById(R.id.btnContent);
        }
    }

    // Custom ViewHolder untuk tombol "Buat Baru"
    private static class BranchNewViewHolder extends RecyclerView.ViewHolder {
        public TextView lbName;

        public BranchNewViewHolder(@NonNull View itemView) {
            super(itemView);
            lbName = itemView.findViewById(R.id.lbName);
        }
    }

    /**
     * Callbacks for the branch list. doChoose receives the branch bound at the tapped position.
     */
    public interface ActionBranch {
        void doChoose(Branch branch);

        void doCreate();
    }
}
