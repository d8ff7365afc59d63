/*
 * Checks the clip grid of a profile, both on the own-clips screen and in a profile fragment for
 * another user, against a StubBackend whose list route serves two pages. The shared helper
 * tapSecondClip waits until both pages have loaded and checks the query and cursor of each request
 * and the formatted view count. It then taps the second clip and checks the intent that opens the
 * player. The second test starts the player with that intent and checks that it loads the next
 * page of the same user's clips from the last cursor. FypActivity.firstFyp is a static field and
 * is cleared after each test.
 */
package com.lorlaria.animein.module.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlaria.animein.FypActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.fragment.ProfileCuplixFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CuplixListTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend b;

    @After
    public void tearDown() throws Exception {
        // firstFyp is static and is set when a clip is tapped, so resetting it keeps one test's
        // clip from carrying into the next.
        FypActivity.firstFyp = null;
        b.close();
    }

    private void start() throws Exception {
        // The JSON is written with single quotes, which the replace turns into double quotes. The
        // test expects the two-element list_scroll array to answer the first and second requests
        // in order: a page ending at cursor c1, then an empty page with cursor c2.
        b = StubBackend.start(("{'GET data/fyp2/list_scroll': [{'fyp':[{'id':'11','count_views':'2500'},{'id':'12','count_views':'7'}],"
                + "'cursor':{'cursor_new_time':'c1','cursor_new_id':'12'}}, {'fyp':[], 'cursor':{'cursor_new_time':'c2'}}],"
                + "'GET data/fyp/server': {'server':[]}}").replace('\'', '"'));
        b.useForApp(ctx);
    }

    /**
     * Waits for the grid and its next (empty) page, checks the requests for that user, taps the
     * second clip: the player's intent, carrying the list's latest cursors.
     */
    private Intent tapSecondClip(Activity screen, String idUser) {
        RecyclerView rv = screen.findViewById(R.id.listItem);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);
        // Two items and two requests mean the first page loaded and the grid asked for the next
        // one, which came back empty. Waiting for the refresh to stop keeps the tap from landing
        // while the list still changes.
        StubBackend.await(() -> rv.getAdapter().getItemCount() == 2 && b.requests().size() == 2 && !swipe.isRefreshing());
        StubBackend.await(() -> rv.findViewHolderForAdapterPosition(1) != null);
        StubBackend.Req req = b.requests().get(0);
        assertEquals(idUser, req.query.get("id_user_fyp"));
        assertEquals("scroll_new", req.query.get("sort"));
        // The first request starts with an empty cursor, and the second carries c1 from the first
        // page's answer.
        assertEquals("", req.query.get("cursor_new_time"));
        assertEquals("c1", b.requests().get(1).query.get("cursor_new_time"));
        // A count_views of 2500 is shown as 2.5K behind a play sign.
        assertEquals("\u25B6 2.5K", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.labelViews)).getText().toString());

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(FypActivity.class.getName(), open.getComponent().getClassName());
        // Tapping a clip stores it in the static FypActivity.firstFyp, so the player starts on
        // clip 12.
        assertEquals("12", FypActivity.firstFyp.getId());
        assertEquals("12", open.getStringExtra("paramKeyIdFyp"));
        assertEquals(idUser, open.getStringExtra("paramKeyIdUserFyp"));
        assertEquals("scroll_new", open.getStringExtra("paramSort"));
        // The player gets the latest cursors, which come from the empty second page: c2 for the
        // time, and an empty id because that page has no cursor_new_id.
        assertEquals("c2", open.getStringExtra("fyp_cursor_new_time"));
        assertEquals("", open.getStringExtra("fyp_cursor_new_id"));
        return open;
    }

    @Test
    public void ownClipsOpenInThePlayer() throws Exception {
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        start();
        CuplixActivity screen = Robolectric.buildActivity(CuplixActivity.class).setup().get();
        tapSecondClip(screen, "7");
    }

    @Test
    public void anotherUsersClipTabOpensThePlayerOnThatUsersClips() throws Exception {
        start();
        // A bare AppCompatActivity hosts the fragment for user 12, so the check covers the
        // fragment on its own. commitNow attaches the fragment before the grid is looked up.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ProfileCuplixFragment.newInstance("12")).commitNow();
        Intent open = tapSecondClip(host, "12");

        // The player goes on with the same user's clips after the tapped one.
        Robolectric.buildActivity(FypActivity.class, open).setup();
        // Opening the player adds a third list_scroll request, and b.last then returns that
        // request.
        StubBackend.await(() -> b.requests().stream().filter(r -> r.path.equals("data/fyp2/list_scroll")).count() == 3);
        StubBackend.Req more = b.last("data/fyp2/list_scroll");
        assertEquals("12", more.query.get("id_user_fyp"));
        assertEquals("scroll_new", more.query.get("sort"));
        assertEquals("c2", more.query.get("cursor_new_time"));
    }
}
