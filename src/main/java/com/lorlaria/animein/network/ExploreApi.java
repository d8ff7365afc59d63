/*
 * Declares Retrofit bindings for the explore endpoints. Each one resolves relative to the client's
 * base URL and returns an unexecuted Call whose body is read into Envelope. Query maps become URL
 * parameters. A Call runs once, through execute or enqueue, and must be cloned to retry.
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

public interface ExploreApi {
    @GET("3/2/explore/data")
    Call<Envelope> exploreData(@QueryMap Map<String, String> q);

    @GET("3/2/explore/genre")
    Call<Envelope> exploreGenre(@QueryMap Map<String, String> q);

    @GET("3/2/explore/manra_npc")
    Call<Envelope> exploreManraNpc(@QueryMap Map<String, String> q);

    @GET("3/2/explore/manra_npc_idle")
    Call<Envelope> exploreManraNpcIdle(@QueryMap Map<String, String> q);

    /**
     * The only POST in this interface. FormUrlEncoded sends the map as an
     * application/x-www-form-urlencoded body instead of in the URL, and Retrofit rejects a null
     * map, key or value.
     */
    @FormUrlEncoded
    @POST("3/2/explore/manra_npc_talk")
    Call<Envelope> exploreManraNpcTalk(@FieldMap Map<String, String> f);

    @GET("3/2/explore/movie")
    Call<Envelope> exploreMovie(@QueryMap Map<String, String> q);

    @GET("3/2/explore/movie_genre")
    Call<Envelope> exploreMovieGenre(@QueryMap Map<String, String> q);

    @GET("3/2/explore/movie_studio")
    Call<Envelope> exploreMovieStudio(@QueryMap Map<String, String> q);

    @GET("3/2/explore/movie_type")
    Call<Envelope> exploreMovieType(@QueryMap Map<String, String> q);

    @GET("3/2/explore/movie_year")
    Call<Envelope> exploreMovieYear(@QueryMap Map<String, String> q);

    @GET("3/2/explore/year")
    Call<Envelope> exploreYear(@QueryMap Map<String, String> q);
}
