/*
 * Binds one GET for schedule data, sending the map as query parameters and reading the reply into
 * Envelope.
 */
package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ScheduleApi {
    @GET("3/2/schedule/data")
    Call<Envelope> scheduleData(@QueryMap Map<String, String> q);
}
