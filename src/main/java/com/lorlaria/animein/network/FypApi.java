/*
 * Binds the fyp comment, list, server and view endpoints. Reads go out as GET with the map in the
 * query string, and writes go as form-encoded POST bodies. Every method returns a Call read into
 * Envelope.
 */
package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface FypApi {
    @GET("data/fyp/comment")
    Call<Envelope> fypComment(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("data/fyp/delete_comment")
    Call<Envelope> fypCommentDelete(@FieldMap Map<String, String> f);

    /**
     * Shares its path with fypComment, so the POST verb and form body are all that separate the
     * two requests. Both annotations must stay as they are.
     */
    @FormUrlEncoded
    @POST("data/fyp/comment")
    Call<Envelope> fypCommentDo(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("data/fyp/edit_comment")
    Call<Envelope> fypCommentEditDo(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("data/fyp/comment_report")
    Call<Envelope> fypCommentReport(@FieldMap Map<String, String> f);

    @GET("data/fyp2/list_scroll")
    Call<Envelope> fypListScroll(@QueryMap Map<String, String> q);

    @GET("data/fyp/server")
    Call<Envelope> fypServer(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("data/fyp/view")
    Call<Envelope> fypView(@FieldMap Map<String, String> f);
}
