/*
 * Builds one shared Retrofit client and creates a service proxy for each API interface, keeping
 * them in static fields that the accessor methods hand out. init must run before any accessor, and
 * until then every accessor returns null; a second init replaces the client and every proxy.
 * Requests pass through three interceptors in the order they were added: the base URL rewrite from
 * DomainStore, then injection of common parameters, then logging, so the logger sees the final
 * request. Response callbacks are posted to the main thread's Looper.
 */
package com.lorlaria.animein.network.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlaria.animein.network.AdminApi;
import com.lorlaria.animein.network.ApkApi;
import com.lorlaria.animein.network.AuthApi;
import com.lorlaria.animein.network.BattleApi;
import com.lorlaria.animein.network.ChatApi;
import com.lorlaria.animein.network.CoinApi;
import com.lorlaria.animein.network.CommentApi;
import com.lorlaria.animein.network.EpisodeApi;
import com.lorlaria.animein.network.ExploreApi;
import com.lorlaria.animein.network.FypApi;
import com.lorlaria.animein.network.HomeApi;
import com.lorlaria.animein.network.ManraApi;
import com.lorlaria.animein.network.MovieApi;
import com.lorlaria.animein.network.ProApi;
import com.lorlaria.animein.network.ProfileApi;
import com.lorlaria.animein.network.ScheduleApi;
import com.lorlaria.animein.network.SetupApi;
import com.lorlaria.animein.network.TransactionExternalApi;
import com.lorlaria.animein.network.UserApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiHub {
    private ApiHub(){}

    /**
     * The single Retrofit instance that all the proxies come from; only init writes it.
     */
    private static Retrofit RETROFIT;

    /**
     * Service proxies, one per API interface; each stays null until init assigns it.
     */
    private static AuthApi AUTH;
    private static UserApi USER;
    private static SetupApi SETUP;
    private static ApkApi APK;

    private static HomeApi HOME;
    private static ChatApi CHAT;
    private static MovieApi MOVIE;
    private static ScheduleApi SCHEDULE;
    private static FypApi FYP;
    private static EpisodeApi EPISODE;
    private static CommentApi COMMENT;
    private static AdminApi ADMIN;
    private static ExploreApi EXPLORE;
    private static ProfileApi PROFILE;
    private static ProApi PRO;
    private static CoinApi COIN;
    private static BattleApi BATTLE;
    private static ManraApi MANRA;
    private static TransactionExternalApi TRANSACTION_EXTERNAL;

    /**
     * DomainStore gets the application context here, while CommonParamsInterceptor receives ctx
     * and takes the application context itself. Timeouts are 10 s to connect, 15 s to read and 10
     * s to write, and OkHttp may retry a request after a connection failure.
     */
    public static void init(Context ctx, String defaultBaseUrl) {
        // Init persistent base URL first
        DomainStore.init(ctx.getApplicationContext(), defaultBaseUrl);

        // OkHttp + logging
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .addInterceptor(new BaseUrlInterceptor())
                .addInterceptor(new CommonParamsInterceptor(ctx))
                .addInterceptor(new NetLogInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        // Gson with default settings: JSON fields map to model field names as declared, and null
        // fields are left out of serialised bodies.
        Gson gson = new GsonBuilder().create();

        // Retrofit pakai baseUrl dinamis (fallback)
        RETROFIT = new Retrofit.Builder()
                .baseUrl(DomainStore.get())
                .client(httpBuilder.build())
                // Callbacks on the main thread, as on the device, also where the VM is not Dalvik.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Create services
        AUTH     = RETROFIT.create(AuthApi.class);
        // Each create call returns a proxy bound to this RETROFIT, so every service shares the one
        // OkHttp client, its interceptors and its timeouts.
        USER     = RETROFIT.create(UserApi.class);
        SETUP    = RETROFIT.create(SetupApi.class);
        APK      = RETROFIT.create(ApkApi.class);

        HOME     = RETROFIT.create(HomeApi.class);
        CHAT     = RETROFIT.create(ChatApi.class);
        MOVIE    = RETROFIT.create(MovieApi.class);
        SCHEDULE = RETROFIT.create(ScheduleApi.class);
        FYP      = RETROFIT.create(FypApi.class);
        EPISODE  = RETROFIT.create(EpisodeApi.class);
        COMMENT  = RETROFIT.create(CommentApi.class);
        ADMIN    = RETROFIT.create(AdminApi.class);
        EXPLORE  = RETROFIT.create(ExploreApi.class);
        PROFILE  = RETROFIT.create(ProfileApi.class);
        PRO  = RETROFIT.create(ProApi.class);
        COIN = RETROFIT.create(CoinApi.class);
        BATTLE      = RETROFIT.create(BattleApi.class);
        MANRA = RETROFIT.create(ManraApi.class);
        TRANSACTION_EXTERNAL    = RETROFIT.create(TransactionExternalApi.class);
    }

    /**
     * Accessors only read the static fields: they return whatever the last init stored, or null
     * before init has run.
     */
    public static AuthApi auth() { return AUTH; }
    public static UserApi user() { return USER; }
    public static SetupApi setup() { return SETUP; }
    public static ApkApi apk() { return APK; }

    public static HomeApi home() { return HOME; }
    public static ChatApi chat() { return CHAT; }
    public static MovieApi movie() { return MOVIE; }
    public static ScheduleApi schedule() { return SCHEDULE; }
    public static FypApi fyp() { return FYP; }
    public static EpisodeApi episode() { return EPISODE; }
    public static CommentApi comment() { return COMMENT; }
    public static AdminApi admin() { return ADMIN; }
    public static ExploreApi explore() { return EXPLORE; }
    public static ProfileApi profile() { return PROFILE; }
    public static ProApi pro() { return PRO; }
    public static CoinApi coin() { return COIN; }
    public static BattleApi battle() { return BATTLE; }
    public static ManraApi manra() { return MANRA; }
    public static TransactionExternalApi transactionExternal() { return TRANSACTION_EXTERNAL; }
}
