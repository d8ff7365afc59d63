/*
 * Declares Retrofit endpoints for two parallel sets: top-level comments under 3/2/comment and
 * replies under data/comment_replay. Each set has a data GET, edit_do, delete, report and action
 * form POSTs, and a multipart do for posting. Every method returns a Call<Envelope> that runs only
 * when the caller executes or enqueues it.
 */
package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface CommentApi {

    /**
     * The top-level data read sits under the 3/2 root, while the reply data read sits under
     * data/comment_replay.
     */
    @GET("3/2/comment/data")
    Call<Envelope> commentData(@QueryMap Map<String, String> params);

    @GET("data/comment_replay/data")
    Call<Envelope> commentReplayData(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("3/2/comment/edit_do")
    Call<Envelope> commentEditDo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/comment_replay/edit_do")
    Call<Envelope> commentReplayEditDo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("3/2/comment/delete")
    Call<Envelope> commentDelete(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/comment_replay/delete")
    Call<Envelope> commentReplayDelete(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("3/2/comment/report")
    Call<Envelope> commentReport(@FieldMap Map<String, String> params);

    /**
     * Action is a separate form POST from edit_do.
     */
    @FormUrlEncoded
    @POST("3/2/comment/action")
    Call<Envelope> commentAction(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/comment_replay/report")
    Call<Envelope> commentReplayReport(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/comment_replay/action")
    Call<Envelope> commentReplayAction(@FieldMap Map<String, String> params);

    /**
     * Posting uses multipart, so a comment or reply can include file parts, while edits send plain
     * form fields.
     */
    @Multipart
    @POST("3/2/comment/do")
    Call<Envelope> commentDo(@Part List<MultipartBody.Part> parts);

    @Multipart
    @POST("data/comment_replay/do")
    Call<Envelope> commentReplayDo(@Part List<MultipartBody.Part> parts);
}
