/*
 * Runs `MainActivity`'s chat tab against a stub that serves chat pages in a set order. The tests
 * cover showing and polling chats, loading older pages, sending and replying, the row menu for
 * editing, deleting and reporting, and the reply-quote highlight. They also cover the @ and #
 * suggestions, the image button's gate, and dropping a pending search when the tab is left.
 * `openChatTab` fills the shared `backend`, `main`, `rv` and `ed` fields that the other helpers
 * read. Timed work is driven by idling the main looper, and by real sleeps for the typing timer,
 * which runs on its own thread.
 */
package com.lorlaria.animein.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.MainActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.stub.StubBackend;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private MainActivity main;
    private RecyclerView rv;
    private EditText ed;

    @After
    public void tearDown() throws Exception {
        // the message box's typing timer (500 ms, its own thread) posts to the main looper: let it land in this test
        Thread.sleep(700);
        // Runs whatever the timer posted, before the backend closes under it.
        shadowOf(Looper.getMainLooper()).idle();
        backend.close();
    }

    /**
     * Builds one chat as JSON, with user name "u" + user and time "t" + id; for example, chat("8",
     * "3", "hai", "0") yields user_name "u3". "0" is passed for chats that reply to none.
     */
    private static String chat(String id, String user, String text, String replayTo) {
        return "{\"id\": \"" + id + "\", \"user_id\": \"" + user + "\", \"user_name\": \"u" + user + "\", \"text\": \""
                + text + "\", \"time_updated\": \"t" + id + "\", \"id_chat_replay\": \"" + replayTo + "\"}";
    }

    /** Opens MainActivity's chat tab on chats 9 (user 7, replying to 8) and 8 (user 3). */
    private void openChatTab(String extra) throws Exception {
        openChatTab(extra, false);
    }

    private void openChatTab(String extra, boolean withNewer) throws Exception {
        // withNewer: a page longer than the screen, so that the list scrolls to its end.
        StringBuilder older = new StringBuilder();
        // With `withNewer`, 40 chats with ids 40 down to 1 from user 4 are appended, making a
        // first page of 42 rows.
        for (int i = 40; withNewer && i > 0; i--) older.append(",").append(chat(String.valueOf(i), "4", "isi " + i, "0"));
        String first = "{\"chat\": [" + chat("9", "7", "halo semua", "8") + "," + chat("8", "3", "hai", "0")
                + older + "], \"refresh\": 1000}";
        // The first page, then older chats (none), then (withNewer) the newer ones that polling finds.
        String newer = "{\"chat\": [" + chat("10", "3", "baru", "0") + "]}";
        // `extra` is spliced into the stub JSON so each test can add the other paths it needs.
        backend = StubBackend.start("{\"GET 3/2/chat/data\": [" + first + ", {\"chat\": []}"
                + (withNewer ? ", " + newer + ", {\"chat\": []}" : "") + "]" + extra + "}");
        backend.useForApp(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The chat tab is opened by its bottom-menu button, and the wait that follows covers the
        // list view appearing.
        main.findViewById(R.id.menuChat).performClick();
        StubBackend.await(() -> main.findViewById(R.id.listItem) != null);
        rv = main.findViewById(R.id.listItem);
        ed = main.findViewById(R.id.edMessage);
        // Waits until both chats 9 and 8 are in the adapter.
        StubBackend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2);
    }

    private View row(int pos) {
        // Measuring and laying out on every call keeps view holders bound after scrolls or changes
        // to the list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String rowText(int pos) {
        return ((TextView) row(pos).findViewById(R.id.lbText)).getText().toString();
    }

    /** Taps a row and picks a menu entry (1 reply, 2 edit, 3 delete, 4 report); false if it is not offered. */
    private boolean menu(int pos, int item) {
        row(pos).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu entry is looked up by that number; if it is absent the helper returns false.
        if (popup.getMenu().findItem(item) == null) return false;
        // The listener is called directly with the found item, which acts as the tap on that
        // entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return true;
    }

    @Test
    public void showsPollsNewerAndLoadsOlder() throws Exception {
        openChatTab("", true);
        assertEquals("halo semua", rowText(0));
        // Reaching the end of the list asks for older chats.
        rv.scrollBy(0, 100000);
        // The older-page request carries `lowest_id` 1, the smallest id loaded.
        StubBackend.await(() -> backend.requests().stream().anyMatch(r -> "1".equals(r.query.get("lowest_id"))));

        // The poll skips its turn while the older page is still loading: each wait moves on to the next turn.
        StubBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // 43 rows means 42 from the first page plus chat 10 from polling.
            return rv.getAdapter().getItemCount() == 43;
        });
        // The poll asked with `highest_id` 9, the newest chat loaded before it.
        assertTrue(backend.requests().stream().anyMatch(r -> "9".equals(r.query.get("highest_id"))));
        rv.scrollToPosition(0);
        // After scrolling back to the top, the newer chat 10 is in row 0.
        assertEquals("baru", rowText(0));
    }

    @Test
    public void sendAsksGuestsToLogInThenSendsAReply() throws Exception {
        openChatTab(", \"POST 3/2/chat/do\": {}");
        ed.setText("halo");
        main.findViewById(R.id.btnSend).performClick();
        // With no user ID saved, sending opens the login dialog and posts nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginModal);
        assertNull(backend.last("3/2/chat/do"));

        // Saving `USER_ID` directly stands in for logging in.
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        // Replying to row 1 (chat 8, user 3) prefills the box with "@u3: ".
        assertTrue(menu(1, 1));
        assertEquals("@u3: ", ed.getText().toString());
        ed.append("ok");
        main.findViewById(R.id.btnSend).performClick();
        // Waits for the post and for the box to be cleared after sending.
        StubBackend.await(() -> backend.last("3/2/chat/do") != null && ed.getText().length() == 0);
        assertEquals("@u3: ok", backend.last("3/2/chat/do").fields.get("text"));
        // The reply carries the id of the chat it answers.
        assertEquals("8", backend.last("3/2/chat/do").fields.get("id_chat_replay"));
    }

    @Test
    public void editsAndDeletesOwnChatsAndReportsOthers() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        openChatTab(", \"POST 3/2/chat/edit_do\": {}, \"POST 3/2/chat/delete\": {}, \"POST 3/2/chat/report\": {}");
        // As user 7, the own chat 9 in row 0 offers no report, and the other user's chat 8 in row
        // 1 offers no edit or delete.
        assertTrue(!menu(0, 4) && !menu(1, 2) && !menu(1, 3));

        // Edit copies the chat's text into the box and shows the edit notice.
        assertTrue(menu(0, 2));
        assertEquals("halo semua", ed.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.labelNotifEdit).getVisibility());
        ed.setText("halo lagi");
        main.findViewById(R.id.btnSend).performClick();
        StubBackend.await(() -> backend.last("3/2/chat/edit_do") != null);
        assertEquals("halo lagi", backend.last("3/2/chat/edit_do").fields.get("text"));
        assertEquals("9", backend.last("3/2/chat/edit_do").fields.get("id_chat"));
        // An edit posts only to `edit_do`, never to the plain send path.
        assertNull(backend.last("3/2/chat/do"));

        // Reporting removes chat 8 from the list at once, before the request is awaited.
        assertTrue(menu(1, 4));
        assertEquals("halo semua", rowText(0));
        assertEquals(1, rv.getAdapter().getItemCount());
        StubBackend.await(() -> backend.last("3/2/chat/report") != null);
        assertEquals("8", backend.last("3/2/chat/report").fields.get("id_chat"));

        assertTrue(menu(0, 3));
        StubBackend.await(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("9", backend.last("3/2/chat/delete").fields.get("id_chat"));
    }

    @Test
    public void replyQuoteJumpsToTheRepliedChat() throws Exception {
        openChatTab("");
        // Tapping the quote on chat 9, which replies to 8, highlights row 1 with a background that
        // is gone after 1000 ms.
        row(0).findViewById(R.id.lbReplay).performClick();
        assertNotNull(row(1).getBackground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(row(1).getBackground());
    }

    @Test
    public void mentionAndMovieSuggestionsFollowWhatIsTyped() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        openChatTab(", \"GET data/user/find\": {\"user\": [{\"id\": \"5\", \"username\": \"abc\"}]},"
                + " \"GET data/movie/find\": {\"movie\": [{\"id\": \"12\", \"title\": \"One Piece\"}]}, \"POST 3/2/chat/do\": {}");
        // Typing "@ab" triggers a user search with "ab" after the typing delay.
        ed.setText("hi @ab");
        StubBackend.await(() -> backend.last("data/user/find") != null);
        assertEquals("ab", backend.last("data/user/find").query.get("username"));
        ListView users = main.findViewById(R.id.lvUser);
        StubBackend.await(() -> users.getAdapter().getCount() == 1);
        users.performItemClick(null, 0, 0);
        // Picking a user replaces the "@ab" token with "@abc " and a trailing space.
        assertEquals("hi @abc ", ed.getText().toString());

        ed.setText("nonton #one");
        ListView movies = main.findViewById(R.id.lvMovie);
        StubBackend.await(() -> movies.getAdapter().getCount() == 1);
        assertEquals("one", backend.last("data/movie/find").query.get("title"));
        // Picking a movie sends a chat at once, with text "#One Piece" and `id_movie` 12; the
        // typed "nonton" is not in the posted text.
        movies.performItemClick(null, 0, 0);
        StubBackend.await(() -> backend.last("3/2/chat/do") != null);
        assertEquals("#One Piece", backend.last("3/2/chat/do").fields.get("text"));
        assertEquals("12", backend.last("3/2/chat/do").fields.get("id_movie"));
    }

    @Test
    public void imageNeedsProOrTopRank() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        openChatTab("");
        // Only `USER_ID` is saved here, and with it the image button opens the ask dialog.
        main.findViewById(R.id.btnAddImage).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GlobalAskModal);
    }

    @Test
    public void leavingTheTabWhileTypingDropsThePendingSearch() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        openChatTab("");
        ed.setText("hi @ab");
        // The home tab replaces the chat before the 500 ms typing delay ends.
        main.findViewById(R.id.menuHome).performClick();
        // Runs the tab switch.
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeps past the 500 ms typing delay, then idles to run anything it posted, before
        // checking that no search was sent.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(backend.last("data/user/find"));
    }
}
