/*
 * Tests the profile screen of another user, opened by an intent with id_user and username extras,
 * against a StubBackend whose profile answer is built from the OTHER template. Each test starts
 * the backend, builds the activity and waits for either the tabs or the notice label. It then
 * checks one feature: header counts and tabs, like and unlike, reporting, the missing report
 * button on the own profile, the medal dialog, or the lopers dialog. The tests that expect a view
 * request save a USER_ID before opening, and the one that saves none expects no view request.
 */
package com.lorlaria.animein.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.profile.modal.LoveModal;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * The profile answer as a key and value pair. Each test swaps the REPORT placeholder for true
     * or false, and count_movie and count_fyp are 0.
     */
    private static final String OTHER = "\"GET 3/2/profile/other\": {\"user\": {\"likes\": \"3\", \"views\": \"12\", \"contribs\": \"2\","
            + " \"date_join\": \"Jan 2024\"}, \"pokemon_active\": {\"no\": \"025\"}, \"medal\": [{\"id\": \"1\", \"name\": \"M1\","
            + " \"image\": \"\"}], \"like\": false, \"report\": REPORT, \"count_waifu\": 1, \"count_movie\": 0, \"count_gallery\": 2,"
            + " \"count_fyp\": 0}";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    private ProfileActivity open(String idUser, String json) throws Exception {
        backend = StubBackend.start(json);
        backend.useForApp(app);
        // The username extra is what the header shows, since the profile answer has no username
        // field.
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("id_user", idUser).putExtra("username", "budi");
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Polling ends when the tabs are built or when the notice label is shown, so a load that
        // ends in a notice does not stall the wait.
        StubBackend.await(() -> ((TabLayout) a.findViewById(R.id.tabLayout)).getTabCount() > 0
                || a.findViewById(R.id.labelInternet).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String text(ProfileActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The modals put their list under the same listItem id, so each call reads it from the newest
     * dialog.
     */
    private static RecyclerView dialogList() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.findViewById(R.id.listItem);
    }

    @Test
    public void showsTheProfileWithTabsThatHaveEntries() throws Exception {
        // Among the tab lists, only the waifu route is stubbed.
        ProfileActivity a = open("5", "{" + OTHER.replace("REPORT", "false") + ", \"GET data/profile/waifu\": {\"waifu\": [{\"id\": \"1\", \"name\": \"Rin\"}]}}");
        assertEquals("budi", text(a, R.id.labelUsername));
        // Views 12 and likes 3 come from the profile answer, with a word appended to each.
        assertEquals("12 intip", text(a, R.id.labelViews));
        assertEquals("3 lope", text(a, R.id.labelLikes));
        assertEquals("5", backend.last("3/2/profile/other").query.get("id_other"));
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        // With count_movie and count_fyp at 0, exactly three tabs are expected, in the order
        // WAIFU, POKEMON, GALLERY.
        assertEquals(3, tabs.getTabCount());
        assertEquals("WAIFU", tabs.getTabAt(0).getText());
        assertEquals("POKEMON", tabs.getTabAt(1).getText());
        assertEquals("GALLERY", tabs.getTabAt(2).getText());
        StubBackend.await(() -> backend.last("data/profile/waifu") != null);
        // This test saved no USER_ID, and it expects no view request.
        assertNull(backend.last("3/2/user/profile/view"));
    }

    @Test
    public void likeAndUnlikeCountOnceViewedByAUser() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        ProfileActivity a = open("5", "{" + OTHER.replace("REPORT", "false")
                + ", \"POST 3/2/user/profile/like\": {}, \"POST 3/2/user/profile/view\": {}}");
        // With a user saved, opening the profile posts a view whose id_user_view is the shown
        // user, 5.
        StubBackend.await(() -> backend.last("3/2/user/profile/view") != null);
        assertEquals("5", backend.last("3/2/user/profile/view").fields.get("id_user_view"));

        a.findViewById(R.id.btnLike).performClick();
        StubBackend.await(() -> backend.last("3/2/user/profile/like") != null);
        // The first tap posts action 1, and the likes label goes from 3 to "4 lopers".
        assertEquals("1", backend.last("3/2/user/profile/like").fields.get("action"));
        assertEquals("4 lopers", text(a, R.id.labelLikes));
        a.findViewById(R.id.btnLike).performClick();
        // The second tap posts action -1. Polling on the action value waits for the newest like
        // request rather than the first, and the count then returns to 3.
        StubBackend.await(() -> "-1".equals(backend.last("3/2/user/profile/like").fields.get("action")));
        assertEquals("3 lopers", text(a, R.id.labelLikes));
    }

    @Test
    public void reportHidesTheButtonAndReloadsAsReported() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        // OTHER.split(": ", 2)[1] keeps only the value after the key, so two profile answers can
        // sit in one array. The first is unreported, and the second is reported for the reload
        // that follows the report.
        ProfileActivity a = open("5", "{\"GET 3/2/profile/other\": [" + OTHER.split(": ", 2)[1].replace("REPORT", "false") + ", "
                + OTHER.split(": ", 2)[1].replace("REPORT", "true") + "], \"POST data/user/report/do\": {}, \"POST 3/2/user/profile/view\": {}}");
        a.findViewById(R.id.btnReport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The notice label starting with the thank-you text marks the reload with the reported
        // answer.
        StubBackend.await(() -> text(a, R.id.labelInternet).startsWith("Terima kasih"));
        assertEquals("5", backend.last("data/user/report/do").fields.get("id_user_report"));
        // Once the profile is reported, the like button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btnLike).getVisibility());
    }

    @Test
    public void ownProfileHasNoReportButton() throws Exception {
        // The saved user equals the shown id, 5, so this is the user's own profile.
        SessionManager.saveUserFieldInt(app, "USER_ID", 5);
        ProfileActivity a = open("5", "{" + OTHER.replace("REPORT", "false") + ", \"POST 3/2/user/profile/view\": {}}");
        assertEquals(View.GONE, a.findViewById(R.id.btnReport).getVisibility());
    }

    @Test
    public void medalGridOpensTheMedalsWithProgress() throws Exception {
        ProfileActivity a = open("5", "{" + OTHER.replace("REPORT", "false") + ", \"GET 3/2/profile/medal\": {\"medal\": ["
                + "{\"id\": \"1\", \"name\": \"Rajin\", \"desc\": \"d\", \"active\": \"1\", \"progress\": \"100\"},"
                + "{\"id\": \"2\", \"name\": \"Kolektor\", \"desc\": \"d\", \"active\": \"0\", \"progress\": \"40\"}]}}");
        GridView grid = a.findViewById(R.id.listMedal);
        // A click on the grid with a null view opens the medal dialog, which loads the medal list
        // for id 5.
        grid.performItemClick(null, 0, 0);
        StubBackend.await(() -> dialogList().getAdapter().getItemCount() == 2);
        assertEquals("5", backend.last("3/2/profile/medal").query.get("id_other"));
        StubBackend.await(() -> dialogList().findViewHolderForAdapterPosition(1) != null);
        RecyclerView rv = dialogList();
        assertEquals("Rajin", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.labelName)).getText().toString());
        // The active medal shows its name, while the inactive one is shown as ???.
        assertEquals("???", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.labelName)).getText().toString());
    }

    @Test
    public void lopersListShowsAUserWithoutRankAndOpensAProfile() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        ProfileActivity a = open("5", "{" + OTHER.replace("REPORT", "false") + ", \"POST 3/2/user/profile/view\": {},"
                + " \"GET 3/2/user/love/lopers\": {\"user\": [{\"id_user\": \"9\", \"username\": \"sari\", \"rank\": \"1\"},"
                + " {\"id_user\": \"10\", \"username\": \"tono\"}]}}");
        // The modal is built directly, with the activity as both context and callback, for the
        // lopers list.
        new LoveModal(a, "lopers", a).show();
        StubBackend.await(() -> dialogList().findViewHolderForAdapterPosition(1) != null);
        // The message label stays hidden when the list has entries.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.labelMessage).getVisibility());
        View unranked = dialogList().findViewHolderForAdapterPosition(1).itemView;
        assertEquals("tono", ((TextView) unranked.findViewById(R.id.labelName)).getText().toString());
        // The second user has no rank field, so that row's rank icon is hidden.
        assertEquals(View.GONE, unranked.findViewById(R.id.iconRank).getVisibility());
        dialogList().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // Tapping a row opens another ProfileActivity, with that user's id and username as extras.
        assertEquals("9", next.getStringExtra("id_user"));
        assertEquals("sari", next.getStringExtra("username"));
    }
}
