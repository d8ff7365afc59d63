/*
 * Single Retrofit GET binding for the pro list, returning an unexecuted Call that reads into
 * Envelope.
 */
package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ProApi {
    @GET("data/pro/list")
    Call<Envelope> proList(@QueryMap Map<String, String> q);
}
