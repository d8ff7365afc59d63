/*
 * Shows the branches handed in by the caller in a single-column list so the user can either pick
 * one or ask to create a new one. Both adapter callbacks record the outcome and then dismiss the
 * dialog. The caller reads the outcome after dismissal through isChoose with getBranchChoose, or
 * through isCreate. Pull-to-refresh calls getData and stops the spinner straight away.
 */
package com.lorlaria.animein.module.game.choose.modal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.adapter.BranchAdapter;
import com.lorlaria.animein.module.game.choose.object.Block;
import com.lorlaria.animein.module.game.choose.object.Branch;
import com.lorlaria.animein.network.core.DialogNetLocal;

import java.util.ArrayList;

public class GameChooseBranchListModal extends Dialog {
    RecyclerView rv;
    public Context context;
    BranchAdapter adapter;
    /**
     * The constructor replaces this with the caller's list object itself, not a copy.
     */
    public ArrayList<Branch> branches = new ArrayList<>();
    private SwipeRefreshLayout swipeLayout;
    private Branch branchChoose;
    private boolean isChoose;
    private boolean isCreate;

    Block block;

    private DialogNetLocal.Handle netHandle;

    public GameChooseBranchListModal(Context context, LifecycleOwner lifecycleOwner, ArrayList<Branch> branches, Block block) {
        super(context);
        this.context = context;
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), lifecycleOwner);
        this.branches = branches;
        this.block = block;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_game_choose_npc_list);

        TextView labelInternet = (TextView) findViewById(R.id.labelInternet);
        // The connectivity label is hidden because nothing is loaded over the network here.
        labelInternet.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // Because getData returns straight away, the spinner is stopped right after it.
                swipeLayout.setRefreshing(false);
            }
        });
        swipeLayout.setColorSchemeColors(context.getResources().getColor(R.color.main));

        adapter = new BranchAdapter(branches, new BranchAdapter.ActionBranch() {
            @Override
            public void doChoose(Branch branch) {
                // The choice is recorded before dismiss so a dismiss listener can already read it.
                branchChoose = branch;
                isChoose = true;
                dismiss();
            }

            @Override
            public void doCreate() {
                isCreate = true;
                dismiss();
            }

        }, block);

        rv = (RecyclerView) findViewById(R.id.listItem);
        // A grid with a span count of 1 lays the branches out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        getData();
    }

    private void getData() {
        // No-op: the branches are supplied through the constructor.
    }

    public boolean isChoose() {
        return isChoose;
    }

    public Branch getBranchChoose() {
        return branchChoose;
    }

    public boolean isCreate() {
        return isCreate;
    }
}
