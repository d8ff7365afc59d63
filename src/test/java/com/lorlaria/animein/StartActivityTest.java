package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("animein.setup_url");
    }

    @Test
    public void startOpensMainActivityOnce() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error\":false,\"message\":\"ok\",\"data\":{}}"));
        server.start();
        System.setProperty("animein.setup_url", server.url("/data/setup/data").toString());

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadow.getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/data/setup/data", server.takeRequest().getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.contentMain));
    }
}
