/*
 * Tests StartActivity, which fetches setup data from the URL in the system property
 * animein.setup_url, stores the ad settings in SessionManager, reports a stored user's device, and
 * opens MainActivity exactly once. start points the property at the backend's setup path, builds
 * the activity, waits for the first launched screen, lets queued work run, and then asserts that
 * nothing else was launched. setup(domain) writes the setup answer, and its domain_api value is
 * where the logged-in user calls are sent.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;


import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /** Starts StartActivity against the stand-in (setup URL only) and returns the screen it opened. */
    private Intent start(String json) throws Exception {
        backend = StubBackend.start(json);
        // The property is set before the activity is built, because the fetch starts during
        // setup().
        System.setProperty("animein.setup_url", backend.baseUrl() + "data/setup/data");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        // The one-element array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        StubBackend.await(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        // A second wait lets any work queued after the first launch run before the check for a
        // second launch.
        StubBackend.await(() -> true);
        assertNull(shadow.getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private String setup(String domain) {
        // Status values are checked in either case: "active" and "ACTIVE" both turn a flag on,
        // "off" turns it off, and ads_video_ctr = 3 becomes the stored counter.
        return "\"GET data/setup/data\": {\"domain_api\": {\"value\": \"" + domain + "\"},"
                + " \"ads\": {\"key_status\": \"active\"}, \"ads_video_flag\": {\"key_status\": \"ACTIVE\"},"
                + " \"ads_video_ctr\": {\"value\": 3}, \"ads_cuplix_flag\": {\"key_status\": \"off\"},"
                + " \"ads_source\": {\"value\": \"UNITY\"}}";
    }

    @Test
    public void guestStartStoresSetupAndOpensMainOnce() throws Exception {
        // A guest has no stored user, so the setup call should be the only request the backend
        // sees.
        Intent main = start("{" + setup("127.0.0.1:1") + "}");
        assertTrue(SessionManager.getBool(ctx, "ADS_BANNER"));
        assertTrue(SessionManager.getBool(ctx, "ADS_INTERSTISIAL"));
        assertFalse(SessionManager.getBool(ctx, "ADS_INTERSTISIAL_CUPLIX"));
        assertEquals(3, SessionManager.getInt(ctx, "ADS_INTERSTISIAL_CTR"));
        // The second counter is absent from the setup answer and is stored as 0.
        assertEquals(0, SessionManager.getInt(ctx, "ADS_INTERSTISIAL_CUPLIX_CTR"));
        assertEquals("UNITY", SessionManager.getString(ctx, "ADS_SOURCE"));
        assertEquals(1, backend.requests().size());
        // A plain launch carries no notification extra.
        assertNull(main.getStringExtra("notification"));

        // The intent handed on is enough to build a working MainActivity.
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNotNull(shown.findViewById(R.id.contentMain));
    }

    @Test
    public void storedUserSendsDeviceAndMedalCallsToTheSetupDomain() throws Exception {
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k7");
        // With {{BASE}} as the domain, the device and medal posts reach the backend. The device
        // answer (pro true, rank 4) ends up in PRO_ID and RANK_ID.
        start("{" + setup("{{BASE}}") + ", \"POST 3/2/user/auth/device\": {\"pro\": true, \"rank\": 4},"
                + " \"POST 3/2/user/medal/calculate\": {}}");
        StubBackend.Req device = backend.last("3/2/user/auth/device");
        // The device post carries a 32-character token, the app version "1.0", and the stored user
        // id and client key.
        assertEquals(32, device.fields.get("token").length());
        assertEquals("1.0", device.fields.get("apk"));
        assertEquals("7", device.fields.get("id_user"));
        assertEquals("k7", device.fields.get("key_client"));
        assertNotNull(backend.last("3/2/user/medal/calculate"));
        assertTrue(SessionManager.getBool(ctx, "PRO_ID"));
        assertEquals(4, SessionManager.getInt(ctx, "RANK_ID"));
    }

    @Test
    public void failedSetupStillOpensMain() throws Exception {
        // An error answer stores no ad flags, and start still asserts that MainActivity opens
        // once.
        start("{\"GET data/setup/data\": {\"error\": true, \"message\": \"maintenance\"}}");
        assertFalse(SessionManager.getBool(ctx, "ADS_BANNER"));
    }
}
