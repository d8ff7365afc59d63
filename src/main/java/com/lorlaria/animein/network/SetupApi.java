package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Setup reads. Unlike every other interface here, one method can bypass the configured base URL.
 */
public interface SetupApi {
    /**
     * This is the relative form, resolved against the base URL like every other endpoint.
     */
    @GET("data/setup/data")
    Call<Envelope> setupData(@QueryMap Map<String, String> q);

    // Requests setup data from an absolute URL; the header marks it to be left as given.
    @GET
    @Headers("X-No-Base-Rewrite: 1")
    Call<Envelope> setupDataAbs(@Url String absoluteUrl, @QueryMap Map<String, String> q);
}
