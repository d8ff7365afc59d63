/*
 * Runs the admin review screens against a stub backend. Each test starts the stub with a JSON map
 * of "METHOD path" to replies, builds the screen and waits for its list. It then reads the rows,
 * clicks accept or reject, and checks the form fields sent and the toast shown. The helpers share
 * the `backend` and `list` fields, so `open` must run before `row`, `text` or `act`. Every test
 * must leave a backend in the field for `tearDown` to close.
 */
package com.lorlaria.animein.module.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.admin.support.AdminReviewActivity;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The review and report screens that the profile tab's admin menus open (ProfileFragment's extras). */
@RunWith(RobolectricTestRunner.class)
public class AdminReviewTest {

    /**
     * The application context is shared by the stub, the session and the intents, so all of them
     * act on the same app.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * This is assigned by `open`, or directly in the last two tests, and is closed after each
     * test.
     */
    private StubBackend backend;
    private RecyclerView list;

    /**
     * Runs before every test, ahead of any screen being built.
     */
    @Before
    public void login() {
        AdminKit.loginAsAdmin(ctx);
    }

    @After
    public void tearDown() throws Exception {
        // Closes whatever backend is in the field, which is why the report-loop test starts an
        // empty one at its end.
        backend.close();
        // Clears the property so the next test does not inherit the URL of a stub that is now
        // closed.
        System.clearProperty("animein.episode_cover_api");
    }

    /** Opens the screen, waits for its list and lays it out. */
    private void open(Class<? extends Activity> screen, String type, String listPath, String json) throws Exception {
        backend = StubBackend.start(json);
        backend.useForApp(ctx);
        // The property is set before the activity is built, so anything that reads it during setup
        // already sees the stub's URL.
        System.setProperty("animein.episode_cover_api", backend.baseUrl());
        Intent intent = new Intent(ctx, screen);
        // Only the gallery test passes a type, and it later checks that the value arrives as the
        // list request's `type` query.
        if (type != null) intent.putExtra("type", type);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        list = a.findViewById(R.id.listItem);
        // Waits for both the list request and at least one adapter item, so the rows exist before
        // they are measured.
        StubBackend.await(() -> backend.last(listPath) != null && list.getAdapter().getItemCount() > 0);
        // The exact 1080x4000 measure and layout make the RecyclerView bind view holders, and 4000
        // px is tall enough for every row in these lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private AdminReviewActivity.Row row(int i) {
        // This returns null for a position that is not laid out; the cast relies on each screen
        // binding `AdminReviewActivity.Row` holders.
        return (AdminReviewActivity.Row) list.findViewHolderForAdapterPosition(i);
    }

    private String text(int i) {
        // Joins the two labels with " | ", as in "One Piece | 2 hari".
        return row(i).labelTitle.getText() + " | " + row(i).labelDesc.getText();
    }

    /** Clicks a row's button and waits until the server answered and the row left the list. */
    private StubBackend.Req act(int i, boolean ok, String path, String toast) {
        // The count is taken before the click so the wait can demand exactly one fewer row.
        int before = list.getAdapter().getItemCount();
        (ok ? row(i).btnOk : row(i).btnNo).performClick();
        // The acted-on row leaves the list, so the rows after it shift up by one and a second
        // `act(0, ...)` reaches the next row.
        StubBackend.await(() -> backend.last(path) != null && list.getAdapter().getItemCount() == before - 1);
        // The toast must equal the message in the stub's reply for that path.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return backend.last(path);
    }

    @Test
    public void infoChangesListWithMaskedDatesAndAreApprovedOrRejected() throws Exception {
        open(AdminValidInfoActivity.class, null, "data/admin/movie_request", "{\"GET data/admin/movie_request\": {\"list\": ["
                + "{\"id\": \"11\", \"title\": \"Naruto\", \"type\": \"aired_start\", \"value_old\": \"2005-00-00\","
                + " \"value\": \"2005-04-10\", \"time_request\": \"1 jam\"},"
                + "{\"id\": \"12\", \"title\": \"Bleach\", \"type\": \"genre\", \"value_old\": \"Action\", \"value\": \"Drama\"}]},"
                + " \"POST data/admin/movie_request/save\": {\"message\": \"Diterima\"},"
                + " \"POST data/admin/movie_request/reject\": {\"message\": \"Ditolak\"}}");
        // A zero month and day ("2005-00-00") show as "2005-??-??", and `time_request` closes the
        // description.
        assertEquals("Naruto | aired_start:\n2005-??-??\n→ 2005-04-10\n1 jam", text(0));
        // The type "genre" is shown as "kategori", and the missing `time_request` leaves only the
        // trailing newline.
        assertEquals("Bleach | kategori:\nAction\n→ Drama\n", text(1));
        assertEquals("Terima", row(0).btnOk.getText().toString());

        // Accepting id 11 removes it, so index 0 now holds id 12 for the rejection on the next
        // line.
        assertEquals("11", act(0, true, "data/admin/movie_request/save", "Diterima").fields.get("id"));
        assertEquals("12", act(0, false, "data/admin/movie_request/reject", "Ditolak").fields.get("id"));
    }

    @Test
    public void episodeCoversShowOldAndNewAndAreApprovedOrRejected() throws Exception {
        open(AdminValidEpisodeActivity.class, null, "data/admin/episode_request", "{\"GET data/admin/episode_request\": {\"list\": ["
                + "{\"id\": \"5\", \"movie_title\": \"Naruto\", \"episode_index\": \"3\", \"episode_title\": \"Ujian\","
                + " \"time\": \"2 jam\", \"episode_cover_old\": \"a.png\", \"episode_cover_new\": \"b.png\"},"
                + "{\"id\": \"6\", \"movie_title\": \"Bleach\", \"episode_index\": \"1\"}]},"
                + " \"POST data/admin/episode_request/save\": {\"message\": \"Cover diganti\"},"
                + " \"POST data/admin/episode_request/reject\": {\"message\": \"Ditolak\"}}");
        // The title joins `movie_title` with "Episode" and `episode_index`; the description holds
        // `episode_title` and `time`.
        assertEquals("Naruto - Episode 3 | Ujian\n2 jam", text(0));
        assertEquals(View.VISIBLE, row(0).imageView2.getVisibility());

        // Rejecting row 1 first leaves id 5 at index 0 for the accept.
        assertEquals("6", act(1, false, "data/admin/episode_request/reject", "Ditolak").fields.get("id"));
        assertEquals("5", act(0, true, "data/admin/episode_request/save", "Cover diganti").fields.get("id"));
    }

    @Test
    public void coverAndPosterUploadsAreReviewedByType() throws Exception {
        String json = "{\"GET 3/2/admin/gallery/data\": {\"list\": [{\"id\": \"9\", \"movie\": \"One Piece\", \"days\": \"2 hari\"},"
                + " {\"id\": \"10\", \"movie\": \"Naruto\", \"days\": \"1 hari\"}]},"
                + " \"POST 3/2/admin/gallery/active\": {\"message\": \"Aktif\"},"
                + " \"POST 3/2/admin/gallery/reject\": {\"message\": \"Ditolak\"}}";
        // Both gallery types are served the same JSON, and only the `type` extra differs.
        open(GalleryActivity.class, "Cover", "3/2/admin/gallery/data", json);
        assertEquals("Cover", backend.last("3/2/admin/gallery/data").query.get("type"));
        assertEquals("One Piece | 2 hari", text(0));
        assertEquals("9", act(0, true, "3/2/admin/gallery/active", "Aktif").fields.get("id"));
        // The first stub is closed here because the next `open` overwrites the field.
        backend.close();

        open(GalleryActivity.class, "Poster", "3/2/admin/gallery/data", json);
        assertEquals("Poster", backend.last("3/2/admin/gallery/data").query.get("type"));
        // The new screen loads both rows again, so index 1 is id 10.
        assertEquals("10", act(1, false, "3/2/admin/gallery/reject", "Ditolak").fields.get("id"));
    }

    @Test
    public void bannedUsersListAndAreUnbanned() throws Exception {
        open(AdminBannedActivity.class, null, "data/admin/banned/list", "{\"GET data/admin/banned/list\": {\"list\": ["
                + "{\"id\": \"3\", \"username\": \"budi\", \"type\": \"chat\", \"admin\": \"rina\", \"duration\": \"7 hari\","
                + " \"key_time\": \"2024-01-02\", \"status\": \"aktif\"}]},"
                + " \"POST data/admin/banned/cancel\": {\"message\": \"Banned dibuka\"}}");
        // The description is built as type · duration · key_time, then "oleh" admin · status.
        assertEquals("budi | chat · 7 hari · 2024-01-02\noleh rina · aktif", text(0));
        // This screen has no reject button, so unbanning goes through `btnOk`.
        assertEquals(View.GONE, row(0).btnNo.getVisibility());
        assertEquals("3", act(0, true, "data/admin/banned/cancel", "Banned dibuka").fields.get("id"));
    }

    /** Chat, comment and discussion reports: the same rows, kept or deleted through their own calls. */
    @Test
    public void reportedChatsCommentsAndDiscussionsAreKeptOrDeleted() throws Exception {
        // Each entry holds a label, the list path, the keep (save) path and the delete (reject)
        // path.
        String[][] screens = {{"chat", "data/admin/chat/report", "data/admin/chat/save", "data/admin/chat/reject"},
                {"comment", "data/admin/comment/report", "data/admin/comment/save", "data/admin/comment/reject"},
                {"discussion", "data/admin/movie_discussion/report", "data/admin/movie_discussion/save", "data/admin/movie_discussion/reject"}};
        Class<?>[] classes = {ChatActivity.class, CommentActivity.class, DiscussionActivity.class};
        for (int s = 0; s < 3; s++) {
            String[] p = screens[s];
            // `asSubclass` is needed because the array is typed `Class<?>`; the first row's
            // `image_url` is the string "null", and the second row has none.
            open(classes[s].asSubclass(Activity.class), null, p[1], "{\"GET " + p[1] + "\": {\"list\": ["
                    + "{\"id\": \"1\", \"text\": \"kasar\", \"time\": \"1 jam\", \"report\": \"4\", \"image_url\": \"null\"},"
                    + " {\"id\": \"2\", \"text\": \"spoiler\", \"time\": \"2 jam\", \"report\": \"2\"}]},"
                    + " \"POST " + p[2] + "\": {\"message\": \"Dibiarkan\"}, \"POST " + p[3] + "\": {\"message\": \"Dihapus\"}}");
            // Only the start is compared, with the screen's label as the failure message.
            assertTrue(p[0], text(0).startsWith("kasar | 1 jam · 4 laporan"));
            assertEquals(View.GONE, row(0).imageView.getVisibility());
            // Deleting id 1 with `btnNo` posts to the reject path, and keeping the remaining id 2
            // with `btnOk` posts to the save path.
            assertEquals("1", act(0, false, p[3], "Dihapus").fields.get("id"));
            assertEquals("2", act(0, true, p[2], "Dibiarkan").fields.get("id"));
            // Closed on each pass because the next `open` replaces it.
            backend.close();
        }
        // An empty stub, so `tearDown` has a backend to close.
        backend = StubBackend.start("{}");
    }

    @Test
    public void aFailedListShowsTheServerMessage() throws Exception {
        // The list call answers with an error flag and a message; the property is not set in this
        // test.
        backend = StubBackend.start("{\"GET data/admin/chat/report\": {\"error\": true, \"message\": \"Bukan admin\"}}");
        backend.useForApp(ctx);
        Activity a = Robolectric.buildActivity(ChatActivity.class).setup().get();
        android.widget.TextView label = a.findViewById(R.id.labelInternet);
        StubBackend.await(() -> label.getVisibility() == View.VISIBLE);
        assertEquals("Bukan admin", label.getText().toString());
        // On a failed list no row is bound at position 0.
        assertNull(((RecyclerView) a.findViewById(R.id.listItem)).findViewHolderForAdapterPosition(0));
    }
}
