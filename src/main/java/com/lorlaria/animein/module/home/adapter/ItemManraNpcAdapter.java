/*
 * Binds a list of ItemManraNpc entries to rows that show the ManraNpc's name and image, and passes
 * taps to the caller's ActionItemManraNpc callback. onCreateViewHolder stores the parent's
 * Context, which onBindViewHolder later hands to Glide, so binding relies on a holder having been
 * created first.
 */
package com.lorlaria.animein.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.home.object.ItemManraNpc;
import com.lorlaria.animein.module.home.viewholder.ItemManraNpcViewHolder;
import com.lorlaria.animein.object.ManraNpc;

import java.util.ArrayList;

public class ItemManraNpcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ItemManraNpc> itemManraNpcs = new ArrayList<>();
    private Context context;
    ItemManraNpcAdapter.ActionItemManraNpc actionItemManraNpc;
    /**
     * Keeps the given list itself in place of the default empty one. getItemCount reports zero
     * rows if the list is null.
     */
    public ItemManraNpcAdapter(ArrayList<ItemManraNpc> itemManraNpcs, ItemManraNpcAdapter.ActionItemManraNpc actionItemManraNpc) {
        this.itemManraNpcs = itemManraNpcs;
        this.actionItemManraNpc = actionItemManraNpc;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_home_npc, parent, false);

        return new ItemManraNpcViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderView, int position) {
        ItemManraNpcViewHolder holder = (ItemManraNpcViewHolder) holderView;

        ItemManraNpc itemManraNpc = itemManraNpcs.get(position);
        ManraNpc manraNpc = itemManraNpc.getManraNpc();
        holder.lbName.setText(manraNpc.getName());

        // Glide loads the ManraNpc image into the row's ImageView and shows bg_episode if loading
        // fails.
        Glide.with(context).load(itemManraNpc.getManraNpc().getImage()).error(R.drawable.bg_episode).into(holder.image);

        // A new listener is set on every bind, so a tap reports the item bound to this row in the
        // latest call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionItemManraNpc.onChoose(itemManraNpc);
            }
        });

    }

    @Override
    public int getItemCount() {
        return (itemManraNpcs == null) ? 0 : itemManraNpcs.size();
    }

    public interface ActionItemManraNpc {
        void onChoose(ItemManraNpc item);
    }
}
