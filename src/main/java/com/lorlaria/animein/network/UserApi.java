/*
 * Declares the user-scoped Retrofit bindings for bag, favorite, fyp, history, love, medal,
 * notification, pro, profile, report, shop, stream and task, plus movie and episode edits. Reads
 * are GETs with a query map, and most writes are form-encoded POSTs. The three uploads (episode
 * edit image, fyp save and pro image) are multipart part lists. Every method returns an unexecuted
 * Call yielding Envelope, and executing one twice throws, so retries need clone.
 */
package com.lorlaria.animein.network;

import com.lorlaria.animein.network.core.Envelope;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface UserApi {
    @FormUrlEncoded
    @POST("3/2/user/bag/evo")
    Call<Envelope> userBagEvo(@FieldMap Map<String, String> f);

    @GET("3/2/user/bag/pokemon_rev")
    Call<Envelope> userBagPokemonRev(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("3/2/user/bag/use")
    Call<Envelope> userBagUse(@FieldMap Map<String, String> f);

    /**
     * The caller must supply every part, plain text values included, because a multipart method
     * cannot also take a FieldMap.
     */
    @Multipart
    @POST("data/user/episode_user_edit/image")
    Call<Envelope> userEpisodeUserEditImage(@Part List<MultipartBody.Part> m);

    @FormUrlEncoded
    @POST("3/2/user/favorite/book")
    Call<Envelope> userFavoriteBook(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("3/2/user/favorite/do")
    Call<Envelope> userFavoriteDo(@FieldMap Map<String, String> f);

    @GET("3/2/user/favorite/movie")
    Call<Envelope> userFavoriteMovie(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("3/2/user/favorite/share")
    Call<Envelope> userFavoriteShare(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("3/2/user/favorite/un")
    Call<Envelope> userFavoriteUn(@FieldMap Map<String, String> f);

    @GET("data/user/find")
    Call<Envelope> userFind(@QueryMap Map<String, String> q);

    @GET("data/user/fyp/booked")
    Call<Envelope> userFypBooked(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("data/user/fyp/delete")
    Call<Envelope> userFypDelete(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("data/user/fyp/like")
    Call<Envelope> userFypLike(@FieldMap Map<String, String> f);

    /**
     * Save is multipart while like and delete beside it are form posts, so only save can carry a
     * file part.
     */
    @Multipart
    @POST("data/user/fyp/save")
    Call<Envelope> userFypSave(@Part List<MultipartBody.Part> m);

    /**
     * Despite the Anime in its name, this reads 3/2/user/history/movie; the path string alone
     * decides the endpoint.
     */
    @GET("3/2/user/history/movie")
    Call<Envelope> userHistoryAnime(@QueryMap Map<String, String> q);

    /**
     * History writes to do and remove are form POSTs, while the movie and episode history reads
     * around them are GETs.
     */
    @FormUrlEncoded
    @POST("3/2/user/history/do")
    Call<Envelope> userHistoryDo(@FieldMap Map<String, String> f);

    @GET("3/2/user/history/episode")
    Call<Envelope> userHistoryEpisode(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("3/2/user/history/remove")
    Call<Envelope> userHistoryRemove(@FieldMap Map<String, String> f);

    /**
     * Lopers and loping are both reads under 3/2/user/love, and this interface has no matching
     * write.
     */
    @GET("3/2/user/love/lopers")
    Call<Envelope> userLoveLopers(@QueryMap Map<String, String> q);

    @GET("3/2/user/love/loping")
    Call<Envelope> userLoveLoping(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("3/2/user/medal/calculate")
    Call<Envelope> userMedalCalculate(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("data/user/movie_user_edit")
    Call<Envelope> userMovieUserEdit(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("data/user/notification/claim")
    Call<Envelope> userNotificationClaim(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("data/user/notification/claim_all")
    Call<Envelope> userNotificationClaimAll(@FieldMap Map<String, String> f);

    @GET("data/user/notification/list")
    Call<Envelope> userNotificationList(@QueryMap Map<String, String> q);

    /**
     * Catch and coin post under 3/2/, while the pro data read below uses data/user/pro/data, a
     * different prefix.
     */
    @FormUrlEncoded
    @POST("3/2/user/pro/catch")
    Call<Envelope> userProCatch(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("3/2/user/pro/coin")
    Call<Envelope> userProCoin(@FieldMap Map<String, String> f);

    @GET("data/user/pro/data")
    Call<Envelope> userProData(@QueryMap Map<String, String> q);

    @Multipart
    @POST("3/2/user/pro/image")
    Call<Envelope> userProImage(@Part List<MultipartBody.Part> m);

    @GET("3/2/user/profile/data")
    Call<Envelope> userProfileData(@QueryMap Map<String, String> q);

    /**
     * This and the password and username updates below post their values as form fields in the
     * request body, which keeps them out of the URL.
     */
    @FormUrlEncoded
    @POST("3/2/user/profile/email")
    Call<Envelope> userProfileEmail(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("3/2/user/profile/like")
    Call<Envelope> userProfileLike(@FieldMap Map<String, String> f);

    @GET("3/2/user/profile/medal")
    Call<Envelope> userProfileMedal(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("3/2/user/profile/money")
    Call<Envelope> userProfileMoney(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("3/2/user/profile/password")
    Call<Envelope> userProfilePassword(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("3/2/user/profile/username")
    Call<Envelope> userProfileUsername(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("3/2/user/profile/view")
    Call<Envelope> userProfileView(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("data/user/report/do")
    Call<Envelope> userReportDo(@FieldMap Map<String, String> f);

    @FormUrlEncoded
    @POST("data/user/report/un")
    Call<Envelope> userReportUn(@FieldMap Map<String, String> f);

    /**
     * Buying posts form fields, while the shop pokemon listing below is a GET that sends its map
     * in the URL.
     */
    @FormUrlEncoded
    @POST("3/2/user/shop/buy")
    Call<Envelope> userShopBuy(@FieldMap Map<String, String> f);

    @GET("3/2/user/shop/pokemon")
    Call<Envelope> userShopPokemon(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("3/2/user/stream/do")
    Call<Envelope> userStreamDo(@FieldMap Map<String, String> f);

    /**
     * Task completion is a form-encoded write, and the task data read after it is a GET whose map
     * travels as query parameters.
     */
    @FormUrlEncoded
    @POST("data/user/task/complete")
    Call<Envelope> userTaskComplete(@FieldMap Map<String, String> f);

    @GET("data/user/task/data")
    Call<Envelope> userTaskData(@QueryMap Map<String, String> q);
}
