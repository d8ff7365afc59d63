/*
 * Exercises two profile screens under Robolectric with a StubBackend: the notification list with
 * one claimable bonus, and the user's own gallery. The notification test claims a single bonus
 * through a confirm dialog and waits for the row's label to change. It then taps claim-all and
 * waits for the list to be loaded again. The row helper forces a layout pass on each call so that
 * view holders can be found. The gallery test checks that the request names the saved user and
 * that the adapter renders the entry's name.
 */
package com.lorlaria.animein.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    private static View row(RecyclerView rv, int pos) {
        // Measuring and laying out at an exact 1000 by 1500 size lets the RecyclerView create its
        // holders. Calling this before each lookup also picks up a row that was rebound after a
        // claim.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1500);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void listsNotificationsClaimsOneAndAll() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        String list = "{\"notification\": [{\"id\": \"n1\", \"code\": \"info\", \"date\": \"kemarin\", \"message\": \"Hadiah\","
                + " \"flag_claim\": \"0\", \"data_bonus\": [{\"id\": \"b\", \"type\": \"COIN\", \"bonus\": \"50\"}]}]}";
        backend = StubBackend.start("{\"GET data/user/notification/list\": " + list + ", \"POST data/user/notification/claim\": {},"
                + " \"POST data/user/notification/claim_all\": {}}");
        backend.useForApp(app);
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.listItem);
        StubBackend.await(() -> rv.getAdapter().getItemCount() == 1);
        // A bonus entry with bonus 50 and type COIN is shown as "50 COIN" followed by a newline.
        assertEquals("50 COIN\n", ((TextView) row(rv, 0).findViewById(R.id.labelBonusDetail)).getText().toString());

        row(rv, 0).findViewById(R.id.btnClaimBonus).performClick();
        // The claim goes through a confirm dialog, and the latest dialog's Yes button sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        StubBackend.await(() -> "Bonus (Claimed)".contentEquals(((TextView) row(rv, 0).findViewById(R.id.labelBonus)).getText()));
        // The claim request posts the notification's id, n1, as id_notification.
        assertEquals("n1", backend.last("data/user/notification/claim").fields.get("id_notification"));

        a.findViewById(R.id.btnClaimAll).performClick();
        // The claim-all post must be followed by a second load of the list, so the wait counts two
        // list requests.
        StubBackend.await(() -> backend.last("data/user/notification/claim_all") != null
                && backend.requests().stream().filter(r -> r.path.equals("data/user/notification/list")).count() == 2);
    }

    @Test
    public void galleryScreenListsTheOwnGallery() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        backend = StubBackend.start("{\"GET 3/2/profile/gallery\": {\"gallery\": [{\"id\": \"g\", \"movie\": \"Naruto\", \"days\": \"2 hari\"}]}}");
        backend.useForApp(app);
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        StubBackend.await(() -> a.findViewById(R.id.listItem) != null && ((ListView) a.findViewById(R.id.listItem)).getCount() == 1);
        // The gallery request asks for the saved user id, 7, as id_other.
        assertEquals("7", backend.last("3/2/profile/gallery").query.get("id_other"));
        ListView lv = a.findViewById(R.id.listItem);
        // getView with a null convert view builds a fresh row, used here only to read its
        // labelName text.
        assertNotNull(lv.getAdapter().getView(0, null, lv).findViewById(R.id.labelName));
        assertEquals("Naruto", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.labelName)).getText().toString());
    }
}
