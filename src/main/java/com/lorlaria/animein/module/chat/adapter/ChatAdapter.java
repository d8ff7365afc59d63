/*
 * Binds the room's Chat list to rows: name, text, time, an optional reply preview, an optional
 * image loaded with Glide, a timed highlight and a dimmed row for a pending delete. A tap opens a
 * PopupMenu whose entries depend on whether the chat's user_id equals the session USER_ID. The
 * chosen entry runs onMenu. Reply and edit store the chat in the adapter and fill the owner's
 * EditText; delete and report are handed to ActionChat. The owner reads and clears edit, replay
 * and delete through the getters and setters. The list is the caller's own ArrayList, so the
 * caller notifies after changing it.
 */
package com.lorlaria.animein.module.chat.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.chat.object.Chat;

import java.util.ArrayList;

/**
 * The chat room's rows. A tap opens the row menu: reply to anyone, edit or delete one's own chat,
 * report another's. Edit and reply put the chat into the input; the fragment sends it.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    /**
     * Callbacks into the owner. doShowReplay comes from tapping a row's reply preview.
     */
    public interface ActionChat {
        void doReport(Chat chat);
        void doDeleteChat(String id);
        void doShowReplay(Chat chat);
    }

    /**
     * The list passed in, kept as the same object. Positions and positionOfId are both taken from
     * it.
     */
    private final ArrayList<Chat> chats;
    /**
     * The owner's input-bar views, which onMenu changes directly when a reply or edit starts.
     */
    private final EditText edMessage;
    private final ActionChat action;
    private final RelativeLayout contentImageSend;
    private final TextView labelNotifEdit;
    private final ImageView btnAddImage, imageSend;
    private final TextView labelInternet;

    /**
     * Chats waiting for the owner. edit and replay mark what the next send is. delete only dims
     * its row until the owner clears it with setDelete.
     */
    private Chat edit, replay, delete;
    /**
     * Id of the one highlighted row, or null when none is.
     */
    private String highlightId;
    /**
     * Main-looper handler, so the delayed un-highlight touches the adapter on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ChatAdapter(ArrayList<Chat> chats, EditText edMessage, ActionChat action, RelativeLayout contentImageSend,
                       TextView labelNotifEdit, ImageView btnAddImage, ImageView imageSend, TextView labelInternet) {
        this.chats = chats;
        this.edMessage = edMessage;
        this.action = action;
        this.contentImageSend = contentImageSend;
        this.labelNotifEdit = labelNotifEdit;
        this.btnAddImage = btnAddImage;
        this.imageSend = imageSend;
        this.labelInternet = labelInternet;
    }

    public Chat getEdit() { return edit; }
    public void setEdit(Chat edit) { this.edit = edit; }
    public Chat getReplay() { return replay; }
    public void setReplay(Chat replay) { this.replay = replay; }
    public void setDelete(Chat delete) { this.delete = delete; }

    /**
     * Linear scan by id. It returns the first match, or NO_POSITION when the id is absent.
     */
    public int positionOfId(String id) {
        for (int i = 0; i < chats.size(); i++) {
            if (chats.get(i).getId().equals(id)) return i;
        }
        return RecyclerView.NO_POSITION;
    }

    /** Marks the row of id for durationMs. */
    public void highlightForId(String id, long durationMs) {
        // Only one row stays marked. The previous id's row is refreshed so it drops its color.
        String previous = highlightId;
        highlightId = id;
        if (previous != null && !previous.equals(id)) {
            int prevPos = positionOfId(previous);
            if (prevPos != RecyclerView.NO_POSITION) notifyItemChanged(prevPos);
        }
        notifyItemChanged(positionOfId(id));
        // The timer clears the mark only if it is still the same id. For example, highlight A for
        // 2000 ms, then B after 500 ms: A's timer finds B and does nothing, and B's timer clears
        // B.
        handler.postDelayed(() -> {
            if (id.equals(highlightId)) {
                highlightId = null;
                int pos = positionOfId(id);
                if (pos != RecyclerView.NO_POSITION) notifyItemChanged(pos);
            }
        }, durationMs);
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder h, int position) {
        Chat chat = chats.get(position);
        h.lbUsername.setText(chat.getUser_name());
        h.lbText.setText(chat.getText());
        h.lbTime.setText(chat.getTime());

        // A reply preview shows only when id_chat_replay is neither empty nor "0"; both values
        // mean the chat replies to nothing.
        boolean hasReplay = !chat.getId_chat_replay().isEmpty() && !chat.getId_chat_replay().equals("0");
        h.lbReplay.setVisibility(hasReplay ? View.VISIBLE : View.GONE);
        h.lbReplay.setText("@" + chat.getUser_name_replay() + ": " + chat.getText_replay());
        h.lbReplay.setOnClickListener(v -> action.doShowReplay(chat));

        // An empty URL hides the image, so a recycled row can't show another chat's picture.
        if (chat.getImage_url().isEmpty()) {
            h.image.setVisibility(View.GONE);
        } else {
            h.image.setVisibility(View.VISIBLE);
            Glide.with(h.itemView.getContext()).load(chat.getImage_url()).into(h.image);
        }

        // The background is set on every bind, including clearing it to null, so a recycled row
        // doesn't keep a highlight color.
        boolean highlighted = chat.getId().equals(highlightId);
        if (highlighted) {
            h.itemView.setBackgroundColor(ContextCompat.getColor(h.itemView.getContext(), R.color.menu_active));
        } else {
            h.itemView.setBackground(null);
        }
        // The chat pending deletion is drawn at 0.4 alpha; every other row is drawn at full alpha.
        h.itemView.setAlpha(delete != null && delete.getId().equals(chat.getId()) ? 0.4f : 1f);
        h.itemView.setOnClickListener(v -> showMenu(v, chat));
    }

    private void showMenu(View anchor, Chat chat) {
        // The session's int USER_ID is compared as text against the chat's String user_id; for
        // example, 42 becomes "42".
        boolean mine = chat.getUser_id().equals(String.valueOf(SessionManager.getInt(anchor.getContext(), "USER_ID")));
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        // The item ids 1 to 4 are the ones onMenu branches on.
        menu.getMenu().add(Menu.NONE, 1, 1, "Balas");
        if (mine) {
            menu.getMenu().add(Menu.NONE, 2, 2, "Edit");
            menu.getMenu().add(Menu.NONE, 3, 3, "Hapus");
        } else {
            menu.getMenu().add(Menu.NONE, 4, 4, "Laporkan");
        }
        menu.setOnMenuItemClickListener(item -> {
            onMenu(item.getItemId(), chat);
            return true;
        });
        menu.show();
    }

    /** Runs a row menu entry: 1 reply, 2 edit, 3 delete, 4 report. */
    public void onMenu(int item, Chat chat) {
        // Every entry first hides the internet notice.
        labelInternet.setVisibility(View.GONE);
        if (item == 1) {
            replay = chat;
            // A reply pre-fills "@name: " and moves the cursor to the end so typing follows it.
            edMessage.setText("@" + chat.getUser_name() + ": ");
            edMessage.setSelection(edMessage.getText().length());
        } else if (item == 2) {
            edit = chat;
            // Edit loads the old text and shows the edit notice. It hides the add-image button and
            // the image preview, so an edit carries no image.
            edMessage.setText(chat.getText());
            edMessage.setSelection(edMessage.getText().length());
            labelNotifEdit.setVisibility(View.VISIBLE);
            contentImageSend.setVisibility(View.VISIBLE);
            btnAddImage.setVisibility(View.GONE);
            imageSend.setVisibility(View.GONE);
        } else if (item == 3) {
            delete = chat;
            // The row is refreshed first so it dims before the owner is asked to delete it.
            notifyItemChanged(positionOfId(chat.getId()));
            action.doDeleteChat(chat.getId());
        } else if (item == 4) {
            action.doReport(chat);
        }
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        final TextView lbUsername, lbReplay, lbText, lbTime;
        final ImageView image;

        ChatViewHolder(View v) {
            super(v);
            lbUsername = v.findViewById(R.id.lbUsername);
            lbReplay = v.findViewById(R.id.lbReplay);
            lbText = v.findViewById(R.id.lbText);
            lbTime = v.findViewById(R.id.lbTime);
            image = v.findViewById(R.id.image);
        }
    }
}
