/*
 * Supplies the chat-report screen to AdminReviewActivity. The list comes from the admin
 * chat-report call, sent with an empty parameter map, and each data.list entry is mapped through
 * ChatMapper. The row's id is what the keep and delete buttons send: keep goes to the chat save
 * call, delete to the chat reject call. The base class removes the row after either call succeeds.
 */
package com.lorlaria.animein.module.admin;

import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.admin.object.Chat;
import com.lorlaria.animein.module.admin.support.AdminReviewActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.mapper.ChatMapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Reported chat messages with their report count (and picture, if any): kept or deleted.
 */
public class ChatActivity extends AdminReviewActivity<Chat> {
    @Override protected String header() { return "Laporan Chat"; }
    @Override protected Call<Envelope> listCall() { return ApiHub.admin().adminChatReport(new HashMap<>()); }
    @Override protected Chat map(JsonObject o) { return ChatMapper.toChatAdmin(o); }
    @Override protected String idOf(Chat item) { return item.getId(); }

    @Override
    protected void bind(Row row, Chat item) {
        // The base class hides imageView before every bind, so a row with an empty image_url shows
        // no picture even when its holder is reused from a row that had one.
        if (!item.getImage_url().isEmpty()) {
            row.imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(item.getImage_url()).error(R.drawable.bg_episode).into(row.imageView);
        }
        row.labelTitle.setText(item.getText());
        // A time t and a report count of 3 read "t · 3 laporan".
        row.labelDesc.setText(item.getTime() + " · " + item.getReport() + " laporan");
    }

    @Override protected String okLabel() { return "Biarkan"; }
    @Override protected Call<Envelope> okCall(Map<String, String> params) { return ApiHub.admin().adminChatSave(params); }
    @Override protected String noLabel() { return "Hapus"; }
    @Override protected Call<Envelope> noCall(Map<String, String> params) { return ApiHub.admin().adminChatReject(params); }
}
