/*
 * One Retrofit GET to data/coin/list that sends the map as query parameters and returns a
 * Call<Envelope>.
 */
package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CoinApi {

    @GET("data/coin/list")
    Call<Envelope> coinList(@QueryMap Map<String, String> params);
}
