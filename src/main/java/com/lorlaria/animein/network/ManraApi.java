/*
 * Maps the manra block, branch, chapter, editor, npc, npc_play, npc_talk and version endpoints
 * onto Retrofit Calls that yield Envelope. Reads use GET with a query map. Most writes post form
 * fields, while the editor's block, chapter, manra and npc pose saves go as multipart so they can
 * carry file parts. Nothing is sent until the caller executes or enqueues the returned Call.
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

public interface ManraApi {
    @GET("data/manra/block/list_flag")
    Call<Envelope> blockFlagList(@QueryMap Map<String, String> q);

    @GET("data/manra/block/list")
    Call<Envelope> blockList(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("data/manra/branch/choose")
    Call<Envelope> branchChoose(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("data/manra/branch/end_play")
    Call<Envelope> branchEndPlay(@FieldMap Map<String, String> f);

    @GET("data/manra/branch/list_play")
    Call<Envelope> branchListPlay(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("data/manra/branch/save_progress")
    Call<Envelope> branchSaveProgress(@FieldMap Map<String, String> f);

    @GET("data/manra/chapter/list")
    Call<Envelope> chapterList(@QueryMap Map<String, String> q);

    @GET("data/manra/chapter/list_user")
    Call<Envelope> chapterListUser(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("data/manra/editor/delete_chapter")
    Call<Envelope> editorDeleteChapter(@FieldMap Map<String, String> f);

    /**
     * Multipart sends the caller's prebuilt part list in order, and each MultipartBody.Part
     * carries its own name and headers. Text values must be built as parts too, because a FieldMap
     * cannot be mixed into a multipart method.
     */
    @Multipart
    @POST("data/manra/editor/save_block")
    Call<Envelope> editorSaveBlock(@Part List<MultipartBody.Part> m);

    @Multipart
    @POST("data/manra/editor/save_chapter")
    Call<Envelope> editorSaveChapter(@Part List<MultipartBody.Part> m);

    @Multipart
    @POST("data/manra/editor/save_manra")
    Call<Envelope> editorSaveManra(@Part List<MultipartBody.Part> m);

    /**
     * Unlike the editor saves around it, this save is form-encoded and cannot carry a file part.
     * Anything needing one goes through the multipart editor methods.
     */
    @FormUrlEncoded
    @POST("data/manra/editor/save_npc")
    Call<Envelope> editorSaveNpc(@FieldMap Map<String, String> f);

    @Multipart
    @POST("data/manra/editor/save_npc_pose")
    Call<Envelope> editorSaveNpcPose(@Part List<MultipartBody.Part> m);

    @GET("data/manra/npc/list")
    Call<Envelope> npcList(@QueryMap Map<String, String> q);

    @GET("data/manra/npc/list_pose")
    Call<Envelope> npcListPose(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("data/manra/npc_play/choice")
    Call<Envelope> npcPlayChoice(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("data/manra/npc_play/finish")
    Call<Envelope> npcPlayFinish(@FieldMap Map<String, String> f);

    @GET("data/manra/npc_play/list")
    Call<Envelope> npcPlayList(@QueryMap Map<String, String> q);

    @GET("data/manra/npc_play/scene")
    Call<Envelope> npcPlayScene(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("data/manra/npc_talk/choose")
    Call<Envelope> npcTalkChoose(@FieldMap Map<String, String> f);

    @GET("data/manra/npc_talk/init")
    Call<Envelope> npcTalkInit(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("data/manra/npc_talk/talk")
    Call<Envelope> npcTalkTalk(@FieldMap Map<String, String> f);

    /**
     * Takes the same query-map shape as every other GET here. An empty map sends the request with
     * no parameters.
     */
    @GET("data/manra/version/status")
    Call<Envelope> versionStatus(@QueryMap Map<String, String> q);
}
