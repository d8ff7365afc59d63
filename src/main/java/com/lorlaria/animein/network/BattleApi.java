/*
 * Declares Retrofit endpoints for the battle feature, each returning a Call<Envelope>. Reads use
 * GET with the map as query parameters, and changes use form-encoded POSTs with the map as body
 * fields. Most paths start with "data/", while history and rank list use "3/2/".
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

public interface BattleApi {

    /**
     * Battle slider content comes from the shared slider list path, with a battle suffix.
     */
    @GET("data/slider/list/battle")
    Call<Envelope> sliderListBattle(@QueryMap Map<String, String> params);

    @GET("data/user/battle/data/info")
    Call<Envelope> userBattleDataInfo(@QueryMap Map<String, String> params);

    /**
     * Slot saving is a POST, while slot info is read by the GET above.
     */
    @FormUrlEncoded
    @POST("data/user/battle/data/slot_save")
    Call<Envelope> userBattleDataSlotSave(@FieldMap Map<String, String> params);

    @GET("data/user/battle/pokemon/list")
    Call<Envelope> userBattlePokemonList(@QueryMap Map<String, String> params);

    /**
     * Status up, reset and upgrade are three separate form POSTs on the same pokemon path.
     */
    @FormUrlEncoded
    @POST("data/user/battle/pokemon/status_up")
    Call<Envelope> userBattlePokemonStatusUp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/user/battle/pokemon/status_reset")
    Call<Envelope> userBattlePokemonStatusReset(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/user/battle/pokemon/status_upgrade")
    Call<Envelope> userBattlePokemonStatusUpgrade(@FieldMap Map<String, String> params);

    /**
     * Vs, training and rank under realtime are POSTs, and room_info is the only GET in that group.
     */
    @FormUrlEncoded
    @POST("data/user/battle/realtime/vs")
    Call<Envelope> userBattleRealtimeVS(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/user/battle/realtime/training")
    Call<Envelope> userBattleRealtimeTraining(@FieldMap Map<String, String> params);

    /**
     * History and rank list are the only paths here under the 3/2 root.
     */
    @GET("3/2/user/battle/history")
    Call<Envelope> userBattleHistory(@QueryMap Map<String, String> params);

    @GET("3/2/user/battle/rank_list")
    Call<Envelope> userBattleRankList(@QueryMap Map<String, String> params);

    @GET("data/user/battle/banned/list")
    Call<Envelope> userBattleBannedList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/user/battle/banned/do")
    Call<Envelope> userBattleBannedDo(@FieldMap Map<String, String> params);

    /**
     * The next and current banned info are read by two separate GETs.
     */
    @GET("data/user/battle/banned/info/next")
    Call<Envelope> userBattleBannedInfoNext(@QueryMap Map<String, String> params);

    @GET("data/user/battle/banned/info/now")
    Call<Envelope> userBattleBannedInfoNow(@QueryMap Map<String, String> params);

    @GET("data/user/battle/realtime/room_info")
    Call<Envelope> userBattleRealtimeRoomInfo(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("data/user/battle/realtime/rank")
    Call<Envelope> userBattleRealtimeRank(@FieldMap Map<String, String> params);

}
