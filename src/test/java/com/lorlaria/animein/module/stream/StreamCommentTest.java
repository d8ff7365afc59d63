/*
 * Robolectric tests for the comment panel under the stream player and the extra panel that shows
 * replies, episodes or a large cover, all served by a StubBackend. Before each test a user with id
 * 7 is stored as logged in. open starts the stub with an episode that has no servers plus the
 * comment route, launches StreamActivity and waits for the first page of comments. The static
 * helpers lay out a row, type into and send the latest editor dialog, and pick a popup menu item.
 * Tests then drive taps and check both the lists and the requests the stub recorded.
 */
package com.lorlaria.animein.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The comment panel under the stream player (CommentFragment) and a comment's replies. */
@RunWith(RobolectricTestRunner.class)
public class StreamCommentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private StreamActivity a;
    private ActivityController<StreamActivity> controller;

    @Before
    public void logIn() {
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * Builds one comment object; user_name is "u" + user, and replay is the comment's reply count
     * that the reply button shows.
     */
    static String comment(String id, String user, String text, String like, String replay) {
        return "{\"id\": \"" + id + "\", \"user_id\": \"" + user + "\", \"user_name\": \"u" + user + "\", \"text\": \"" + text
                + "\", \"time\": \"1 jam\", \"like\": \"" + like + "\", \"is_like\": \"0\", \"replay\": \"" + replay + "\"}";
    }

    /** Opens the episode (no server) and waits for its first comment page. */
    private void open(String comments, String... more) throws Exception {
        // Only more[0] is used, so callers put all their extra routes in that one string. Where
        // comments is a JSON array, these tests rely on its elements answering successive comment
        // requests in turn.
        backend = StubBackend.start("{\"GET 3/2/episode/streamnew/11\": {\"episode\": " + StreamActivityTest.EP1 + ", \"server\": []},"
                + " \"GET 3/2/comment/data\": " + comments + (more.length > 0 ? ", " + more[0] : "") + "}");
        backend.useForApp(ctx);
        Intent i = new Intent(ctx, StreamActivity.class).putExtra("id", "11").putExtra("index", "1").putExtra("title", "Episode 1")
                .putExtra("image", "x.jpg").putExtra("view", "5").putExtra("key_time", "1 Jan").putExtra("id_movie", "3")
                .putExtra("movie_title", "Movie A");
        controller = Robolectric.buildActivity(StreamActivity.class, i).setup();
        a = controller.get();
        // Waiting for a non-empty adapter means the first comment answer must hold at least one
        // comment.
        StubBackend.await(() -> list().getAdapter() != null && list().getAdapter().getItemCount() > 0);
    }

    private View panel() {
        return a.getCommentFragment().requireView();
    }

    private RecyclerView list() {
        // Returns null while the fragment has no view, rather than throwing from requireView.
        return a.getCommentFragment().getView() == null ? null : panel().findViewById(R.id.listItem);
    }

    /** Row pos of rv, laid out. */
    public static View row(RecyclerView rv, int pos) {
        // RecyclerView binds rows only during layout, which Robolectric does not run by itself, so
        // each poll measures and lays out at 1080x1600 until row pos has a view holder.
        StubBackend.await(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1600);
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types text into the comment editor that is open and sends it. */
    public static void send(String text) {
        // Takes the most recently shown dialog, so it must follow the click that opened the
        // editor; idling the main looper afterwards lets the send handler run.
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.edComment)).setText(text);
        editor.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses item (1 edit, 2 delete, 3 report) in the menu of row. */
    public static void menu(View row, int item) {
        row.findViewById(R.id.btnMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item found by its id, rather than tapping a
        // shown menu row.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void listsBestFirstThenNewest() throws Exception {
        open("[{\"count\": \"2\", \"comment\": [" + comment("1", "8", "Bagus", "4", "0") + "]},"
                + " {\"count\": \"2\", \"comment\": [" + comment("2", "9", "Baru", "0", "0") + "]}]");
        // The first page is asked for with sort "top" and page "0" for the episode's id.
        StubBackend.Req top = backend.last("3/2/comment/data");
        assertEquals("11", top.query.get("id_episode"));
        assertEquals("top", top.query.get("sort"));
        assertEquals("0", top.query.get("page"));
        // The header count comes from the answer's "count" field.
        assertEquals("KOMENTAR (2)", text(panel(), R.id.labelCount));
        assertEquals("Bagus", text(row(list(), 0), R.id.labelText));

        // The sort button switches to newest and reloads from page 0, replacing the list, so only
        // the one newest comment remains.
        panel().findViewById(R.id.btnSort).performClick();
        StubBackend.await(() -> "new".equals(backend.last("3/2/comment/data").query.get("sort")) && text(row(list(), 0), R.id.labelText).equals("Baru"));
        assertEquals("Terbaru", text(panel(), R.id.btnSort));
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void postingRefusesAnEmptyCommentAndSendsAWrittenOne() throws Exception {
        open("{\"count\": \"1\", \"comment\": [" + comment("1", "8", "Bagus", "4", "0") + "]}", "\"POST 3/2/comment/do\": {}");
        panel().findViewById(R.id.btnComment).performClick();
        // A whitespace-only text is refused with a toast and no post is sent.
        send("   ");
        assertEquals("Komentar tidak boleh kosong", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("3/2/comment/do"));

        panel().findViewById(R.id.btnComment).performClick();
        send("Mantap");
        // After a successful post the list reloads sorted by newest.
        StubBackend.await(() -> backend.last("3/2/comment/do") != null && "new".equals(backend.last("3/2/comment/data").query.get("sort")));
        StubBackend.Req post = backend.last("3/2/comment/do");
        assertEquals("Mantap", post.fields.get("text"));
        assertEquals("11", post.fields.get("id_episode"));
        assertEquals("7", post.fields.get("id_user"));
    }

    @Test
    public void likeReportOthersEditAndDeleteOwn() throws Exception {
        open("{\"count\": \"2\", \"comment\": [" + comment("1", "7", "Punyaku", "0", "0") + ", " + comment("2", "8", "Punya dia", "4", "0") + "]}",
                "\"POST 3/2/comment/action\": {}, \"POST 3/2/comment/report\": {}, \"POST 3/2/comment/edit_do\": {}, \"POST 3/2/comment/delete\": {}");
        // Row 1 belongs to user 8, not the logged-in user 7, so it gets like and report; row 0 is
        // the user's own.
        View other = row(list(), 1);
        other.findViewById(R.id.btnLike).performClick();
        // The like count goes from 4 to 5 on the row at once, before the action request has been
        // seen by the stub.
        assertEquals("5", text(other, R.id.labelLike));
        StubBackend.await(() -> backend.last("3/2/comment/action") != null);
        assertEquals("2", backend.last("3/2/comment/action").fields.get("id_comment"));
        assertEquals("Y", backend.last("3/2/comment/action").fields.get("action"));

        other.findViewById(R.id.btnMenu).performClick();
        // Another user's comment gets a menu with one item, report.
        assertEquals(1, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        menu(other, 3);
        StubBackend.await(() -> backend.last("3/2/comment/report") != null);
        assertEquals("2", backend.last("3/2/comment/report").fields.get("id_comment"));

        // The editor opens filled with the comment's current text.
        menu(row(list(), 0), 1);
        assertEquals("Punyaku", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edComment)).getText().toString());
        send("Punyaku, diubah");
        StubBackend.await(() -> text(row(list(), 0), R.id.labelText).equals("Punyaku, diubah"));
        assertEquals("1", backend.last("3/2/comment/edit_do").fields.get("id_comment"));
        assertEquals("Punyaku, diubah", backend.last("3/2/comment/edit_do").fields.get("text"));

        // Deleting removes the row and lowers the header count from 2 to 1.
        menu(row(list(), 0), 2);
        StubBackend.await(() -> list().getAdapter().getItemCount() == 1);
        assertEquals("1", backend.last("3/2/comment/delete").fields.get("id_comment"));
        assertEquals("KOMENTAR (1)", text(panel(), R.id.labelCount));
        assertEquals("Punya dia", text(row(list(), 0), R.id.labelText));
    }

    @Test
    public void repliesOpenInTheExtraPanelAndANewOneCountsOnTheComment() throws Exception {
        // The reply route answers first with one reply, then with two after a reply is posted.
        open("{\"count\": \"1\", \"comment\": [" + comment("1", "8", "Bagus", "4", "1") + "]}",
                "\"GET data/comment_replay/data\": [{\"replay\": [" + comment("21", "9", "Setuju", "0", "0") + "]},"
                + " {\"replay\": [" + comment("21", "9", "Setuju", "0", "0") + ", " + comment("22", "7", "Aku juga", "0", "0") + "]}],"
                + " \"POST data/comment_replay/do\": {}");
        // The reply button opens the replies in contentStreamExtra, headed by the parent comment.
        row(list(), 0).findViewById(R.id.btnReplay).performClick();
        StubBackend.await(() -> a.findViewById(R.id.contentStreamExtra).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.contentStreamExtra).findViewById(R.id.listItem) != null
                && ((RecyclerView) a.findViewById(R.id.contentStreamExtra).findViewById(R.id.listItem)).getAdapter().getItemCount() == 1);
        View extra = a.findViewById(R.id.contentStreamExtra);
        assertEquals("Bagus", text(extra, R.id.labelText));
        assertEquals("1", backend.last("data/comment_replay/data").query.get("id_comment"));

        extra.findViewById(R.id.btnReply).performClick();
        send("Aku juga");
        RecyclerView replies = extra.findViewById(R.id.listItem);
        // After posting, the replies are loaded again and the second answer brings the count to 2.
        StubBackend.await(() -> replies.getAdapter().getItemCount() == 2);
        StubBackend.Req reply = backend.last("data/comment_replay/do");
        assertEquals("Aku juga", reply.fields.get("text"));
        assertEquals("1", reply.fields.get("id_comment"));
        assertEquals("11", reply.fields.get("id_episode"));

        // Going back shows the comment panel again, and the parent row's reply button now counts
        // 2.
        extra.findViewById(R.id.btnBack).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.contentStreamComment).getVisibility());
        assertEquals("Balas (2)", text(row(list(), 0), R.id.btnReplay));
    }

    @Test
    public void headerOpensTheMovieEpisodesToPlayOneAndItsCoverLarge() throws Exception {
        String ep2 = "{\"id\": \"12\", \"index\": \"2\", \"title\": \"Episode 2\", \"views\": \"3\", \"key_time\": \"8 Jan\", \"id_movie\": \"3\"}";
        // The comment answer also carries a cover; the movie's episode list and episode 2's stream
        // are added as routes.
        open("{\"count\": \"1\", \"comment\": [" + comment("1", "8", "Bagus", "4", "0") + "], \"cover\": [{\"id\": \"5\", \"image\": \"{{BASE}}c.jpg\"}]}",
                "\"GET 3/2/movie/episode/3\": {\"episode\": [" + StreamActivityTest.EP1 + ", " + ep2 + "]}, "
                + StreamActivityTest.stream("12", ep2, "null", StreamActivityTest.server("2", "480p", "{{BASE}}v/2.mp4", "direct")));
        View extra = a.findViewById(R.id.contentStreamExtra);
        // The more button opens the movie's episodes in the extra panel as a ListView and hides
        // the comment panel.
        panel().findViewById(R.id.btnMore).performClick();
        StubBackend.await(() -> extra.findViewById(R.id.listItem) != null && ((ListView) extra.findViewById(R.id.listItem)).getCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.contentStreamComment).getVisibility());
        // Back closes the extra panel first and restores the comment panel.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.contentStreamComment).getVisibility());
        assertEquals(View.GONE, extra.getVisibility());

        panel().findViewById(R.id.btnMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StubBackend.await(() -> ((ListView) extra.findViewById(R.id.listItem)).getCount() == 2);
        ListView episodes = extra.findViewById(R.id.listItem);
        // Each list item is an episode title.
        assertEquals("Episode 2", episodes.getItemAtPosition(1));
        // Picking an episode plays it in place and returns to the comment panel.
        shadowOf(episodes).performItemClick(1);
        StubBackend.await(() -> a.url != null && a.url.endsWith("2.mp4"));
        assertEquals("Episode 2", ((TextView) a.findViewById(R.id.labelEpisode)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.contentStreamComment).getVisibility());

        // When the answer has a cover, the cover image is shown instead of the poster; tapping it
        // opens the large view under a "COVER" header.
        StubBackend.await(() -> panel().findViewById(R.id.imageCover).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, panel().findViewById(R.id.imagePoster).getVisibility());
        panel().findViewById(R.id.imageCover).performClick();
        StubBackend.await(() -> extra.findViewById(R.id.imageView) != null);
        assertEquals("COVER", text(extra, R.id.labelHeader));
        assertEquals(View.VISIBLE, extra.getVisibility());
    }

    @Test
    public void aNextPageStillLoadingIsDroppedWhenTheSortChanges() throws Exception {
        StringBuilder page = new StringBuilder();
        // Thirty comments make a full page, while count "40" says more remain, so scrolling to the
        // end asks for page 1.
        for (int n = 1; n <= 30; n++) page.append(n > 1 ? ", " : "").append(comment(String.valueOf(n), "8", "Isi " + n, "0", "0"));
        String newest = "{\"count\": \"2\", \"comment\": [" + comment("41", "9", "Baru", "0", "0") + ", "
                + comment("42", "9", "Lebih baru", "0", "0") + "]}";
        // Whichever of the two later requests comes first, both are given the same answer.
        open("[{\"count\": \"40\", \"comment\": [" + page + "]}, " + newest + ", " + newest + "]");
        // Lays out the list once so the scroll below has rows to move.
        row(list(), 0);
        // Reaching the end of a full page asks for the next one; the sort changes before it arrives.
        list().scrollBy(0, 100000);
        panel().findViewById(R.id.btnSort).performClick();
        // Three comment requests are expected: top page 0, top page 1 and new page 0.
        StubBackend.await(() -> backend.requests().stream().filter(r -> r.path.equals("3/2/comment/data")).count() == 3);
        assertTrue(backend.requests().stream().anyMatch(r -> "1".equals(r.query.get("page")) && "top".equals(r.query.get("sort"))));
        // Waits until the newest answer has replaced the 30 rows.
        StubBackend.await(() -> list().getAdapter().getItemCount() != 30);
        // Thirty short sleeps with looper idles give the late page-1 answer time to arrive; the
        // list must still hold only the two newest comments afterwards.
        for (int n = 0; n < 30; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Baru", text(row(list(), 0), R.id.labelText));
    }

    @Test
    public void theRepliesPanelOutlivesTheScreenBeingRecreated() throws Exception {
        // A single object here, not an array, so every replies request gets the same answer.
        open("{\"count\": \"1\", \"comment\": [" + comment("1", "8", "Bagus", "4", "1") + "]}",
                "\"GET data/comment_replay/data\": {\"replay\": [" + comment("21", "9", "Setuju", "0", "0") + "]}");
        row(list(), 0).findViewById(R.id.btnReplay).performClick();
        StubBackend.await(() -> backend.last("data/comment_replay/data") != null);

        // recreate destroys and rebuilds the activity; the replies fragment in contentStreamExtra
        // must come back through the fragment manager, still showing the parent comment and its
        // author.
        controller.recreate();
        a = controller.get();
        StubBackend.await(() -> a.getSupportFragmentManager().findFragmentById(R.id.contentStreamExtra) != null
                && a.getSupportFragmentManager().findFragmentById(R.id.contentStreamExtra).getView() != null);
        View extra = a.getSupportFragmentManager().findFragmentById(R.id.contentStreamExtra).requireView();
        assertEquals("Bagus", text(extra, R.id.labelText));
        assertEquals("u8", text(extra, R.id.labelUsername));
    }
}
