/*
 * Binds each CommentReplay to the comment row layout through StreamAdapter's CommentHolder and
 * hides that row's reply button. A like changes the row at once and then reports to
 * ActionReplay.doLike; a menu pick goes to doEdit, doDelete or doReport. The adapter keeps the
 * caller's list, so the caller changes that list and then notifies the adapter.
 */
package com.lorlaria.animein.module.stream.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.StreamAdapter;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.stream.object.CommentReplay;
import com.lorlaria.animein.support.Functionez;

import java.util.ArrayList;

/**
 * The replies of one comment, in the comment row: like and the menu (edit and delete for the writer,
 * report for others).
 */
public class CommentReplayAdapter extends RecyclerView.Adapter<StreamAdapter.CommentHolder> {

    public interface ActionReplay {
        void doLike(CommentReplay replay);

        void doEdit(CommentReplay replay);

        void doDelete(CommentReplay replay);

        void doReport(CommentReplay replay);
    }

    private final ArrayList<CommentReplay> replays;
    private final ActionReplay action;

    public CommentReplayAdapter(ArrayList<CommentReplay> replays, ActionReplay action) {
        this.replays = replays;
        this.action = action;
    }

    @NonNull
    @Override
    public StreamAdapter.CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StreamAdapter.CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StreamAdapter.CommentHolder holder, int position) {
        CommentReplay replay = replays.get(position);
        Context context = holder.itemView.getContext();
        holder.bind(replay.getUsername(), replay.getTime(), replay.getText(), replay.getLike(), replay.getIs_like());
        holder.btnReplay.setVisibility(View.GONE);

        holder.btnLike.setOnClickListener(v -> {
            if (!Functionez.checkLogin(context)) return;
            // getLike must hold a whole number, or parseInt throws NumberFormatException inside
            // the click.
            int like = Integer.parseInt(replay.getLike());
            // The like flips locally before any request: with is_like "1" and like "5" the reply
            // becomes is_like "0" and like "4"; otherwise it becomes "1" and one more.
            if (replay.getIs_like().equalsIgnoreCase("1")) {
                replay.setIs_like("0");
                replay.setLike(String.valueOf(like - 1));
            } else {
                replay.setIs_like("1");
                replay.setLike(String.valueOf(like + 1));
            }
            holder.bind(replay.getUsername(), replay.getTime(), replay.getText(), replay.getLike(), replay.getIs_like());
            // The callback runs after the flip, so it reads the new is_like; nothing here rolls
            // the change back if the request fails.
            action.doLike(replay);
        });
        holder.btnMenu.setOnClickListener(v -> {
            if (!Functionez.checkLogin(context)) return;
            // Ownership holds only when the session's USER_ID, turned to text, equals the reply's
            // id_user exactly.
            boolean isOwner = String.valueOf(SessionManager.getInt(context, "USER_ID")).equalsIgnoreCase(replay.getId_user());
            StreamAdapter.CommentHolder.showMenu(v, isOwner, menu -> {
                // A menu value of 1 edits and 2 deletes; every other value reports.
                if (menu == 1) action.doEdit(replay);
                else if (menu == 2) action.doDelete(replay);
                else action.doReport(replay);
            });
        });
    }

    @Override
    public int getItemCount() {
        return replays.size();
    }
}
