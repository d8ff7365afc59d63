/*
 * Robolectric tests of FypActivity, the vertical clip pager, against a StubBackend that answers
 * "METHOD path" keys with JSON written with single quotes. open() sets the static first clip,
 * builds the intent the home strip would build, and starts the activity. Helpers find a page by
 * its ViewHolder's position and read the private URL of the VideoView by reflection, which shows
 * which page holds the single player and which link it plays. The tests cover server choice and
 * list paging with cursors, late server replies, likes, view counting, quality switching, the
 * interstitial counter, empty parameters, and the comment sheet. tearDown clears the static clip
 * and closes the backend.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lorlaria.animein.adapter.FypAdapter;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.module.stream.StreamCommentTest;
import com.lorlaria.animein.network.mapper.FypMapper;
import com.lorlaria.animein.stub.StubBackend;
import com.lorlaria.animein.support.dkplayer.widget.VerticalViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class FypActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend b;
    private FypActivity screen;

    @After
    public void tearDown() throws Exception {
        // firstFyp is static and outlives the activity, so it is cleared here to keep one test's
        // clip out of the next.
        FypActivity.firstFyp = null;
        b.close();
    }

    /**
     * Every apostrophe becomes a double quote, so the JSON in these tests can't hold a literal
     * apostrophe in its text.
     */
    static String q(String s) {
        return s.replace('\'', '"');
    }

    /**
     * Example: clip("1", "") gives id 1, caption "Cuplix 1", 4 likes, 1500 views and is_like 0. A
     * non-empty extra must start with a comma, because it is spliced in just before the closing
     * brace.
     */
    static String clip(String id, String extra) {
        return q("{'id':'" + id + "','caption':'Cuplix " + id + "','anime':'Anime " + id + "','episode':'3',"
                + "'username':'user" + id + "','count_likes':'4','count_views':'1500','is_like':'0'" + extra + "}");
    }

    /** Two servers per clip: 360p and 480p, at the stand-in's address. */
    static String servers(String id) {
        // The tests expect the "{{BASE}}" part to come back as b.baseUrl() in the link that plays,
        // e.g. base + "v/1-480.mp4".
        return q("{'server':[{'id':'" + id + "a','quality':'360p','link':'{{BASE}}v/" + id + "-360.mp4','username':'up'},"
                + "{'id':'" + id + "b','quality':'480p','link':'{{BASE}}v/" + id + "-480.mp4','username':'up'}]}");
    }

    /**
     * Opens the player as the home tab's clip strip does: firstFyp, index 0 and the strip's extras,
     * then the String extras given as name, value pairs.
     */
    private void open(String json, String firstClip, boolean stripExtras, String... extras) throws Exception {
        // open must run first in each test: it sets b and screen, which every helper and tearDown
        // use.
        b = StubBackend.start(q(json));
        b.useForApp(ctx);
        // The first clip comes from this static, not from the backend; only the clips after it
        // come from list_scroll.
        FypActivity.firstFyp = FypMapper.toFyp(JsonParser.parseString(firstClip).getAsJsonObject());
        Intent i = new Intent(ctx, FypActivity.class).putExtra("index", 0);
        if (stripExtras) {
            // These values come back in the list request: "1" as key_id_fyp and "5,9,-1" as
            // movie_ids.
            i.putExtra("paramKeyIdFyp", "1").putExtra("paramKeyIdMovie", "5,9,-1");
            for (String k : new String[]{"new_time", "new_id", "likes_count", "likes_id", "old_time", "old_id",
                    "views_count", "views_id", "episode_time_start", "episode_id", "episode_index"}) {
                // Every cursor extra is empty except new_time, which is "t0"; the first list
                // request sends it as cursor_new_time.
                i.putExtra("fyp_cursor_" + k, k.equals("new_time") ? "t0" : "");
            }
        }
        // Extras are read as name, value pairs, so an odd number of strings would index past the
        // end of the array.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        // setup() takes the activity through create, start and resume, so the first clip's
        // requests go out during this call.
        screen = Robolectric.buildActivity(FypActivity.class, i).setup().get();
    }

    private VerticalViewPager pager() {
        return screen.findViewById(R.id.vvp);
    }

    /** The page view of the given position, or null while it is not laid out. */
    private View pageView(int position) {
        for (int i = 0; i < pager().getChildCount(); i++) {
            // Only pages near the current one exist as children, and not in position order, so
            // each child's tag is checked. Every child is taken to carry a FypAdapter.ViewHolder
            // tag.
            if (((FypAdapter.ViewHolder) pager().getChildAt(i).getTag()).mPosition == position) return pager().getChildAt(i);
        }
        return null;
    }

    private FypAdapter.ViewHolder page(int position) {
        View v = pageView(position);
        return v == null ? null : (FypAdapter.ViewHolder) v.getTag();
    }

    /** The URL of the player inside the page of that position ("" when the player is elsewhere). */
    private String playing(int position) {
        FypAdapter.ViewHolder h = page(position);
        // There is one VideoView and it moves between page containers, so a page whose first child
        // is not a VideoView is not playing.
        if (h == null || !(h.mPlayerContainer.getChildAt(0) instanceof VideoView)) return "";
        try {
            // mUrl is private in BaseVideoView and is read by reflection; if the field can't be
            // found, the test fails with an AssertionError.
            Field f = BaseVideoView.class.getDeclaredField("mUrl");
            f.setAccessible(true);
            return (String) f.get(h.mPlayerContainer.getChildAt(0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void clipFromTheStripPlaysAndPagingLoadsMore() throws Exception {
        // The server bodies are served in order for clips 1, 2 and 3. The two list bodies answer
        // the first and second list loads and carry cursors t1 and t2.
        open("{'GET data/fyp/server': [" + servers("1") + "," + servers("2") + "," + servers("3") + "],"
                + "'GET data/fyp2/list_scroll': [{'fyp':[" + clip("2", "") + "," + clip("3", "") + "],"
                + "'cursor':{'cursor_new_time':'t1'}}, {'fyp':[], 'cursor':{'cursor_new_time':'t2'}}]}",
                clip("1", ""), true);
        String base = b.baseUrl();
        StubBackend.await(() -> pager().getAdapter().getCount() == 3);
        // With no saved quality, the 480p entry of the two is the one that plays.
        assertEquals(base + "v/1-480.mp4", playing(0));
        assertEquals("1", b.last("data/fyp/server").query.get("id_fyp"));
        StubBackend.Req list = b.last("data/fyp2/list_scroll");
        assertEquals("1", list.query.get("key_id_fyp"));
        assertEquals("5,9,-1", list.query.get("movie_ids"));
        assertEquals("t0", list.query.get("cursor_new_time"));
        // No user extra was given, so id_user_fyp goes out empty.
        assertEquals("", list.query.get("id_user_fyp"));
        assertTrue(list.query.get("sort").startsWith("scroll_"));
        assertEquals("Cuplix 1", text(pageView(0), R.id.labelCaption));

        pager().setCurrentItem(1);
        StubBackend.await(() -> playing(1).endsWith("v/2-480.mp4"));
        assertEquals("", playing(0));
        // Moving to page 1 of 3 makes no new list request; reaching the last page (2) does, and it
        // sends the cursor from the first reply, t1.
        assertEquals(1, b.requests().stream().filter(r -> r.path.equals("data/fyp2/list_scroll")).count());

        pager().setCurrentItem(2);
        StubBackend.await(() -> playing(2).endsWith("v/3-480.mp4")
                && b.requests().stream().filter(r -> r.path.equals("data/fyp2/list_scroll")).count() == 2);
        assertEquals("t1", b.last("data/fyp2/list_scroll").query.get("cursor_new_time"));
    }

    @Test
    public void aServerListArrivingAfterThePageWasLeftKeepsThePlayerOnTheShownPage() throws Exception {
        // These list bodies have no cursor; only the page order matters here.
        open("{'GET data/fyp/server': [" + servers("1") + "," + servers("2") + "],"
                + "'GET data/fyp2/list_scroll': [{'fyp':[" + clip("2", "") + "," + clip("3", "") + "]}, {'fyp':[]}]}",
                clip("1", ""), true);
        StubBackend.await(() -> playing(0).endsWith("v/1-480.mp4") && pager().getAdapter().getCount() == 3);

        // To the second clip and straight back, before its server list arrives.
        pager().setCurrentItem(1);
        pager().setCurrentItem(0);
        // Waits for both server requests and for the loading view to be hidden, so the late reply
        // for clip 2 has been handled before the checks.
        StubBackend.await(() -> b.requests().stream().filter(r -> r.path.equals("data/fyp/server")).count() == 2
                && screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The late reply did not move the player: it stays on page 0 with clip 1, and page 1 has
        // none.
        assertEquals(b.baseUrl() + "v/1-480.mp4", playing(0));
        assertEquals("", playing(1));
    }

    @Test
    public void likeAndUnlikeFlipTheClipAndTellTheServer() throws Exception {
        // Single bodies, not arrays: the same reply answers every request to that path, as the
        // second like shows.
        open("{'GET data/fyp/server': " + servers("1") + ", 'GET data/fyp2/list_scroll': {'fyp':[]},"
                + "'POST data/user/fyp/like': {}}", clip("1", ""), true);
        StubBackend.await(() -> playing(0).endsWith("v/1-480.mp4"));
        View like = pageView(0).findViewById(R.id.btnLike);

        like.performClick();
        StubBackend.await(() -> b.last("data/user/fyp/like") != null);
        assertEquals("1", b.last("data/user/fyp/like").fields.get("id_fyp"));
        // "Y" is sent for a like, and "N" for the second tap.
        assertEquals("Y", b.last("data/user/fyp/like").fields.get("action"));
        // count_likes 4 becomes 5 after the like and goes back to 4 after the unlike; count_views
        // 1500 is shown as "1.5K ditonton".
        assertEquals("5", text(pageView(0), R.id.labelLike));
        assertEquals("1.5K ditonton", text(pageView(0), R.id.labelViews));

        like.performClick();
        StubBackend.await(() -> b.requests().stream().filter(r -> r.path.equals("data/user/fyp/like")).count() == 2);
        assertEquals("N", b.last("data/user/fyp/like").fields.get("action"));
        assertEquals("4", text(pageView(0), R.id.labelLike));
    }

    @Test
    public void aViewIsCountedOnceWhenTheClipReachesItsEnd() throws Exception {
        // time_start and time_end are both "0", which leads here to the view post checked below.
        open("{'GET data/fyp/server': " + servers("1") + ", 'GET data/fyp2/list_scroll': {'fyp':[]},"
                + "'POST data/fyp/view': {}}", clip("1", ",'time_start':'0','time_end':'0'"), true);
        StubBackend.await(() -> playing(0).endsWith("v/1-480.mp4"));
        // Moves the main looper's clock one second so that timed work and playback callbacks run
        // before the view post is awaited.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StubBackend.await(() -> b.last("data/fyp/view") != null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        StubBackend.await(() -> true);
        assertEquals("1", b.last("data/fyp/view").fields.get("id_fyp"));
        // Three more seconds passed after the first post, yet there is exactly one view post.
        assertEquals(1, b.requests().stream().filter(r -> r.path.equals("data/fyp/view")).count());
    }

    @Test
    public void serverModalSwitchesTheQualityAndTheNextClipKeepsIt() throws Exception {
        open("{'GET data/fyp/server': [" + servers("1") + "," + servers("2") + "],"
                + "'GET data/fyp2/list_scroll': [{'fyp':[" + clip("2", "") + "]}, {'fyp':[]}]}", clip("1", ""), true);
        StubBackend.await(() -> playing(0).endsWith("v/1-480.mp4") && pager().getAdapter().getCount() == 2);
        // The more button belongs to the activity, not to a page.
        View more = screen.findViewById(R.id.btnMore);
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        Dialog modal = ShadowDialog.getLatestDialog();
        ViewGroup rows = modal.findViewById(R.id.listServer);
        // Rows follow the server order: 0 is 360p and 1 is 480p, which carries the "(diputar)"
        // mark as the one playing.
        assertEquals("480p  -  up  (diputar)", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(0).performClick();
        StubBackend.await(() -> playing(0).endsWith("v/1-360.mp4"));
        // The choice is saved in SessionManager as the quality label, and clip 2 then plays 360p
        // too.
        assertEquals("360p", SessionManager.getString(ctx, "VIDEO_SET_QUALITY_ID"));

        pager().setCurrentItem(1);
        StubBackend.await(() -> playing(1).endsWith("v/2-360.mp4"));
    }

    @Test
    public void interstitialEveryNClipsThroughEitherAdSourceButNotForPro() throws Exception {
        // Interstitials on, with CTR 1, so an ad is due on each page change once the counter is 1.
        // The source starts as UNITY.
        SessionManager.saveUserFieldBoolean(ctx, "ADS_INTERSTISIAL_CUPLIX", true);
        SessionManager.saveUserFieldInt(ctx, "ADS_INTERSTISIAL_CUPLIX_CTR", 1);
        SessionManager.saveUserFieldString(ctx, "ADS_SOURCE", "UNITY");
        open("{'GET data/fyp/server': " + servers("1") + ", 'GET data/fyp2/list_scroll': [{'fyp':["
                + clip("2", "") + "," + clip("3", "") + "," + clip("4", "") + "," + clip("5", "") + "]}, {'fyp':[]}]}",
                clip("1", ""), true);
        StubBackend.await(() -> pager().getAdapter().getCount() == 5);
        assertEquals(1, SessionManager.getInt(ctx, "ADS_INTERSTISIAL_CUPLIX_CTR_TEMP"));
        // The counter restarts at 0 only when a shown ad closes.
        pageTo(1, 0);
        // Counter trace: opening leaves 1; paging to 1 shows an ad through UNITY, which closes, so
        // 0. Now with LEVELPLAY, paging to 2 raises it to 1 with no ad, and paging to 3 shows one,
        // so 0 again.
        SessionManager.saveUserFieldString(ctx, "ADS_SOURCE", "LEVELPLAY");
        pageTo(2, 1);
        pageTo(3, 0);
        // For a PRO user no ad opens: the counter is set to 1 and paging to 4 raises it to 2
        // instead of resetting it.
        SessionManager.saveUserFieldBoolean(ctx, "PRO_ID", true);
        SessionManager.saveUserFieldInt(ctx, "ADS_INTERSTISIAL_CUPLIX_CTR_TEMP", 1);
        pageTo(4, 2);
    }

    private void pageTo(int position, int counterAfter) {
        pager().setCurrentItem(position);
        // Every clip here uses servers("1"), so each page plays v/1-480.mp4.
        StubBackend.await(() -> playing(position).endsWith("v/1-480.mp4"));
        // One second of main-looper time lets posted work, such as the ad flow, run before the
        // counter is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(counterAfter, SessionManager.getInt(ctx, "ADS_INTERSTISIAL_CUPLIX_CTR_TEMP"));
    }

    @Test
    public void startWithOnlyTheIndexSendsEmptyParamsAndAClipWithoutTimesPlays() throws Exception {
        // stripExtras false: the intent carries only the index.
        open("{'GET data/fyp/server': " + servers("1") + ", 'GET data/fyp2/list_scroll': {'fyp':[]}}",
                clip("1", ""), false);
        StubBackend.await(() -> playing(0).endsWith("v/1-480.mp4") && b.last("data/fyp2/list_scroll") != null);
        StubBackend.Req list = b.last("data/fyp2/list_scroll");
        // Extras that are missing are sent as empty query values, not left out.
        assertEquals("", list.query.get("key_id_fyp"));
        assertEquals("", list.query.get("cursor_likes_id"));
        assertEquals("", list.query.get("movie_ids"));
        // This clip has no time_start or time_end, and after two seconds no view has been posted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(null, b.last("data/fyp/view"));
    }

    static String comment(String id, String user, String text) {
        // Example: comment("31", "8", "Keren") is id 31 by user 8, shown as "u8".
        return q("{'id':'" + id + "','id_user':'" + user + "','username':'u" + user + "','text':'" + text + "','key_time':'1 jam'}");
    }

    /** The last POST to path (no leading slash), or null. */
    private StubBackend.Req posted(String path) {
        // Unlike b.last, which matches only the path and so also finds the GET on
        // data/fyp/comment, this filters on POST and keeps the last match.
        return b.requests().stream().filter(r -> r.method.equals("POST") && r.path.equals(path)).reduce((x, y) -> y).orElse(null);
    }

    /** The comment sheet, opened, with its list showing count comments. */
    private RecyclerView comments(Dialog sheet, int count) {
        RecyclerView rv = sheet.findViewById(R.id.listItem);
        // Also used to wait for reloads: it polls until the list holds exactly count items.
        StubBackend.await(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    @Test
    public void commentSheetListsPostsAndRefusesAnEmptyComment() throws Exception {
        // USER_ID 7 means comments whose id_user is 7 count as the user's own.
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        open("{'GET data/fyp/server': " + servers("1") + ", 'GET data/fyp2/list_scroll': {'fyp':[]},"
                + "'GET data/fyp/comment': [{'comment':[" + comment("31", "8", "Keren") + "]},"
                + "{'comment':[" + comment("32", "7", "Mantap") + "," + comment("31", "8", "Keren") + "]}],"
                + "'POST data/fyp/comment': {}}", clip("1", ",'count_comments':'1'"), true);
        StubBackend.await(() -> playing(0).endsWith("v/1-480.mp4"));
        assertEquals("1", text(pageView(0), R.id.labelComment));

        pageView(0).findViewById(R.id.btnComment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rv = comments(sheet, 1);
        assertEquals("Keren", text(StreamCommentTest.row(rv, 0), R.id.labelText));
        assertEquals("u8", text(StreamCommentTest.row(rv, 0), R.id.labelUsername));
        assertEquals("1", b.last("data/fyp/comment").query.get("id_fyp"));
        // Pages are counted from 0, and the reload after a post asks for page 0 again.
        assertEquals("0", b.last("data/fyp/comment").query.get("page"));

        sheet.findViewById(R.id.btnComment).performClick();
        // A comment of spaces only is refused like an empty one: a toast, and no POST.
        StreamCommentTest.send("  ");
        assertEquals("Komentar tidak boleh kosong", ShadowToast.getTextOfLatestToast());
        assertNull(posted("data/fyp/comment"));

        sheet.findViewById(R.id.btnComment).performClick();
        StreamCommentTest.send("Mantap");
        comments(sheet, 2);
        assertEquals("Mantap", posted("data/fyp/comment").fields.get("text"));
        assertEquals("1", posted("data/fyp/comment").fields.get("id_fyp"));
        assertEquals("0", b.last("data/fyp/comment").query.get("page"));
        assertEquals("Mantap", text(StreamCommentTest.row(rv, 0), R.id.labelText));
        sheet.dismiss();
        // The page's comment count goes from 1 to 2 once the sheet is closed.
        StubBackend.await(() -> text(pageView(0), R.id.labelComment).equals("2"));
    }

    @Test
    public void ownCommentsEditAndDeleteOthersReportAndTheNextPageLoadsAtTheEnd() throws Exception {
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        // The first page holds 30 comments: id 1 by user 7 (own), and ids 2 to 30 by user 8. The
        // second page holds one more.
        StringBuilder full = new StringBuilder(comment("1", "7", "Punyaku") + "," + comment("2", "8", "Punya dia"));
        for (int i = 3; i <= 30; i++) full.append(",").append(comment(String.valueOf(i), "8", "Lain " + i));
        open("{'GET data/fyp/server': " + servers("1") + ", 'GET data/fyp2/list_scroll': {'fyp':[]},"
                + "'GET data/fyp/comment': [{'comment':[" + full + "]}, {'comment':[" + comment("31", "9", "Akhir") + "]}],"
                + "'POST data/fyp/edit_comment': {}, 'POST data/fyp/delete_comment': {}, 'POST data/fyp/comment_report': {}}",
                clip("1", ",'count_comments':'31'"), true);
        StubBackend.await(() -> playing(0).endsWith("v/1-480.mp4"));
        pageView(0).findViewById(R.id.btnComment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rv = comments(sheet, 30);
        // Scrolling to index 29 and binding that row asks for page 1, and the list grows from 30
        // to 31.
        rv.scrollToPosition(29);
        StreamCommentTest.row(rv, 29);
        comments(sheet, 31);
        assertEquals("1", b.last("data/fyp/comment").query.get("page"));

        rv.scrollToPosition(0);
        View other = StreamCommentTest.row(rv, 1);
        other.findViewById(R.id.btnMenu).performClick();
        // Another user's comment gets a single menu item; here item 3 reports, while on the user's
        // own comment item 1 edits and item 2 deletes.
        assertEquals(1, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        StreamCommentTest.menu(other, 3);
        StubBackend.await(() -> posted("data/fyp/comment_report") != null);
        assertEquals("2", posted("data/fyp/comment_report").fields.get("id_comment"));

        StreamCommentTest.menu(StreamCommentTest.row(rv, 0), 1);
        assertEquals("Punyaku", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edComment)).getText().toString());
        StreamCommentTest.send("Punyaku, diubah");
        StubBackend.await(() -> text(StreamCommentTest.row(rv, 0), R.id.labelText).equals("Punyaku, diubah"));
        assertEquals("1", posted("data/fyp/edit_comment").fields.get("id_comment"));
        assertEquals("Punyaku, diubah", posted("data/fyp/edit_comment").fields.get("text"));

        StreamCommentTest.menu(StreamCommentTest.row(rv, 0), 2);
        // After the delete the list is back to 30, and row 0 is now the other user's comment.
        comments(sheet, 30);
        assertEquals("1", posted("data/fyp/delete_comment").fields.get("id_comment"));
        assertEquals("Punya dia", text(StreamCommentTest.row(rv, 0), R.id.labelText));
        sheet.dismiss();
        // The page count drops from 31 to 30 once the sheet closes.
        StubBackend.await(() -> text(pageView(0), R.id.labelComment).equals("30"));
    }

    @Test
    public void fromACommentNotificationTheSheetOpensOnTheFirstClipOnlyAndAGuestIsAskedToLogIn() throws Exception {
        // No USER_ID is saved here, so the user is a guest; notif_comment "Y" opens the sheet by
        // itself.
        open("{'GET data/fyp/server': [" + servers("1") + "," + servers("2") + "],"
                + "'GET data/fyp2/list_scroll': [{'fyp':[" + clip("2", "") + "]}, {'fyp':[]}],"
                + "'GET data/fyp/comment': {'comment':[" + comment("31", "8", "Keren") + "]}}",
                clip("1", ""), false, "notif_comment", "Y");
        Dialog sheet = ShadowDialog.getLatestDialog();
        comments(sheet, 1);
        assertEquals("1", b.last("data/fyp/comment").query.get("id_fyp"));
        sheet.findViewById(R.id.btnComment).performClick();
        // When a guest taps to comment, a LoginModal opens instead of the input.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginModal);
        ShadowDialog.getLatestDialog().dismiss();
        sheet.dismiss();
        StubBackend.await(() -> pager().getAdapter().getCount() == 2);
        pager().setCurrentItem(1);
        StubBackend.await(() -> playing(1).endsWith("v/2-480.mp4"));
        // Only one comment request was made, so paging to clip 2 did not open the sheet again.
        assertEquals(1, b.requests().stream().filter(r -> r.path.equals("data/fyp/comment")).count());
    }
}
