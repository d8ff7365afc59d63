/*
 * Checks that AdsBanner.getAds puts one view into a FrameLayout slot and leaves it visible when
 * the session has ADS_BANNER saved. It also checks that getAds hides the slot and leaves it empty
 * once PRO_ID is saved as well.
 */
package com.lorlaria.animein.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.lorlaria.animein.internet.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsBannerTest {

    @Test
    public void bannerFillsTheSlotOfAFreeUserAndHidesItForAProUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionManager.saveUserFieldBoolean(activity, "ADS_BANNER", true);

        FrameLayout free = new FrameLayout(activity);
        AdsBanner.getAds(activity, free);
        // Runs the main looper's queued work, so anything getAds posted there is done before the
        // slot is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, free.getVisibility());
        assertEquals(1, free.getChildCount());

        SessionManager.saveUserFieldBoolean(activity, "PRO_ID", true);
        FrameLayout pro = new FrameLayout(activity);
        // No looper idle follows this call, so getAds must hide the slot within the call itself.
        AdsBanner.getAds(activity, pro);
        assertEquals(View.GONE, pro.getVisibility());
        assertEquals(0, pro.getChildCount());
    }
}
