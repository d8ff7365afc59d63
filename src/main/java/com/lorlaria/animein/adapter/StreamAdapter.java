/*
 * Binds comments to rows and routes each row's buttons to the ActionComment callbacks. Liking is
 * handled locally first: the row flips the like state and count on the Comment itself, redraws,
 * then hands the updated Comment to doLike. Like and the menu both check login before acting,
 * while the reply button calls doReplay directly. The holder class and its menu builder are static
 * and public so other comment lists can reuse them.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.object.Comment;
import com.lorlaria.animein.support.Functionez;

import java.util.ArrayList;

/**
 * The comment list of an episode. With no ActionComment the rows only show the comments; with one,
 * each row offers like, replies and its menu (edit and delete for the writer, report for others).
 */
public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.CommentHolder> {

    public interface ActionComment {
        void doLike(Comment comment);

        void doReplay(Comment comment);

        void doEdit(Comment comment);

        void doDelete(Comment comment);

        void doReport(Comment comment);
    }

    /**
     * The caller's list; like taps change its Comment objects in place.
     */
    private final ArrayList<Comment> comments;
    private final ActionComment action;

    public StreamAdapter(ArrayList<Comment> comments, ActionComment action) {
        this.comments = comments;
        this.action = action;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        Context context = holder.itemView.getContext();
        holder.bind(comment.getUsername(), comment.getTime(), comment.getText(), comment.getLike(), comment.getIs_like());
        // The reply count is shown in brackets after the button text; for example, 3 gives Balas
        // (3).
        holder.btnReplay.setText("Balas (" + comment.getReplay() + ")");

        // The buttons are hidden rather than left idle when there is no action, and the early
        // return keeps the null action from being called below.
        int actions = action == null ? View.GONE : View.VISIBLE;
        holder.btnLike.setVisibility(actions);
        holder.btnReplay.setVisibility(actions);
        holder.btnMenu.setVisibility(actions);
        if (action == null) return;

        holder.btnLike.setOnClickListener(v -> {
            if (!Functionez.checkLogin(context)) return;
            // Toggled here first so the row shows the change at once; the server hears it after.
            int like = Integer.parseInt(comment.getLike());
            if (comment.getIs_like().equalsIgnoreCase("1")) {
                comment.setIs_like("0");
                comment.setLike(String.valueOf(like - 1));
            } else {
                comment.setIs_like("1");
                comment.setLike(String.valueOf(like + 1));
            }
            // Rebinding the same holder redraws the count and the filled or empty like icon at
            // once.
            holder.bind(comment.getUsername(), comment.getTime(), comment.getText(), comment.getLike(), comment.getIs_like());
            action.doLike(comment);
        });
        holder.btnReplay.setOnClickListener(v -> action.doReplay(comment));
        holder.btnMenu.setOnClickListener(v -> {
            if (!Functionez.checkLogin(context)) return;
            // Ownership compares the session's USER_ID, turned into a string, with the comment's
            // id_user text.
            boolean isOwner = String.valueOf(SessionManager.getInt(context, "USER_ID")).equalsIgnoreCase(comment.getId_user());
            CommentHolder.showMenu(v, isOwner, menu -> {
                // Any id other than 1 or 2 goes to report; in that case showMenu only offers 3.
                if (menu == 1) action.doEdit(comment);
                else if (menu == 2) action.doDelete(comment);
                else action.doReport(comment);
            });
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /** One comment row; the reply list uses it too. */
    public static class CommentHolder extends RecyclerView.ViewHolder {
        public final TextView labelUsername, labelTime, labelText, labelLike, btnReplay;
        public final ImageView btnLike, btnMenu;

        public interface OnMenu {
            void choose(int menu);
        }

        /**
         * Looks up every view and sets every font once per holder rather than on each bind.
         */
        public CommentHolder(View view) {
            super(view);
            labelUsername = view.findViewById(R.id.labelUsername);
            labelTime = view.findViewById(R.id.labelTime);
            labelText = view.findViewById(R.id.labelText);
            labelLike = view.findViewById(R.id.labelLike);
            btnReplay = view.findViewById(R.id.btnReplay);
            btnLike = view.findViewById(R.id.btnLike);
            btnMenu = view.findViewById(R.id.btnMenu);
            Typeface bold = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Carlito-Bold.ttf");
            Typeface book = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Hanken-Book.ttf");
            labelUsername.setTypeface(bold);
            btnReplay.setTypeface(bold);
            labelTime.setTypeface(book);
            labelText.setTypeface(book);
            labelLike.setTypeface(book);
        }

        public void bind(String username, String time, String text, String like, String isLike) {
            labelUsername.setText(username);
            labelTime.setText(time);
            labelText.setText(text);
            labelLike.setText(like);
            // Only an isLike of 1 shows the filled icon; any other string shows the empty one.
            btnLike.setImageResource(isLike.equalsIgnoreCase("1") ? R.drawable.ic_like_a : R.drawable.ic_like);
        }

        /** Menu 1 edit and 2 delete for the writer; 3 report for everyone else. */
        public static void showMenu(View anchor, boolean isOwner, OnMenu onMenu) {
            PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
            if (isOwner) {
                popup.getMenu().add(0, 1, 0, "Edit");
                popup.getMenu().add(0, 2, 1, "Hapus");
            } else {
                popup.getMenu().add(0, 3, 0, "Laporkan");
            }
            // Returning true marks the click as handled.
            popup.setOnMenuItemClickListener(item -> {
                onMenu.choose(item.getItemId());
                return true;
            });
            popup.show();
        }
    }
}
