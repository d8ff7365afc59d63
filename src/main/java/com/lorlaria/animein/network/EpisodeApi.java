/*
 * Declares Retrofit episode endpoints, each returning a Call<Envelope>, all under the 3/2/episode
 * root. The updater is a GET query, and the report is a form POST. The stream call puts the
 * episode id into the path itself.
 */
package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface EpisodeApi {

    @GET("3/2/episode/updater")
    Call<Envelope> episodeUpdater(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("3/2/episode/report")
    Call<Envelope> episodeReport(@FieldMap Map<String, String> params);

    @GET("3/2/episode/streamnew/{idEpisode}")
    Call<Envelope> episodeStreamNew(@Path("idEpisode") String idEpisode, @QueryMap Map<String, String> params);
}
