/*
 * Drives SearchActivity under Robolectric against a StubBackend that answers JSON keyed by "METHOD
 * path", then checks both what the screen shows and which requests it sent. open starts the
 * backend, binds the app to it and builds the activity. texts flattens the visible text of the
 * whole window through HomeFragmentTest.collect, and the tests poll it with StubBackend.await
 * until the expected titles appear. tearDown closes the backend after each test, so every test
 * must call open before it can finish cleanly.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlaria.animein.fragment.HomeFragmentTest;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tall screen gives the list room to lay out every row of these small result sets, so the rows
 * checked through texts() are actually bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SearchActivityTest {

    /**
     * The application context is shared by SessionManager reads and backend.useForApp, so stored
     * settings and the backend address apply to the activity under test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private SearchActivity search;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * The checks below add '|' after each expected text, so a match covers a whole label as joined
     * by collect rather than a prefix of a longer one.
     */
    private String texts() {
        StringBuilder b = new StringBuilder();
        HomeFragmentTest.collect(search.getWindow().getDecorView(), b);
        return b.toString();
    }

    private RecyclerView list() {
        return search.findViewById(R.id.listItem);
    }

    /**
     * The backend must be started and bound to the app before setup() runs onCreate, because the
     * screen sends its first search immediately.
     */
    private void open(String json) throws Exception {
        backend = StubBackend.start(json);
        backend.useForApp(ctx);
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @Test
    public void keywordShowsMatchesThenGridListAndSortSwitch() throws Exception {
        // The movie path answers twice, first for the opening empty keyword and then for "naga".
        // The clip path answers three times: an empty page, a page holding clip 9 with cursor 9,
        // and an empty follow-up.
        open("{\"GET 3/2/explore/movie\": [{\"movie\":[{\"id\":\"1\",\"title\":\"Semua A\"},{\"id\":\"2\",\"title\":\"Semua B\"}]},"
                + " {\"movie\":[{\"id\":\"3\",\"title\":\"Naga Kecil\",\"synopsis\":\"Naga yang kecil.\"}]}],"
                + " \"GET 3/2/explore/genre\": {\"genre\":[]},"
                + " \"GET data/fyp2/list_scroll\": [{\"fyp\":[]}, {\"fyp\":[{\"id\":\"9\",\"caption\":\"Klip Naga\"}],\"cursor\":{\"cursor_new_id\":\"9\"}},"
                + " {\"fyp\":[],\"cursor\":{\"cursor_new_id\":\"9\"}}]}");
        // the empty keyword the screen opens with lists everything
        StubBackend.await(() -> texts().contains("Semua B|"));
        assertEquals("", backend.last("3/2/explore/movie").query.get("keyword"));

        EditText edSearch = search.findViewById(R.id.edSearch);
        edSearch.setText("naga");
        // Firing the search editor action runs the query the way the keyboard search key would.
        edSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StubBackend.await(() -> texts().contains("Naga Kecil|") && texts().contains("Klip Naga|"));
        // The earlier results are replaced rather than appended.
        assertFalse(texts().contains("Semua A"));
        StubBackend.Req req = backend.last("3/2/explore/movie");
        assertEquals("naga", req.query.get("keyword"));
        // A new keyword search uses sort "views" and starts again at page 0.
        assertEquals("views", req.query.get("sort"));
        assertEquals("0", req.query.get("page"));
        // the last clip shown asks for more with the cursor of the first page
        StubBackend.await(() -> "9".equals(backend.last("data/fyp2/list_scroll").query.get("cursor_new_id")));
        // The clip request carries the matching movie ids as "3,-1", and the same string is passed
        // on to FypActivity below.
        assertEquals("3,-1", backend.last("data/fyp2/list_scroll").query.get("movie_ids"));

        // Tapping the clip opens FypActivity with the movie ids and the cursor of the page the
        // clip came from.
        HomeFragmentTest.item(HomeFragmentTest.find(list(), "Klip Naga")).performClick();
        Intent clip = shadowOf(search).getNextStartedActivity();
        assertEquals(FypActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals("3,-1", clip.getStringExtra("paramKeyIdMovie"));
        assertEquals("9", clip.getStringExtra("fyp_cursor_new_id"));

        FloatingActionButton fab = search.findViewById(R.id.fab);
        // The button stores VIEW_GRID = 1, switches the list to a single-span grid whose rows also
        // show the synopsis, and swaps its own icon.
        fab.performClick();
        assertEquals(1, SessionManager.getInt(ctx, "VIEW_GRID"));
        StubBackend.await(() -> texts().contains("Naga yang kecil.|"));
        assertEquals(1, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.ic_type_list_c, shadowOf(fab.getDrawable()).getCreatedFromResId());

        // Changing the sort reissues the search with "alphabet" and keeps the current keyword.
        search.findViewById(R.id.fabSort).performClick();
        StubBackend.await(() -> "alphabet".equals(backend.last("3/2/explore/movie").query.get("sort")));
        assertEquals("naga", backend.last("3/2/explore/movie").query.get("keyword"));
    }

    @Test
    public void genreChipNarrowsTheList() throws Exception {
        // The flag is saved before open, so the activity sees it when it is created.
        SessionManager.saveUserFieldBoolean(ctx, "SETTING_CUPLIX_ID", true);
        // The first movie answer lists both films for the unfiltered list; the second, sent after
        // the chip is chosen, lists only film 1.
        open("{\"GET 3/2/explore/movie\": [{\"movie\":[{\"id\":\"1\",\"title\":\"Film Lucu\"},{\"id\":\"2\",\"title\":\"Film Sedih\"}]},"
                + " {\"movie\":[{\"id\":\"1\",\"title\":\"Film Lucu\"}]}],"
                + " \"GET 3/2/explore/genre\": {\"genre\":[{\"id\":\"4\",\"name\":\"Comedy\"},{\"id\":\"5\",\"name\":\"Drama\"}]}}");
        StubBackend.await(() -> texts().contains("Film Sedih|") && texts().contains("Comedy|"));
        // With no genre chosen, genre_in is sent empty.
        assertEquals("", backend.last("3/2/explore/movie").query.get("genre_in"));

        // The genre chips sit in the same RecyclerView as the results; choosing Comedy (id 4)
        // sends genre_in=4 and the list drops the film that is not in it.
        HomeFragmentTest.find(list(), "Comedy").performClick();
        StubBackend.await(() -> !texts().contains("Film Sedih"));
        assertTrue(texts().contains("Film Lucu|"));
        assertEquals("4", backend.last("3/2/explore/movie").query.get("genre_in"));
        assertNotNull(backend.last("3/2/explore/genre"));
    }
}
