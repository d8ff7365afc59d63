/*
 * Tests VideoActivity and its flows: server choice and playback, comment paging and sorting,
 * posting comments, reporting, the quality dialog, and downloading for offline play. logIn stores
 * a user before each test. open starts the backend with the episode, room and bookkeeping answers
 * plus any extra entries the test passes, builds the activity with the episode extras, and waits
 * for the download button that appears once a direct server plays. comments builds comment pages,
 * and shows searches visible text. The download test goes on through the notification into
 * HistoryDownloadActivity and VideoDownloadActivity.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.VideoSettingModal;
import com.lorlaria.animein.module.stream.StreamActivityTest;
import com.lorlaria.animein.module.stream.object.Video;
import com.lorlaria.animein.stub.StubBackend;
import com.lorlaria.animein.support.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import xyz.doikki.videoplayer.player.VideoView;

/** The raw-address stream screen (VideoActivity), its report, quality and download dialogs. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * Episode 11 of movie 3, used as the episode object in the stream answer.
     */
    static final String EPISODE = "{\"id\": \"11\", \"index\": \"1\", \"title\": \"Episode 1\", \"image\": \"e1.jpg\", \"views\": \"12\", \"key_time\": \"1 Jan\", \"id_movie\": \"3\"}";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private VideoActivity a;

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
     * Each text becomes a comment whose id is its position plus one, posted by user 8, and count
     * is the number of texts. For example, comments("Seru", "Lanjut") gives ids 1 and 2 with count
     * "2", and comments() gives an empty list with count "0".
     */
    static String comments(String... texts) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            // The comma is written before every entry except the first.
            list.append(i > 0 ? "," : "").append("{\"id\": \"").append(i + 1).append("\", \"user_id\": \"8\", \"user_name\": \"u8\", \"user_pokemon\": \"1\", \"text\": \"")
                    .append(texts[i]).append("\", \"time\": \"1 jam\", \"like\": \"0\", \"dislike\": \"0\", \"replay\": \"0\", \"is_like\": \"0\", \"pro\": \"0\", \"rank\": \"0\"}");
        }
        return "{\"comment\": [" + list + "], \"poster\": [], \"cover\": [], \"id_movie\": \"3\", \"count\": \"" + texts.length + "\"}";
    }

    /**
     * Opens episode 11 (a web, a direct and a "ROOM" server whose link lists two more) and waits until
     * the direct one plays.
     */
    private void open(String more) throws Exception {
        // more is inserted just before the closing brace, so it must start with a comma. The ROOM
        // server's link is fetched from room/3, which lists 360p and 720p videos, and {{BASE}}
        // becomes the backend address.
        backend = StubBackend.start("{\"GET 3/2/episode/streamnew/11\": {\"episode\": " + EPISODE + ", \"episode_next\": null, \"server\": ["
                + "{\"id\": \"1\", \"name\": \"Web\", \"quality\": \"720p\", \"link\": \"https://web.example/1\", \"type\": \"web\", \"domain\": \"\", \"server_id\": \"91\", \"username\": \"null\"},"
                + "{\"id\": \"2\", \"name\": \"Direct\", \"quality\": \"480p\", \"link\": \"{{BASE}}v/480.mp4\", \"type\": \"direct\", \"domain\": \"\", \"server_id\": \"92\", \"username\": \"null\"},"
                + "{\"id\": \"3\", \"name\": \"ROOM\", \"quality\": \"\", \"link\": \"{{BASE}}room/3\", \"type\": \"direct\", \"domain\": \"\", \"server_id\": \"93\", \"username\": \"null\"}]},"
                + " \"GET room/3\": {\"video\": [{\"q\": \"360p\", \"s\": \"{{BASE}}r/360.mp4\", \"n\": \"Room\"}, {\"q\": \"720p\", \"s\": \"{{BASE}}r/720.mp4\", \"n\": \"Room\"}]},"
                + " \"POST 3/2/user/favorite/book\": {}, \"POST 3/2/user/history/do\": {}, \"GET 3/2/episode/updater\": {},"
                + " \"POST 3/2/user/stream/do\": {\"error\": false, \"message\": \"+5 koin\"}" + more + "}");
        backend.useForApp(ctx);
        Intent i = new Intent(ctx, VideoActivity.class).putExtra("id", "11").putExtra("index", "1").putExtra("title", "Episode 1")
                .putExtra("image", "e1.jpg").putExtra("view", "5").putExtra("key_time", "1 Jan").putExtra("id_movie", "3")
                .putExtra("movie_title", "Movie A");
        a = Robolectric.buildActivity(VideoActivity.class, i).setup().get();
        // The download button is visible only once a direct server is playing, so open returns
        // with playback already chosen.
        StubBackend.await(() -> a.btnDownload.getVisibility() == View.VISIBLE);
    }

    /**
     * Depth-first search for a TextView with exactly this text. isShown excludes views that are
     * hidden themselves or through a parent.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void openPlaysTheDirectServerListsCommentsAndReportsTheWatch() throws Exception {
        open(", \"GET 3/2/comment/data\": " + comments("Seru", "Lanjut"));
        // The web server comes first, yet the player gets the direct server's address.
        assertEquals(backend.baseUrl() + "v/480.mp4", StreamActivityTest.url(a.videoPlayer));
        assertEquals("Episode 1", a.labelEpisode.getText().toString());
        // The server list is expected to hold four rows, built from these three servers and the
        // two room entries.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.listServer)).getAdapter().getItemCount());
        // Comments load separately from the episode, so the test waits for both rows.
        StubBackend.await(() -> a.rv.getAdapter() != null && a.rv.getAdapter().getItemCount() == 2);
        StubBackend.Req list = backend.last("3/2/comment/data");
        assertEquals("11", list.query.get("id_episode"));
        // The first comment request uses sort "top".
        assertEquals("top", list.query.get("sort"));

        // Opening the episode also sends the updater, watch, history and favorite calls. The watch
        // post reports type "direct" and 0 minutes.
        StubBackend.await(() -> backend.last("3/2/episode/updater") != null && backend.last("3/2/user/stream/do") != null
                && backend.last("3/2/user/history/do") != null && backend.last("3/2/user/favorite/book") != null);
        assertEquals("11", backend.last("3/2/user/history/do").fields.get("id_episode"));
        assertEquals("7", backend.last("3/2/user/favorite/book").fields.get("id_user"));
        assertEquals("direct", backend.last("3/2/user/stream/do").fields.get("type"));
        assertEquals("0", backend.last("3/2/user/stream/do").fields.get("minutes"));
        // The message from the watch answer, "+5 koin", must become visible somewhere on the
        // screen.
        StubBackend.await(() -> shows(a.findViewById(android.R.id.content), "+5 koin"));
    }

    @Test
    public void aSortChosenWhileTheNextPageLoadsShowsOnlyTheNewOrder() throws Exception {
        // Thirty comments fill the first page, so reaching the last one asks for page 1.
        String[] page0 = new String[30];
        for (int i = 0; i < 30; i++) page0[i] = "Top " + i;
        open(", \"GET 3/2/comment/data\": [" + comments(page0) + ", " + comments("Top 30") + ", " + comments("Baru") + "]");
        StubBackend.await(() -> a.rv.getAdapter() != null && a.rv.getAdapter().getItemCount() == 30);

        // Scrolled to the end, which asks for page 1, and the order switched before that page arrives.
        a.rv.scrollToPosition(29);
        // Measuring and laying out the list by hand applies the scroll, so the last row counts as
        // reached.
        a.rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        a.rv.layout(0, 0, 1080, 1600);
        // The sort changes while page 1 is still pending. The late "Top 30" page must not be added
        // to the "new" list, which holds only "Baru".
        a.sortComment();
        StubBackend.await(() -> a.comments.size() == 1 && a.comments.get(0).getText().equals("Baru"));
        StubBackend.Req[] lists = backend.requests().stream().filter(r -> r.path.equals("3/2/comment/data")).toArray(StubBackend.Req[]::new);
        // Three requests are expected: page 0 sorted "top", page 1 sorted "top", and page 0 sorted
        // "new".
        assertEquals(3, lists.length);
        assertEquals("1", lists[1].query.get("page"));
        assertEquals("top", lists[1].query.get("sort"));
        assertEquals("0", lists[2].query.get("page"));
        assertEquals("new", lists[2].query.get("sort"));
        assertEquals(1, a.rv.getAdapter().getItemCount());
    }

    @Test
    public void theCommentBoxSendsAndShowsTheServersRefusal() throws Exception {
        open(", \"GET 3/2/comment/data\": " + comments("Seru") + ", \"POST 3/2/comment/do\": ["
                + "{\"error\": true, \"message\": \"Komentar tidak boleh kosong\"}, {}]");
        // The button opens the comment box. Sending it empty gets the first answer, a refusal,
        // which shows in labelInternet and closes the box.
        a.fab.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bgComment).getVisibility());
        a.findViewById(R.id.btnSend).performClick();
        StubBackend.await(() -> a.labelInternet.getVisibility() == View.VISIBLE);
        assertEquals("Komentar tidak boleh kosong", a.labelInternet.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.bgComment).getVisibility());

        a.fab.performClick();
        // The second post succeeds, and the list then reloads with sort "new".
        a.edComment.setText("Keren");
        a.findViewById(R.id.btnSend).performClick();
        StubBackend.await(() -> "new".equals(backend.last("3/2/comment/data").query.get("sort")));
        StubBackend.Req post = backend.last("3/2/comment/do");
        assertEquals("Keren", post.fields.get("text"));
        assertEquals("11", post.fields.get("id_episode"));
        // The client key is the one stored by logIn.
        assertEquals("k", post.fields.get("key_client"));
    }

    @Test
    public void aBrokenEpisodeIsReportedWithTheChosenReason() throws Exception {
        open(", \"POST 3/2/episode/report\": {}");
        // Picking reason 1 copies its text into the message box, and that text is what the report
        // posts.
        a.btnServerReport.performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ListView reasons = report.findViewById(R.id.listReason);
        reasons.performItemClick(null, 1, 1);
        assertEquals("Tidak Ada Suara", ((EditText) report.findViewById(R.id.edMessage)).getText().toString());
        report.findViewById(R.id.btnYes).performClick();
        StubBackend.await(() -> report.findViewById(R.id.btnSelesai).getVisibility() == View.VISIBLE);
        StubBackend.Req sent = backend.last("3/2/episode/report");
        assertEquals("11", sent.fields.get("id_episode"));
        assertEquals("Tidak Ada Suara", sent.fields.get("message"));

        report.findViewById(R.id.btnSelesai).performClick();
        // Running the queued main-thread work lets the dialog's dismissal take effect, after which
        // the report button is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.btnServerReport.getVisibility());
    }

    @Test
    public void theQualityDialogListsPlainQualitiesAndReturnsTheChosenLink() throws Exception {
        // The answer includes an "_hls" entry that the dialog leaves out, so its three rows are
        // expected to come from the passed 480p video and the two plain qualities. Position 2
        // holds the 1080p link.
        open(", \"GET 3/2/episode/quality/11\": {\"video\": [{\"q\": \"360p\", \"s\": \"{{BASE}}v/360.mp4\", \"n\": \"Direct\"},"
                + " {\"q\": \"1080p\", \"s\": \"{{BASE}}v/1080.mp4\", \"n\": \"Direct\"}, {\"q\": \"_hls\", \"s\": \"{{BASE}}h\", \"n\": \"Hls\"}]}");
        ArrayList<Video> videos = new ArrayList<>();
        videos.add(new Video("2", "Direct", "480p", backend.baseUrl() + "v/480.mp4", "direct", "", "92", ""));
        VideoSettingModal modal = new VideoSettingModal(a, videos, StreamActivityTest.url(a.videoPlayer), "11");
        modal.show();
        ListView list = modal.findViewById(R.id.listView);
        // Waiting for the loading view to hide ensures the fetched qualities are in the list.
        StubBackend.await(() -> list.getAdapter().getCount() == 3 && modal.findViewById(R.id.contentLoading).getVisibility() == View.GONE);
        list.performItemClick(null, 2, 2);
        // After a row is picked, isOk reports a choice and getLink returns that row's address.
        assertTrue(modal.isOk());
        assertEquals(backend.baseUrl() + "v/1080.mp4", modal.getLink());
    }
    @Test
    public void aDownloadedEpisodeIsListedAndPlaysOffline() throws Exception {
        open(", \"GET 3/2/comment/data\": " + comments());
        a.btnDownload.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("Download Video ?", ((TextView) choice.findViewById(R.id.labelMessage)).getText().toString());
        // Confirming starts DownloadService. Robolectric only records that start, so the test runs
        // the service itself below.
        choice.findViewById(R.id.btnYes).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());

        // The downloader's own service, bound in this process.
        FileDownloadService.SeparateProcessService downloader = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, FileDownloadService.SeparateProcessService.class), downloader.onBind(new Intent()));
        // The service is run with the recorded intent. The file lands under the downloader's
        // default root, in a folder named after movie_title and a file named after the episode
        // title.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        File file = new File(FileDownloadUtils.getDefaultSaveRootPath(), "Movie A/Episode 1.mp4");
        StubBackend.await(file::exists);
        // The download fetched the direct server's file from the backend.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("v/480.mp4")));

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the download notification opens HistoryDownloadActivity, which lists the episode
        // as "title - movie".
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        HistoryDownloadActivity history = Robolectric.buildActivity(HistoryDownloadActivity.class, tap).setup().get();
        ListView list = history.findViewById(R.id.listItem);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Episode 1 - Movie A", list.getAdapter().getItem(0));
        // Picking the entry opens VideoDownloadActivity. Its first content child is the player,
        // which must be pointed at the local file path.
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(history).getNextStartedActivity();
        VideoDownloadActivity offline = Robolectric.buildActivity(VideoDownloadActivity.class, play).setup().get();
        VideoView player = (VideoView) ((ViewGroup) offline.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(file.getAbsolutePath(), StreamActivityTest.url(player));
    }
}
