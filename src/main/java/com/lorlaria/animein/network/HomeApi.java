/*
 * Retrofit GET bindings for home lists, hot, new, popular, random and trailers. Each sends its map
 * as query parameters and yields a Call read into Envelope.
 */
package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface HomeApi {
    @GET("data/home/list")
    Call<Envelope> homeData(@QueryMap Map<String, String> q);

    @GET("data/home/fyp")
    Call<Envelope> homeFyp(@QueryMap Map<String, String> q);

    /**
     * The 3/2/ routes here sit beside data/ ones and both resolve against the same base URL. A
     * leading slash would send either one to the host root instead.
     */
    @GET("3/2/home/hot")
    Call<Envelope> homeHot(@QueryMap Map<String, String> q);

    @GET("3/2/home/new")
    Call<Envelope> homeNew(@QueryMap Map<String, String> q);

    @GET("data/home/list_new_episode")
    Call<Envelope> homeNewEpisode(@QueryMap Map<String, String> q);

    @GET("3/2/home/popular")
    Call<Envelope> homePopular(@QueryMap Map<String, String> q);

    @GET("3/2/home/random")
    Call<Envelope> homeRandom(@QueryMap Map<String, String> q);

    @GET("data/trailer/list")
    Call<Envelope> homeTrailerList(@QueryMap Map<String, String> q);
}
