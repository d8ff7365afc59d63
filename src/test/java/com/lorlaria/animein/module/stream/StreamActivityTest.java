/*
 * Robolectric tests that open StreamActivity against a StubBackend, whose JSON map keys each
 * "METHOD path" route to the body it answers. The server and stream helpers build those map
 * entries. open starts the stub once per test, points the app at it and launches the activity with
 * an episode's extras. Each test then polls with StubBackend.await until the asynchronous loads
 * land, and checks the views, the address the player was given and the requests the stub recorded.
 * tearDown closes the stub, so every test calls open at least once.
 */
package com.lorlaria.animein.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import java.lang.reflect.Field;
import java.time.Duration;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class StreamActivityTest {

    /**
     * Shared with StreamCommentTest; its id "11" and id_movie "3" match the extras that open
     * sends, so the activity's stream request hits the "streamnew/11" route.
     */
    public static final String EP1 = "{\"id\": \"11\", \"index\": \"1\", \"title\": \"Episode 1\", \"views\": \"12\", \"key_time\": \"1 Jan\", \"id_movie\": \"3\"}";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /** The address the player was given. */
    public static String url(VideoView v) throws Exception {
        // mUrl is private to BaseVideoView, so it is read by reflection; setAccessible is needed
        // or get throws IllegalAccessException.
        Field f = BaseVideoView.class.getDeclaredField("mUrl");
        f.setAccessible(true);
        return (String) f.get(v);
    }

    /**
     * Builds one server object; name becomes "S" + id and server_id becomes "9" + id, so
     * server("5", ...) carries server_id "95", which the watching test checks. A "{{BASE}}" prefix
     * in link is expected back as backend.baseUrl(), as the assertions on played addresses show.
     */
    static String server(String id, String quality, String link, String type) {
        return "{\"id\": \"" + id + "\", \"name\": \"S" + id + "\", \"quality\": \"" + quality + "\", \"link\": \"" + link
                + "\", \"type\": \"" + type + "\", \"server_id\": \"9" + id + "\"}";
    }

    /**
     * Returns a bare map entry, not a whole object; callers join entries with commas and wrap them
     * in braces. episode and next are raw JSON, and "null" for next means there is no following
     * episode.
     */
    static String stream(String id, String episode, String next, String... servers) {
        return "\"GET 3/2/episode/streamnew/" + id + "\": {\"episode\": " + episode + ", \"episode_next\": " + next
                + ", \"server\": [" + String.join(",", servers) + "]}";
    }

    /** StreamActivity as the movie's play button opens it (EpisodeActivity's extras). */
    private StreamActivity open(String json) throws Exception {
        // The stub is started only on the first call, so a second open in the same test reuses the
        // same routes and base address.
        if (backend == null) {
            backend = StubBackend.start(json);
            backend.useForApp(ctx);
        }
        Intent i = new Intent(ctx, StreamActivity.class)
                .putExtra("id", "11").putExtra("index", "1").putExtra("title", "Episode 1")
                .putExtra("image", "https://img.example/e1.jpg_large.jpg").putExtra("view", "5")
                .putExtra("key_time", "2024-01-01").putExtra("id_movie", "3").putExtra("movie_title", "Movie A");
        // setup() drives the activity through create, start and resume, so its load request is
        // already under way when open returns.
        return Robolectric.buildActivity(StreamActivity.class, i).setup().get();
    }

    private static String text(StreamActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void openShowsTheEpisodeAndPlaysItsDirectServer() throws Exception {
        StreamActivity a = open("{" + stream("11", EP1, "null",
                server("1", "720p", "https://web.example/1", "web"), server("2", "480p", "{{BASE}}v/480.mp4", "direct")) + "}");
        // url stays null until a direct server has been chosen and played, which makes it the
        // signal that loading finished.
        StubBackend.await(() -> a.url != null);
        assertEquals("Episode 1", text(a, R.id.labelEpisode));
        assertEquals("1 Jan", text(a, R.id.labelDate));
        assertEquals("12 views", text(a, R.id.labelViews));
        // The direct server is played even though the web one comes first in the list.
        assertEquals(backend.baseUrl() + "v/480.mp4", url(a.videoPlayer));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.loadingCover).getVisibility());
        // With episode_next null, the next button is removed from layout, not just hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btnNext).getVisibility());
        // The picker lists every server, including the web one that cannot be played inline.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.listServer)).getAdapter().getItemCount());
    }

    @Test
    public void storedQualityPicksItsDirectServerElseTheFirstDirectOrSemiOne() throws Exception {
        // With no stored quality the first server, a "semi" one, is taken and its link goes to the
        // WebView rather than the player.
        String json = "{" + stream("11", EP1, "null", server("1", "480p", "{{BASE}}semi/uservideo/1", "semi"),
                server("2", "480p", "{{BASE}}v/480.mp4", "direct"), server("3", "720p", "{{BASE}}v/720.mp4", "direct")) + "}";
        StreamActivity first = open(json);
        StubBackend.await(() -> first.streamType != null);
        assertEquals("semi", first.streamType);
        assertEquals(backend.baseUrl() + "semi/uservideo/1", shadowOf((android.webkit.WebView) first.findViewById(R.id.webView)).getLastLoadedUrl());

        // The stored quality persists in SessionManager, so the second activity picks the 720p
        // direct server over the earlier 480p ones.
        SessionManager.saveUserFieldString(ctx, "VIDEO_SET_QUALITY_ID", "720p");
        StreamActivity stored = open(json);
        StubBackend.await(() -> stored.url != null);
        assertEquals(backend.baseUrl() + "v/720.mp4", url(stored.videoPlayer));
    }

    @Test
    public void onlyWebServersShowThePickerUncoveredAndATapOpensTheLink() throws Exception {
        StreamActivity a = open("{" + stream("11", EP1, "null", server("1", "720p", "https://web.example/1", "web")) + "}");
        // With only a web server nothing plays; the test waits for the server label to change to
        // the picker's prompt instead.
        StubBackend.await(() -> text(a, R.id.labelServer).equals("Pilih Server"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.contentServer).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.loadingCover).getVisibility());

        // A web row is not played; tapping it hands the link to another app through ACTION_VIEW.
        tapServer(a, 0);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://web.example/1", web.getDataString());
    }

    /** Taps row pos of the server picker, as the player's SERVER button shows it. */
    private static void tapServer(StreamActivity a, int pos) {
        // The picker is opened from the player controller's SERVER button. Robolectric does not
        // lay out on its own, so the list is measured and laid out at 1080x400 on each poll until
        // row pos has a view holder.
        a.controller.findViewById(R.id.btnServer).performClick();
        RecyclerView rv = a.findViewById(R.id.listServer);
        StubBackend.await(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 400);
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    @Test
    public void switchingServerKeepsThePositionAndPlaysTheOtherOne() throws Exception {
        StreamActivity a = open("{" + stream("11", EP1, "null", server("1", "480p", "{{BASE}}v/480.mp4", "direct"),
                server("2", "720p", "{{BASE}}v/720.mp4", "direct")) + "}");
        StubBackend.await(() -> a.url != null);
        // Row 1 is the 720p server.
        tapServer(a, 1);
        StubBackend.await(() -> a.url.endsWith("720.mp4"));
        assertEquals(backend.baseUrl() + "v/720.mp4", url(a.videoPlayer));
        // episode_server_id_used holds the server's id "2", not its server_id "92".
        assertEquals("2", a.episode_server_id_used);
        // Switching also records the episode as seen under JSON_SEEN_ID.
        assertTrue(SessionManager.getString(ctx, "JSON_SEEN_ID").contains("\"id_episode\":\"11\""));
    }

    @Test
    public void nextLoadsTheFollowingEpisode() throws Exception {
        String ep2 = "{\"id\": \"12\", \"index\": \"2\", \"title\": \"Episode 2\", \"views\": \"3\", \"key_time\": \"8 Jan\", \"id_movie\": \"3\"}";
        // Episode 1's stream names episode 2 as next, and episode 2 has its own stream entry with
        // no next.
        StreamActivity a = open("{" + stream("11", EP1, ep2, server("1", "480p", "{{BASE}}v/1.mp4", "direct")) + ","
                + stream("12", ep2, "null", server("2", "480p", "{{BASE}}v/2.mp4", "direct")) + "}");
        StubBackend.await(() -> a.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btnNext).performClick();
        StubBackend.await(() -> text(a, R.id.labelEpisode).equals("Episode 2") && a.url.endsWith("2.mp4"));
        assertEquals(backend.baseUrl() + "v/2.mp4", url(a.videoPlayer));
        // Episode 2's next is null, so the button is removed again after the switch.
        assertEquals(View.GONE, a.findViewById(R.id.btnNext).getVisibility());
    }

    @Test
    public void watchingReportsHistoryMinutesBookAndServerUse() throws Exception {
        // A logged-in user is needed for the history and reward calls; USER_ID 7 comes back as
        // id_user.
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        StreamActivity a = open("{" + stream("11", EP1, "null", server("5", "480p", "{{BASE}}v/480.mp4", "direct"))
                + ", \"POST 3/2/user/history/do\": {}, \"POST 3/2/user/stream/do\": {\"error\": false, \"message\": \"+5 koin\"},"
                + " \"POST 3/2/user/favorite/book\": {}, \"GET data/movie/stream/use_server_user\": {}, \"GET 3/2/episode/updater\": {}}");
        StubBackend.await(() -> backend.last("3/2/user/history/do") != null);
        StubBackend.Req history = backend.last("3/2/user/history/do");
        assertEquals("11", history.fields.get("id_episode"));
        assertEquals("3", history.fields.get("id_movie"));
        assertEquals("7", history.fields.get("id_user"));

        // A minute of playback: reward at minute 0, then the bookmark, server use and view count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        StubBackend.await(() -> backend.last("3/2/episode/updater") != null && backend.last("3/2/user/favorite/book") != null
                && backend.last("data/movie/stream/use_server_user") != null);
        StubBackend.Req stream = backend.last("3/2/user/stream/do");
        // The reward report is sent at minute 0, so minutes reads "0.0" and is_first is "Y".
        assertEquals("0.0", stream.fields.get("minutes"));
        assertEquals("direct", stream.fields.get("type"));
        // "95" is the "9" prefix that server() adds to id "5".
        assertEquals("95", stream.fields.get("server_id"));
        assertEquals("5", stream.fields.get("episode_server_id"));
        assertEquals("Y", stream.fields.get("is_first"));
        assertEquals("11", backend.last("3/2/user/favorite/book").fields.get("id_episode"));
        // GET routes carry their parameters in query, POST routes in fields.
        assertEquals("5", backend.last("data/movie/stream/use_server_user").query.get("id_episode_server"));
        assertEquals("11", backend.last("3/2/episode/updater").query.get("id"));
        TextView coin = a.controller.findViewById(R.id.labelCoin);
        // The reward message "+5 koin" is shown upper-cased on the controller's coin label.
        StubBackend.await(() -> "+5 KOIN".contentEquals(coin.getText()));
    }

    @Test
    public void aFailedLoadShowsTheServerMessage() throws Exception {
        // An error body with a message replaces the episode answer.
        StreamActivity a = open("{\"GET 3/2/episode/streamnew/11\": {\"error\": true, \"message\": \"Episode dihapus\"}}");
        StubBackend.await(() -> a.findViewById(R.id.labelInternet).getVisibility() == View.VISIBLE);
        assertEquals("Episode dihapus", text(a, R.id.labelInternet));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.loadingCover).getVisibility());
        // The comment fragment is still created when the episode fails to load.
        assertNotNull(a.getCommentFragment());
    }
}
