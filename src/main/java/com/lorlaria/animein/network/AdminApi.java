/*
 * Declares Retrofit endpoints for admin moderation. Each method returns a Call<Envelope> that does
 * not run until the caller calls execute or enqueue. Reads use GET with the map sent as query
 * parameters, and most actions use a form-encoded POST with the map as body fields. The manra
 * editor saves send a multipart list instead. Paths are relative to the Retrofit base URL and use
 * two roots, "data/admin" and "3/2/admin".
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

public interface AdminApi {

    @FormUrlEncoded
    @POST("data/admin/episode_request/save")
    Call<Envelope> adminEpisodeRequestSave(@FieldMap Map<String, String> params);

    /**
     * Each QueryMap entry is appended as a query parameter, so {"page": "1"} adds ?page=1.
     */
    @GET("data/admin/episode_request")
    Call<Envelope> adminEpisodeRequest(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/episode_request/reject")
    Call<Envelope> adminEpisodeRequestReject(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/movie_discussion/reject")
    Call<Envelope> adminMovieDiscussionReject(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/movie_discussion/save")
    Call<Envelope> adminMovieDiscussionSave(@FieldMap Map<String, String> params);

    @GET("data/admin/movie_request")
    Call<Envelope> adminMovieRequest(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/movie_request/reject")
    Call<Envelope> adminMovieRequestReject(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/movie_request/save")
    Call<Envelope> adminMovieRequestSave(@FieldMap Map<String, String> params);

    @GET("data/admin/movie_discussion/report")
    Call<Envelope> adminMovieDiscussionReport(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/comment/reject")
    Call<Envelope> adminCommentReject(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/comment/save")
    Call<Envelope> adminCommentSave(@FieldMap Map<String, String> params);

    @GET("data/admin/comment/report")
    Call<Envelope> adminCommentReport(@QueryMap Map<String, String> params);

    /**
     * Gallery delete and choice go under data/admin, while gallery data, reject and active go
     * under 3/2/admin, so calls for the same area reach different path roots.
     */
    @FormUrlEncoded
    @POST("data/admin/gallery/delete")
    Call<Envelope> adminGalleryDelete(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/gallery/choice")
    Call<Envelope> adminGalleryChoice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/chat/reject")
    Call<Envelope> adminChatReject(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/chat/save")
    Call<Envelope> adminChatSave(@FieldMap Map<String, String> params);

    @GET("data/admin/chat/report")
    Call<Envelope> adminChatReport(@QueryMap Map<String, String> params);

    @GET("3/2/admin/gallery/data")
    Call<Envelope> adminGalleryData(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("3/2/admin/gallery/reject")
    Call<Envelope> adminGalleryReject(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("3/2/admin/gallery/active")
    Call<Envelope> adminGalleryActive(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/fyp/delete")
    Call<Envelope> adminFypDelete(@FieldMap Map<String, String> params);

    /**
     * Adding and cancelling a ban are form POSTs, and the ban list is read with GET from
     * banned/list.
     */
    @FormUrlEncoded
    @POST("data/admin/banned/add")
    Call<Envelope> adminBanedAdd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/banned/cancel")
    Call<Envelope> adminBanedCancel(@FieldMap Map<String, String> params);

    @GET("data/admin/banned/list")
    Call<Envelope> adminBannedList(@QueryMap Map<String, String> params);

    /**
     * NPC data is read through manra_npc list paths, while changes go to the manra_editor_npc and
     * manra_editor_npc_scene paths.
     */
    @GET("data/admin/manra_npc/list_scene")
    Call<Envelope> adminManraNpcListScene(@QueryMap Map<String, String> params);

    @GET("data/admin/manra_npc/list")
    Call<Envelope> adminManraNpcList(@QueryMap Map<String, String> params);

    @GET("data/admin/manra_npc/list_pose")
    Call<Envelope> adminManraNpcListPose(@QueryMap Map<String, String> params);

    /**
     * Deleting a scene line and editing line sequence send plain form fields, unlike the multipart
     * saves below.
     */
    @FormUrlEncoded
    @POST("data/admin/manra_editor_npc_scene/delete_line")
    Call<Envelope> adminManraNpcDeleteSceneLine(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/admin/manra_editor_npc_scene/edit_line_sequence")
    Call<Envelope> adminManraNpcEditSequenceSceneLine(@FieldMap Map<String, String> params);

    @GET("data/admin/manra_npc/list_flag")
    Call<Envelope> adminManraNpcListFlag(@QueryMap Map<String, String> params);

    @GET("data/admin/manra_npc/list_scene_line")
    Call<Envelope> adminManraNpcListSceneLine(@QueryMap Map<String, String> params);

    @Multipart
    @POST("data/admin/manra_editor_npc/save")
    Call<Envelope> adminManraNpcSave(@Part List<MultipartBody.Part> parts);

    @Multipart
    @POST("data/admin/manra_editor_npc/save_pose")
    Call<Envelope> adminManraNpcSavePose(@Part List<MultipartBody.Part> parts);

    @Multipart
    @POST("data/admin/manra_editor_npc_scene/save")
    Call<Envelope> adminManraNpcSaveScene(@Part List<MultipartBody.Part> parts);

    @Multipart
    @POST("data/admin/manra_editor_npc_scene/save_line")
    Call<Envelope> adminManraNpcSaveSceneLine(@Part List<MultipartBody.Part> parts);
}
