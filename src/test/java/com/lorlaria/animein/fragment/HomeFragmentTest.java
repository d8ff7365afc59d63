/*
 * Drives MainActivity's home tab against a StubBackend that serves canned JSON answers keyed as
 * method plus path, and checks the text it draws, where its taps lead and how it refreshes. Each
 * test starts the backend, points the app at it with useForApp and builds MainActivity. It then
 * waits until both the home list and the NPC play list have answered before asserting. The
 * collect, find and item helpers walk the view tree to read visible labels and to reach the list
 * row that holds a label. tearDown closes the backend after every test.
 */
package com.lorlaria.animein.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlaria.animein.FypActivity;
import com.lorlaria.animein.MainActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.SearchActivity;
import com.lorlaria.animein.module.game.choose.PlayManraNpcActivity;
import com.lorlaria.animein.module.home.HomeNewEpisodeActivity;
import com.lorlaria.animein.module.movie.episode.EpisodeActivity;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** The home tab of MainActivity on a screen tall enough to show every row at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class HomeFragmentTest {

    /**
     * Application context that each backend is bound to through useForApp.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Started anew by each test and closed in tearDown.
     */
    private StubBackend backend;
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * Builds a JSON array of movie objects whose title and time derive from the id; for example
     * movies("11", "12") gives [{"id":"11","title":"Film
     * 11","time":"19:11"},{"id":"12","title":"Film 12","time":"19:12"}].
     */
    static String movies(String... ids) {
        StringBuilder b = new StringBuilder("[");
        // A comma goes in only once the builder holds more than the opening bracket, so the first
        // object has none; ids are inserted unescaped, so they must be plain digits or letters.
        for (String id : ids) b.append(b.length() > 1 ? "," : "").append("{\"id\":\"").append(id).append("\",\"title\":\"Film ").append(id).append("\",\"time\":\"19:").append(id).append("\"}");
        return b.append("]").toString();
    }

    /**
     * One full home answer: two slides (an ANDROID one linking to 77 and a WEB one), six movie
     * sections of two films each (Film 11 to Film 62), and two clips in fyp.
     */
    private static final String HOME = "{\"slider\":[{\"id\":\"1\",\"type\":\"ANDROID\",\"link\":\"77\"},{\"id\":\"2\",\"type\":\"WEB\",\"link\":\"https://example.org\"}],"
            + "\"hot\":" + movies("11", "12") + ",\"new\":" + movies("21", "22") + ",\"today\":" + movies("31", "32")
            + ",\"popular\":" + movies("41", "42") + ",\"waiting\":" + movies("51", "52") + ",\"random\":" + movies("61", "62")
            + ",\"fyp\":[{\"id\":\"701\",\"caption\":\"Klip A\"},{\"id\":\"702\",\"caption\":\"Klip B\"}]}";
    /**
     * A single "key": value entry, not a whole object, so that callers can splice it into the
     * backend's JSON beside other entries; it lists two NPCs whose scenes are 91 and 92.
     */
    private static final String NPC = "\"GET data/manra/npc_play/list\": {\"list\":[{\"id\":\"5\",\"name\":\"Sora\",\"scene\":{\"id\":\"91\"}},"
            + "{\"id\":\"6\",\"name\":\"Rin\",\"scene\":{\"id\":\"92\"}}]}";

    /**
     * Takes the backend's whole JSON map and returns the visible text once the screen has loaded.
     */
    private String open(String json) throws Exception {
        backend = StubBackend.start(json);
        backend.useForApp(ctx);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Film 62 is the last film of the last movie section, so its presence shows that the home
        // answer has been drawn; the NPC request is awaited separately because it arrives on its
        // own.
        StubBackend.await(() -> backend.last("data/manra/npc_play/list") != null && texts().contains("Film 62"));
        return texts();
    }

    /**
     * Each label is followed by '|', so contains("Film 14|") matches only a label that ends there
     * and never a longer one such as "Film 141".
     */
    private String texts() {
        StringBuilder b = new StringBuilder();
        collect(main.getWindow().getDecorView(), b);
        return b.toString();
    }

    /**
     * Depth-first over the whole tree; output order follows child order.
     */
    public static void collect(View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden section
        // headers and rows drop out of the text.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Searches only the home RecyclerView, so matching text elsewhere in the window is ignored;
     * returns null when no label matches.
     */
    private View row(String text) {
        RecyclerView rv = main.findViewById(R.id.listItem);
        return find(rv, text);
    }

    /**
     * Unlike collect, this ignores visibility and returns the first TextView in depth-first order
     * whose whole text equals the given text.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The clickable row (a direct child of a list) that holds the view. */
    public static View item(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The loop climbs parents until the next parent is a RecyclerView, so v must lie inside
        // one.
        return v;
    }

    @Test
    public void showsEverySectionAndRefreshes() throws Exception {
        // The home list key maps to an array of two answers: the full HOME first, then one that
        // holds only the hot section with Film 13 and Film 14, which the test expects after the
        // refresh.
        String shown = open("{\"GET data/home/list\": [" + HOME + ", {\"hot\":" + movies("13", "14") + "}], " + NPC + "}");
        // Section headers, NPC names, film titles, clip captions and one show time ("19:32" from
        // movies("31", "32")) that must all be drawn at once.
        for (String s : new String[]{"Sora", "Rin", "SEDANG HANGAT", "Film 11", "Film 12", "BARU DITAMBAHKAN", "Film 21",
                "Klip A", "Klip B", "ANIME HARI INI", "Film 31", "19:32", "POPULER", "Film 42", "PALING DITUNGGU", "Film 51",
                "JAS POR YU", "Film 62"}) {
            assertTrue(s + " in " + shown, shown.contains(s + "|"));
        }
        // The first child of the home list is itself a RecyclerView that holds one child per
        // slide.
        RecyclerView sliders = (RecyclerView) ((RecyclerView) main.findViewById(R.id.listItem)).getChildAt(0);
        assertEquals(2, sliders.getChildCount());

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection lets the test fire a refresh without simulating a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        StubBackend.await(() -> texts().contains("Film 14|"));
        // The second answer has no new section and no Film 11, so the test expects both to be gone
        // rather than kept from the first load.
        assertFalse(texts().contains("Film 11|"));
        assertFalse(texts().contains("BARU DITAMBAHKAN"));
        assertFalse(swipe.isRefreshing());
        // Four requests in all: the home and NPC lists once at start and once more on refresh.
        assertEquals(4, backend.requests().size());
    }

    @Test
    public void tapsOpenTheSearchTheMovieTheSlideTheClipAndTheNpcScene() throws Exception {
        // Only one home answer is configured here, since these taps need no reload of the home
        // list.
        open("{\"GET data/home/list\": " + HOME + ", " + NPC + "}");
        ShadowActivity shadow = shadowOf(main);

        main.findViewById(R.id.btnSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Film 41 is in the popular section; item turns its label into the row that takes the
        // click.
        item(row("Film 41")).performClick();
        Intent episode = shadow.getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), episode.getComponent().getClassName());
        assertEquals("41", episode.getStringExtra("id_movie"));
        // Besides the id extra, the tapped movie is expected in the static EpisodeActivity.movie.
        assertEquals("Film 41", EpisodeActivity.movie.getTitle());

        RecyclerView sliders = (RecyclerView) ((RecyclerView) main.findViewById(R.id.listItem)).getChildAt(0);
        // Slide 0 is the ANDROID slide, whose link "77" becomes the movie id.
        sliders.getChildAt(0).performClick();
        Intent slide = shadow.getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("77", slide.getStringExtra("id_movie"));
        // A slide carries no movie object, so the static movie is expected to be null here.
        assertNull(EpisodeActivity.movie);

        item(row("Klip B")).performClick();
        Intent clip = shadow.getNextStartedActivity();
        assertEquals(FypActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals("702", clip.getStringExtra("paramKeyIdFyp"));
        // The episode cursor extra is expected to be present but empty for a clip opened from
        // home.
        assertEquals("", clip.getStringExtra("fyp_cursor_episode_index"));
        assertEquals("702", FypActivity.firstFyp.getId());

        // Rin's row is expected to start the scene activity for a result, carrying Rin's scene id
        // 92.
        item(row("Rin")).performClick();
        ShadowActivity.IntentForResult npc = shadow.getNextStartedActivityForResult();
        assertEquals(PlayManraNpcActivity.class.getName(), npc.intent.getComponent().getClassName());
        assertEquals("92", npc.intent.getStringExtra("id_manra_npc_scene"));
        shadow.receiveResult(npc.intent, Activity.RESULT_OK, new Intent().putExtra("id_manra_npc_scene", "92"));
        // Three requests: the home list, the first NPC list, and a second NPC list sent after the
        // OK result comes back.
        StubBackend.await(() -> backend.requests().size() == 3);
        assertEquals("data/manra/npc_play/list", backend.requests().get(2).path);
    }

    @Test
    public void moreOpensTheNewEpisodesScreenOrTheSectionList() throws Exception {
        // The extra "3/2/home/hot" entry answers the list that the hot section's more button
        // loads.
        open("{\"GET data/home/list\": " + HOME + ", " + NPC + ", \"GET 3/2/home/hot\": {\"movie\":" + movies("81", "82") + "}}");
        ShadowActivity shadow = shadowOf(main);
        ((View) row("BARU DITAMBAHKAN").getParent()).findViewById(R.id.btnMore).performClick();
        // The more button is looked up inside the header's parent, so each click reaches the
        // button of that section.
        assertEquals(HomeNewEpisodeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        ((View) row("SEDANG HANGAT").getParent()).findViewById(R.id.btnMore).performClick();
        StubBackend.await(() -> texts().contains("Film 82|"));
        // The hot list replaces the home rows in place, so the section header is gone until back
        // is pressed.
        assertFalse(texts().contains("SEDANG HANGAT"));
        main.getOnBackPressedDispatcher().onBackPressed();
        StubBackend.await(() -> texts().contains("SEDANG HANGAT|"));
    }

    @Test
    public void failedLoadShowsTheMessage() throws Exception {
        // The only answer is an error object, so no NPC list is configured and the test waits for
        // the message alone.
        backend = StubBackend.start("{\"GET data/home/list\": {\"error\": true, \"message\": \"Server sibuk\"}}");
        backend.useForApp(ctx);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.await(() -> texts().contains("Server sibuk|"));
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_container)).isRefreshing());
        // On failure the list stays empty and the refresh indicator is stopped.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.listItem)).getAdapter().getItemCount());
    }
}
