/*
 * Bottom sheet listing a clip's comments, with paging and the write, edit, delete and report
 * actions. Every request goes through netHandle, attached to this dialog and the owning
 * LifecycleOwner, and its isLoading also gates paging. getData fetches page `page`, replacing the
 * list when that is 0 and appending otherwise, then moves page on. reload restarts from 0 on each
 * onStart and after a new comment. Edits and deletes change the loaded list in place instead of
 * reloading, and posting or deleting adjusts the clip's comment count.
 */
package com.lorlaria.animein.modal;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.StreamAdapter.CommentHolder;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.stream.fragment.CommentFragment;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.mapper.FypCommentMapper;
import com.lorlaria.animein.object.Fyp;
import com.lorlaria.animein.object.FypComment;
import com.lorlaria.animein.support.Functionez;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The comments of a clip (fypComment with id_fyp and page from 0), 30 a page in the server's
 * order; the next page loads when the last row shows. A logged-in user writes one, edits and
 * deletes their own and reports others', as under the stream player. The clip's comment count
 * follows what is posted and deleted.
 */
public class FypCommentModal extends BottomSheetDialog {
    private final Context context;
    private final Fyp fyp;
    private final ArrayList<FypComment> comments = new ArrayList<>();
    private final DialogNetLocal.Handle netHandle;
    private final RecyclerView listItem;
    private int page = 0;
    private boolean hasMore;

    public FypCommentModal(Context context, Fyp fyp) {
        super(context, R.style.BottomSheetStyle);
        this.context = context;
        this.fyp = fyp;
        setContentView(R.layout.modal_fyp_comment);
        // The cast requires context to be a LifecycleOwner, such as an AppCompatActivity; any
        // other Context throws ClassCastException here.
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), (LifecycleOwner) context);

        TextView btnComment = findViewById(R.id.btnComment);
        btnComment.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf"));
        btnComment.setOnClickListener(v -> {
            // Nothing more happens when checkLogin returns false.
            if (!Functionez.checkLogin(context)) return;
            // askText hands the entered text to doComment.
            CommentFragment.askText(context, "Tulis komentar..", "", this::doComment);
        });
        listItem = findViewById(R.id.listItem);
        listItem.setLayoutManager(new LinearLayoutManager(context));
        listItem.setAdapter(new RecyclerView.Adapter<CommentHolder>() {
            @NonNull
            @Override
            public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                CommentHolder h = new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_comment, parent, false));
                // A clip's comments have no likes and no replies.
                h.btnLike.setVisibility(View.GONE);
                h.labelLike.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the reply button's space in the row.
                h.btnReplay.setVisibility(View.INVISIBLE);
                return h;
            }

            @Override
            public void onBindViewHolder(@NonNull CommentHolder h, int position) {
                FypComment comment = comments.get(position);
                h.bind(comment.getUsername(), comment.getKey_time(), comment.getText(), "", "0");
                h.btnMenu.setOnClickListener(v -> {
                    if (!Functionez.checkLogin(context)) return;
                    // Ownership compares the stored USER_ID, read as an int and turned into text,
                    // with the comment's id_user; USER_ID 42 matches id_user "42". With no stored
                    // id, getInt gives 0, so it matches only "0".
                    boolean isOwner = String.valueOf(SessionManager.getInt(context, "USER_ID")).equalsIgnoreCase(comment.getId_user());
                    CommentHolder.showMenu(v, isOwner, menu -> {
                        // showMenu reports a choice number: 1 opens the edit prompt prefilled with
                        // the current text, 2 deletes, and any other number reports.
                        if (menu == 1) CommentFragment.askText(context, "Edit komentar..", comment.getText(), text -> doEdit(comment, text));
                        else if (menu == 2) doDelete(comment);
                        else doReport(comment);
                    });
                });
                // Paging is driven from binding: binding the last row after a full page fetches
                // the next one, unless a request is running. After 30 comments, binding position
                // 29 asks for page 1.
                if (hasMore && position == comments.size() - 1 && !netHandle.isLoading()) getData();
            }

            @Override
            public int getItemCount() {
                return comments.size();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads from page 0 each time the sheet starts, so reopening it shows fresh comments.
        reload();
    }

    private void reload() {
        page = 0;
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id_fyp", fyp.getId());
        params.put("page", String.valueOf(page));
        netHandle.enqueue(ApiHub.fyp().fypComment(params), env -> {
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            if (data == null) return;
            // Clearing only on page 0, after the response has arrived, keeps the old list visible
            // during a reload.
            if (page == 0) comments.clear();
            JsonArray list = JsonHelpers.arrFlexible(data, "comment");
            JsonHelpers.forEachObj(list, o -> comments.add(FypCommentMapper.toComment(o)));
            // A page of 30 or more means another may follow; a shorter page or a missing array
            // ends paging. With 30 items page goes from 0 to 1 and hasMore is true; with 12 items
            // hasMore is false.
            hasMore = list != null && list.size() >= 30;
            // page moves on only after a successful response, so after a failure the next getData
            // asks for the same page again.
            page++;
            listItem.getAdapter().notifyDataSetChanged();
        });
    }

    private void doComment(String text) {
        Map<String, String> params = new HashMap<>();
        params.put("id_fyp", fyp.getId());
        params.put("text", text);
        netHandle.enqueue(ApiHub.fyp().fypCommentDo(params), env -> {
            // The count goes up by one as soon as the server accepts the comment, before the list
            // reloads.
            countComments(1);
            // After this call has finished, so the list call is not taken for a second tap.
            listItem.post(this::reload);
        });
    }

    private void doEdit(FypComment comment, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("id_comment", comment.getId());
        params.put("text", text);
        netHandle.enqueue(ApiHub.fyp().fypCommentEditDo(params), env -> {
            // The loaded object is changed in place without a reload, so the list keeps its loaded
            // pages.
            comment.setText(text);
            listItem.getAdapter().notifyDataSetChanged();
        });
    }

    private void doDelete(FypComment comment) {
        Map<String, String> params = new HashMap<>();
        params.put("id_comment", comment.getId());
        netHandle.enqueue(ApiHub.fyp().fypCommentDelete(params), env -> {
            // Removes this object from the loaded list without fetching the pages again.
            comments.remove(comment);
            countComments(-1);
            listItem.getAdapter().notifyDataSetChanged();
        });
    }

    private void doReport(FypComment comment) {
        Map<String, String> params = new HashMap<>();
        params.put("id_comment", comment.getId());
        netHandle.enqueue(ApiHub.fyp().fypCommentReport(params),
                env -> Toast.makeText(context, "Komentar sudah dilaporkan", Toast.LENGTH_SHORT).show());
    }

    private void countComments(int change) {
        // count_comments is kept as numeric text; "7" with change -1 becomes "6".
        fyp.setCount_comments(String.valueOf(Integer.parseInt(fyp.getCount_comments()) + change));
    }
}
