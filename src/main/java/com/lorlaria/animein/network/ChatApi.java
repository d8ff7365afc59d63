/*
 * Declares Retrofit chat endpoints, each returning a Call<Envelope>. Messages are read with a GET
 * query map, and edit, delete and report are form-encoded POSTs. Sending uses a multipart part
 * list, so a message can carry file parts.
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

public interface ChatApi {

    @GET("3/2/chat/data")
    Call<Envelope> chatData(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("3/2/chat/edit_do")
    Call<Envelope> chatEditDo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("3/2/chat/delete")
    Call<Envelope> chatDelete(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("3/2/chat/report")
    Call<Envelope> chatReport(@FieldMap Map<String,String> params);

    /**
     * Each part keeps its own name and body, and parts are written in list order.
     */
    @Multipart
    @POST("3/2/chat/do")
    Call<Envelope> chatDo(@Part List<MultipartBody.Part> parts);
}
