/*
 * Lists Video servers by name and quality and colours the row at index in the main colour and
 * every other row in the secondary colour. index starts at -1, so no row is marked until setIndex
 * or a tap sets it. A tap stores that row's position, redraws every row so the old mark clears,
 * and hands the server to StreamActivity.chooseServer or VideoActivity.extractServer, depending on
 * which screen hosts the list; any other context gets only the mark.
 */
package com.lorlaria.animein.module.stream.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.VideoActivity;
import com.lorlaria.animein.module.stream.StreamActivity;
import com.lorlaria.animein.module.stream.object.Video;

import java.util.ArrayList;

/**
 * The server picker of the stream screens. The server at index is marked as chosen; a tap marks
 * another and plays it through the screen that shows the list.
 */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ViewHolder> {

    private final ArrayList<Video> servers;
    private int index = -1;

    public ServerAdapter(ArrayList<Video> servers) {
        this.servers = servers;
    }

    /**
     * Nothing is redrawn here; the new mark shows only after the caller notifies the adapter or
     * the rows are bound again.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_server, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        Video server = servers.get(position);
        holder.labelName.setText(server.getName());
        holder.labelQuality.setText(server.getQuality());
        int color = context.getResources().getColor(position == index ? R.color.main : R.color.text_secondary);
        holder.labelName.setTextColor(color);
        holder.labelQuality.setTextColor(color);

        holder.itemView.setOnClickListener(v -> {
            // The holder's current position is read at tap time, because the position given to
            // onBindViewHolder can be stale by then.
            index = holder.getAdapterPosition();
            // A full redraw is needed because the previously marked row also has to lose its
            // colour.
            notifyDataSetChanged();
            if (context instanceof StreamActivity) {
                ((StreamActivity) context).chooseServer(server);
            } else if (context instanceof VideoActivity) {
                ((VideoActivity) context).extractServer(server);
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView labelName, labelQuality;

        ViewHolder(View view) {
            super(view);
            labelName = view.findViewById(R.id.labelName);
            labelQuality = view.findViewById(R.id.labelQuality);
            // The font is loaded from assets again for every holder created.
            Typeface face = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Carlito-Bold.ttf");
            labelName.setTypeface(face);
            labelQuality.setTypeface(face);
        }
    }
}
