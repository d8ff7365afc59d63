/*
 * Binds one GET to transaction_external/create, so every input travels as URL query parameters.
 * Its path has neither the data/ nor the 3/2/ prefix.
 */
package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface TransactionExternalApi {
    @GET("transaction_external/create")
    Call<Envelope> transactionExternalCreate(@QueryMap Map<String, String> q);
}
