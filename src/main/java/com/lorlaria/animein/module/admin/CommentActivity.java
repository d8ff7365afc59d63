/*
 * Supplies the comment-report screen to AdminReviewActivity. The list call takes an empty
 * parameter map, and CommentMapper turns each data.list entry into a row. Keep sends the row's id
 * to the comment save call and delete sends it to the comment reject call; the base class drops
 * the row once either succeeds.
 */
package com.lorlaria.animein.module.admin;

import com.google.gson.JsonObject;
import com.lorlaria.animein.module.admin.object.Comment;
import com.lorlaria.animein.module.admin.support.AdminReviewActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.mapper.CommentMapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Reported episode comments (and replies) with their report count: kept or deleted.
 */
public class CommentActivity extends AdminReviewActivity<Comment> {
    @Override protected String header() { return "Laporan Komentar"; }
    @Override protected Call<Envelope> listCall() { return ApiHub.admin().adminCommentReport(new HashMap<>()); }
    @Override protected Comment map(JsonObject o) { return CommentMapper.toCommentAdmin(o); }
    @Override protected String idOf(Comment item) { return item.getId(); }

    @Override
    protected void bind(Row row, Comment item) {
        row.labelTitle.setText(item.getText());
        // Only the exact string "1" in is_replay adds " · balasan", and any other value such as
        // "0" leaves it off. A reply with 2 reports reads "t · 2 laporan · balasan", while a
        // top-level comment reads "t · 2 laporan".
        row.labelDesc.setText(item.getTime() + " · " + item.getReport() + " laporan"
                + (item.getIs_replay().equals("1") ? " · balasan" : ""));
    }

    @Override protected String okLabel() { return "Biarkan"; }
    @Override protected Call<Envelope> okCall(Map<String, String> params) { return ApiHub.admin().adminCommentSave(params); }
    @Override protected String noLabel() { return "Hapus"; }
    @Override protected Call<Envelope> noCall(Map<String, String> params) { return ApiHub.admin().adminCommentReject(params); }
}
