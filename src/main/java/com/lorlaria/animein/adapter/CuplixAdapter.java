/*
 * Binds each clip into a row with its caption and thumbnail, and a tap starts the full clip player
 * with the tapped clip as its first page. The owner fills the movie id and the cursor fields
 * through the setters and can read the cursors back through the getters. The click handler reads
 * these fields when the tap happens, so values set after a row was bound still reach the player.
 * Binding the last row calls back into the owner for the next page.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlaria.animein.FypActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.object.Fyp;

import java.util.List;

/**
 * The horizontal strip of short clips ("cuplix"). It keeps the movie ids and the eleven paging
 * cursors of the clip list, and a tap opens FypActivity at the tapped clip with them, so the player
 * goes on from where the strip is. The owner is asked for more when the last clip is shown.
 */
public class CuplixAdapter extends RecyclerView.Adapter<CuplixAdapter.VH> {

    private final List<Fyp> fyps;
    private final ActionCuplix actionCuplix;
    /**
     * Every field starts empty rather than null, so each extra put in the intent is a string even
     * before the owner sets it.
     */
    private String fypParamKeyIdMovie = "";
    private String fyp_cursor_new_time = "";
    private String fyp_cursor_new_id = "";
    private String fyp_cursor_likes_count = "";
    private String fyp_cursor_likes_id = "";
    private String fyp_cursor_old_time = "";
    private String fyp_cursor_old_id = "";
    private String fyp_cursor_views_count = "";
    private String fyp_cursor_views_id = "";
    private String fyp_cursor_episode_time_start = "";
    private String fyp_cursor_episode_id = "";
    private String fyp_cursor_episode_index = "";

    /** actionCuplix may be null when the list has no more pages to ask for. */
    public CuplixAdapter(List<Fyp> fyps, ActionCuplix actionCuplix) {
        this.fyps = fyps;
        this.actionCuplix = actionCuplix;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_cuplix, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Context context = holder.itemView.getContext();
        Fyp fyp = fyps.get(position);
        holder.labelTitle.setText(fyp.getCaption());
        Glide.with(context).load(fyp.getUrl_thumbnail()).error(R.drawable.bg_episode).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clip object itself is handed over through this static field; the intent
                // carries only its id, the start index and the cursors.
                FypActivity.firstFyp = fyp;
                Intent intent = new Intent(context, FypActivity.class);
                // The tapped clip is always page 0 of the player, whatever its position in this
                // strip.
                intent.putExtra("index", 0);
                intent.putExtra("paramKeyIdFyp", fyp.getId());
                intent.putExtra("paramKeyIdMovie", fypParamKeyIdMovie);
                // Eleven cursor extras follow, each under the same key as its field, with values
                // read at tap time.
                intent.putExtra("fyp_cursor_new_time", fyp_cursor_new_time);
                intent.putExtra("fyp_cursor_new_id", fyp_cursor_new_id);
                intent.putExtra("fyp_cursor_likes_count", fyp_cursor_likes_count);
                intent.putExtra("fyp_cursor_likes_id", fyp_cursor_likes_id);
                intent.putExtra("fyp_cursor_old_time", fyp_cursor_old_time);
                intent.putExtra("fyp_cursor_old_id", fyp_cursor_old_id);
                intent.putExtra("fyp_cursor_views_count", fyp_cursor_views_count);
                intent.putExtra("fyp_cursor_views_id", fyp_cursor_views_id);
                intent.putExtra("fyp_cursor_episode_time_start", fyp_cursor_episode_time_start);
                intent.putExtra("fyp_cursor_episode_id", fyp_cursor_episode_id);
                intent.putExtra("fyp_cursor_episode_index", fyp_cursor_episode_index);
                context.startActivity(intent);
            }
        });
        // Runs on every bind of the last row, so scrolling away and back can ask again. With 10
        // clips, binding position 9 asks. A null listener turns this off.
        if (position == fyps.size() - 1 && actionCuplix != null) actionCuplix.getMoreCuplix();
    }

    @Override
    public int getItemCount() {
        return fyps.size();
    }

    public interface ActionCuplix {
        void getMoreCuplix();
    }

    /**
     * Looks up the row's two views once, when the row is inflated.
     */
    static class VH extends RecyclerView.ViewHolder {
        ImageView image;
        TextView labelTitle;

        VH(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            labelTitle = itemView.findViewById(R.id.labelTitle);
        }
    }

    /**
     * Sent only as the paramKeyIdMovie extra; there is no getter for it.
     */
    public void setFypParamKeyIdMovie(String fypParamKeyIdMovie) {
        this.fypParamKeyIdMovie = fypParamKeyIdMovie;
    }

    /**
     * Each getter returns the value last set, or an empty string before any set.
     */
    public String getFyp_cursor_new_time() {
        return fyp_cursor_new_time;
    }

    public void setFyp_cursor_new_time(String fyp_cursor_new_time) {
        this.fyp_cursor_new_time = fyp_cursor_new_time;
    }

    public String getFyp_cursor_new_id() {
        return fyp_cursor_new_id;
    }

    public void setFyp_cursor_new_id(String fyp_cursor_new_id) {
        this.fyp_cursor_new_id = fyp_cursor_new_id;
    }

    public String getFyp_cursor_likes_count() {
        return fyp_cursor_likes_count;
    }

    public void setFyp_cursor_likes_count(String fyp_cursor_likes_count) {
        this.fyp_cursor_likes_count = fyp_cursor_likes_count;
    }

    public String getFyp_cursor_likes_id() {
        return fyp_cursor_likes_id;
    }

    public void setFyp_cursor_likes_id(String fyp_cursor_likes_id) {
        this.fyp_cursor_likes_id = fyp_cursor_likes_id;
    }

    public String getFyp_cursor_old_time() {
        return fyp_cursor_old_time;
    }

    public void setFyp_cursor_old_time(String fyp_cursor_old_time) {
        this.fyp_cursor_old_time = fyp_cursor_old_time;
    }

    public String getFyp_cursor_old_id() {
        return fyp_cursor_old_id;
    }

    public void setFyp_cursor_old_id(String fyp_cursor_old_id) {
        this.fyp_cursor_old_id = fyp_cursor_old_id;
    }

    public String getFyp_cursor_views_count() {
        return fyp_cursor_views_count;
    }

    public void setFyp_cursor_views_count(String fyp_cursor_views_count) {
        this.fyp_cursor_views_count = fyp_cursor_views_count;
    }

    public String getFyp_cursor_views_id() {
        return fyp_cursor_views_id;
    }

    public void setFyp_cursor_views_id(String fyp_cursor_views_id) {
        this.fyp_cursor_views_id = fyp_cursor_views_id;
    }

    public String getFyp_cursor_episode_time_start() {
        return fyp_cursor_episode_time_start;
    }

    public void setFyp_cursor_episode_time_start(String fyp_cursor_episode_time_start) {
        this.fyp_cursor_episode_time_start = fyp_cursor_episode_time_start;
    }

    public String getFyp_cursor_episode_id() {
        return fyp_cursor_episode_id;
    }

    public void setFyp_cursor_episode_id(String fyp_cursor_episode_id) {
        this.fyp_cursor_episode_id = fyp_cursor_episode_id;
    }

    public String getFyp_cursor_episode_index() {
        return fyp_cursor_episode_index;
    }

    public void setFyp_cursor_episode_index(String fyp_cursor_episode_index) {
        this.fyp_cursor_episode_index = fyp_cursor_episode_index;
    }
}
