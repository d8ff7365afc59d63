/*
 * Retrofit GET bindings for profile gallery, medal, movie, other, pokemon and waifu data. Each
 * passes its map as query parameters and returns a Call read into Envelope. The first four use the
 * 3/2/ prefix and the last two use data/.
 */
package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ProfileApi {
    @GET("3/2/profile/gallery")
    Call<Envelope> profileGallery(@QueryMap Map<String, String> q);

    @GET("3/2/profile/medal")
    Call<Envelope> profileMedal(@QueryMap Map<String, String> q);

    @GET("3/2/profile/movie")
    Call<Envelope> profileMovie(@QueryMap Map<String, String> q);

    @GET("3/2/profile/other")
    Call<Envelope> profileOther(@QueryMap Map<String, String> q);

    @GET("data/profile/pokemon")
    Call<Envelope> profilePokemon(@QueryMap Map<String, String> q);

    @GET("data/profile/waifu")
    Call<Envelope> profileWaifu(@QueryMap Map<String, String> q);
}
