/*
 * Binds movie endpoints for covers, posters, discussions, details, episodes, search, trailers and
 * streaming onto Retrofit Calls returning Envelope. Covers, posters and discussions share one
 * pattern: a multipart do that uploads, form-encoded posts such as delete and report, and a GET to
 * read. Two methods fill a path segment from an id, and the rest carry all inputs in maps.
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
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface MovieApi {
    @GET("data/movie/contributor/list")
    Call<Envelope> movieContributorList(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("3/2/movie_cover/action")
    Call<Envelope> movieCoverAction(@FieldMap Map<String, String> f);

    @GET("3/2/movie_cover/data")
    Call<Envelope> movieCoverData(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("3/2/movie_cover/delete")
    Call<Envelope> movieCoverDelete(@FieldMap Map<String, String> f);

    @Multipart
    @POST("3/2/movie_cover/do")
    Call<Envelope> movieCoverDo(@Part List<MultipartBody.Part> m);

    @FormUrlEncoded
    @POST("3/2/movie_cover/report")
    Call<Envelope> movieCoverReport(@FieldMap Map<String, String> f);

    /**
     * Retrofit URL-encodes idMovie into the {idMovie} segment, so a value containing a slash stays
     * inside one segment. A null id makes Retrofit throw before any request is built. Other
     * parameters still travel in the query map.
     */
    @GET("3/2/movie/detail/{idMovie}")
    Call<Envelope> movieDetail(@Path("idMovie") String idMovie, @QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("data/movie/discussion/delete")
    Call<Envelope> movieDiscussionDelete(@FieldMap Map<String, String> f);

    /**
     * New discussions are multipart, while edit_do below is form-encoded and so carries no file
     * part.
     */
    @Multipart
    @POST("data/movie/discussion/do")
    Call<Envelope> movieDiscussionDo(@Part List<MultipartBody.Part> m);

    @FormUrlEncoded
    @POST("data/movie/discussion/edit_do")
    Call<Envelope> movieDiscussionEditDo(@FieldMap Map<String, String> f);

    @GET("data/movie/discussion/list")
    Call<Envelope> movieDiscussionList(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("data/movie/discussion/report")
    Call<Envelope> movieDiscussionReport(@FieldMap Map<String, String> f);

    /**
     * Uses the same id substitution as movieDetail; the two differ only in their fixed path
     * prefix.
     */
    @GET("3/2/movie/episode/{idMovie}")
    Call<Envelope> movieEpisode(@Path("idMovie") String idMovie, @QueryMap Map<String, String> q);

    @GET("data/movie/find")
    Call<Envelope> movieFind(@QueryMap Map<String, String> q);

    @GET("data/movie/fyp/list_new")
    Call<Envelope> movieFypList(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("3/2/movie_poster/action")
    Call<Envelope> moviePosterAction(@FieldMap Map<String, String> f);

    @GET("3/2/movie_poster/antrian")
    Call<Envelope> moviePosterAntrian(@QueryMap Map<String, String> q);

    @GET("3/2/movie_poster/data")
    Call<Envelope> moviePosterData(@QueryMap Map<String, String> q);

    @FormUrlEncoded
    @POST("3/2/movie_poster/delete")
    Call<Envelope> moviePosterDelete(@FieldMap Map<String, String> f);

    @Multipart
    @POST("3/2/movie_poster/do")
    Call<Envelope> moviePosterDo(@Part List<MultipartBody.Part> m);

    @FormUrlEncoded
    @POST("3/2/movie_poster/report")
    Call<Envelope> moviePosterReport(@FieldMap Map<String, String> f);

    @GET("data/movie/stream/use_server_user")
    Call<Envelope> movieStreamUseServerUser(@QueryMap Map<String, String> q);

    @GET("data/movie/trailer/list")
    Call<Envelope> movieTrailerList(@QueryMap Map<String, String> q);
}
