/*
 * Runs a splash screen that performs a fixed startup sequence before opening MainActivity. It
 * picks one of three background images at random, initialises Firebase, and calls a setup endpoint
 * whose response stores the API domain and the ad settings in DomainStore and SessionManager. When
 * NetCaller signals that call's completion through onAllDone, startParallelCallsAfterSetup begins.
 * For a user with a nonzero USER_ID it runs device registration and the medal calculation side by
 * side and waits for both through a shared counter; otherwise it moves on at once. openMainOnce
 * guards the hand-off with an atomic flag, so MainActivity is started at most once.
 */
package com.lorlaria.animein;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DomainStore;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.notification.NotificationDirect;
import com.lorlaria.animein.support.RootActivity;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class StartActivity extends RootActivity {

    /**
     * Flips from false to true on the first openMainOnce call; after that, every later call does
     * nothing.
     */
    private final AtomicBoolean wentMain = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ImageView backgroundImageView = findViewById(R.id.imageView);
        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2, and each value selects one of the three backgrounds.
        int randomNumber = random.nextInt(3);
        if (randomNumber==0) {
            backgroundImageView.setImageResource(R.drawable.bg_start_1);
        }else if(randomNumber==1){
            backgroundImageView.setImageResource(R.drawable.bg_start_2);
        }else {
            backgroundImageView.setImageResource(R.drawable.bg_start_3);
        }

        // Firebase is initialised before startFlow, because the later parallel step asks
        // FirebaseMessaging for a token.
        FirebaseApp.initializeApp(this);
        startFlow();
    }

    /** 1) Wajib selesai dulu: setup_data */
    private void startFlow() {
        // In the signed-in branch, this indicator is hidden only after both parallel calls have
        // reported.
        showLoading();

        // Fixed address, since the domain_api value for later calls only arrives in this response.
        // The setting animein.setup_url points it elsewhere (a stand-in backend on this machine).
        final String url = System.getProperty("animein.setup_url", "https://gate.backend.example/data/setup/data");
        HashMap<String, String> params = new HashMap<>();

        NetCaller.forActivity(this, this, /*onError*/ null)
                .enqueue(
                        ApiHub.setup().setupDataAbs(url, params),
                        envelope -> {
                            JsonObject dd = EnvelopeUtils.dataObj(envelope.data);
                            
                            // Stores an empty string as the domain when the response has no
                            // domain_api value.
                            String domain_api = JsonHelpers.str(JsonHelpers.obj(dd, "domain_api"), "value","");
                            DomainStore.set(getContext(), domain_api);

                            String ads = JsonHelpers.str(JsonHelpers.obj(dd, "ads"), "key_status", "");
                            // Each ad flag is true only when key_status equals "active", ignoring
                            // case. For example, "ACTIVE" gives true, while "inactive" or a
                            // missing value gives false.
                            SessionManager.saveUserFieldBoolean(getContext(), "ADS_BANNER", "active".equalsIgnoreCase(ads));

                            String ads_video_flag = JsonHelpers.str(JsonHelpers.obj(dd, "ads_video_flag"), "key_status", "");
                            SessionManager.saveUserFieldBoolean(getContext(), "ADS_INTERSTISIAL", "active".equalsIgnoreCase(ads_video_flag));

                            // The counter and delay values fall back to 0 when absent.
                            int ads_video_ctr = JsonHelpers.i(JsonHelpers.obj(dd, "ads_video_ctr"), "value", 0);
                            SessionManager.saveUserFieldInt(getContext(), "ADS_INTERSTISIAL_CTR", ads_video_ctr);

                            String ads_cuplix_flag = JsonHelpers.str(JsonHelpers.obj(dd, "ads_cuplix_flag"), "key_status", "");
                            SessionManager.saveUserFieldBoolean(getContext(), "ADS_INTERSTISIAL_CUPLIX", "active".equalsIgnoreCase(ads_cuplix_flag));

                            int ads_cuplix_ctr = JsonHelpers.i(JsonHelpers.obj(dd, "ads_cuplix_ctr"), "value", 0);
                            SessionManager.saveUserFieldInt(getContext(), "ADS_INTERSTISIAL_CUPLIX_CTR", ads_cuplix_ctr);

                            int ads_video_delay = JsonHelpers.i(JsonHelpers.obj(dd, "ads_video_delay"), "value", 0);
                            SessionManager.saveUserFieldInt(getContext(), "ADS_INTERSTISIAL_DELAY_CTR", ads_video_delay);

                            String ads_source = JsonHelpers.str(JsonHelpers.obj(dd, "ads_source"), "value", "");
                            SessionManager.saveUserFieldString(getContext(), "ADS_SOURCE", ads_source);

                        },
                        null,
                        /*onAllDone*/ this::startParallelCallsAfterSetup
                );
    }

    /** 2) Paralel: user_token.fcm (+ auth_device bila valid) */
    private void startParallelCallsAfterSetup() {
        // A USER_ID of 0 is treated as no signed-in user, which skips both follow-up calls.
        int userId = SessionManager.getInt(getContext(), "USER_ID");

        if (userId != 0) {
            // Hitung paralel berdasarkan kondisi
            AtomicInteger pending = new AtomicInteger(2);
            Runnable maybeFinish = () -> {
                if (pending.decrementAndGet() == 0) {
                    hideLoading();
                    openMainOnce();
                }
            };

            // ---- FCM TOKEN (async) ----
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        // A failed or empty token still counts down, so the splash screen never
                        // waits for a registration that was never sent.
                        if (!task.isSuccessful() || task.getResult() == null || task.getResult().isEmpty()) {
                            maybeFinish.run();
                            return;
                        }

                        String fcmToken = task.getResult();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("token", fcmToken);
                        try {
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            // If the package lookup fails, the request is sent without the apk
                            // field.
                            params.put("apk", packageInfo.versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        NetCaller.forActivity(this, this, /*onError*/ null)
                                .enqueue(
                                        ApiHub.auth().authDevice(params),
                                        envelope -> {
                                            JsonObject dd = EnvelopeUtils.dataObj(envelope.data);
                                            // pro is false unless the field is present and true;
                                            // rank falls back to 0 when absent.
                                            boolean userPro = dd != null && dd.has("pro") && dd.get("pro").getAsBoolean();
                                            int userRank = dd != null && dd.has("rank") ? dd.get("rank").getAsInt() : 0;

                                            SessionManager.saveUserFieldBoolean(this, "PRO_ID", userPro);
                                            SessionManager.saveUserFieldInt(this, "RANK_ID", userRank);
                                        },
                                        null,
                                        maybeFinish
                                );
                    });

// ---- USER MEDAL CALCULATE ----
            HashMap<String, String> params = new HashMap<>();

            // The medal response is ignored; only its completion matters, because it releases one
            // count through maybeFinish.
            NetCaller.forActivity(this, this, /*onError*/ null)
                    .enqueue(
                            ApiHub.user().userMedalCalculate(params),
                            envelope -> {
                            },
                            null,
                            maybeFinish
                    );

        } else {
            // USER_ID == 0, langsung main
            openMainOnce();
        }
    }

    /** Pastikan openMain dipanggil sekali */
    private void openMainOnce() {
        if (wentMain.compareAndSet(false, true)) {
            // Any pending notification data is forwarded to MainActivity under the "notification"
            // extra.
            String notification_data = NotificationDirect.getIntentData(this);
            Intent intent = new Intent(this, MainActivity.class);
            if (notification_data != null) {
                intent.putExtra("notification", notification_data);
            }
            // NEW_TASK together with CLEAR_TASK empties the task, so pressing back in MainActivity
            // does not return to this splash screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
