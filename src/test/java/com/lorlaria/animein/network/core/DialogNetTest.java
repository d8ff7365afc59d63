/*
 * Checks that DialogNet leaves the error text written by the NetCaller's handler in a dialog's
 * label once loading ends. A StubBackend answers the realtime rank POST with an error body, and
 * the test then expects the label shown and the progress bar hidden.
 */
package com.lorlaria.animein.network.core;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorlaria.animein.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DialogNetTest {

    /** The caller's NetCaller renders the error into the dialog; the end of the call leaves it there. */
    @Test
    public void aLocalErrorStaysInTheLabel() throws Exception {
        // The stub keys its answer by method and path, and answers with a body whose error flag is
        // true and whose message is the text the label must end up showing.
        try (StubBackend backend = StubBackend.start("{\"POST data/user/battle/realtime/rank\": {\"error\": true, \"message\": \"Koin tidak cukup\"}}")) {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            backend.useForApp(activity);
            Dialog dialog = new Dialog(activity);
            LinearLayout content = new LinearLayout(activity);
            TextView label = new TextView(activity);
            ProgressBar progress = new ProgressBar(activity);
            content.addView(label);
            content.addView(progress);
            dialog.setContentView(content);
            dialog.show();

            // The error handler writes into the same label and progress bar that
            // enqueueWithLocalError receives, so the assertions check that finishing the call does
            // not overwrite what the handler rendered.
            NetCaller net = new NetCaller(activity, activity, (c, e) -> DialogNet.renderErrorToViews(label, progress, e));
            DialogNet.enqueueWithLocalError(dialog, net, ApiHub.battle().userBattleRealtimeRank(new HashMap<>()), null, label, progress);
            // Waits until DialogNet no longer reports the dialog as loading; asserting earlier
            // could read the label while the call is still running.
            StubBackend.await(() -> !DialogNet.isLoading(dialog));

            assertEquals("Koin tidak cukup", label.getText().toString());
            assertEquals(View.VISIBLE, label.getVisibility());
            assertEquals(View.GONE, progress.getVisibility());
        }
    }
}
