/*
 * Robolectric tests drive the movie detail screen against a StubBackend, whose JSON maps "METHOD
 * path" keys to canned replies, and check labels, list rows, started intents and recorded
 * requests. Each test starts the backend through open or openLoaded, which set the static
 * EpisodeActivity.movie and the "id_movie" extra before building the activity, and tearDown closes
 * that backend. The row and tab helpers reach list rows and info tabs, waiting through
 * StubBackend.await while asynchronous loads bind views, and menu fires an item of a row's
 * long-press popup. Session fields saved through SessionManager decide whether an action runs for
 * a user or asks a guest to log in.
 */
package com.lorlaria.animein.module.movie.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.module.movie.image.MovieCoverActivity;
import com.lorlaria.animein.module.stream.StreamActivity;
import com.lorlaria.animein.object.Movie;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class EpisodeActivityTest {

    /**
     * One route entry without outer braces, so tests wrap it as "{" + DETAIL + "}" or append more
     * routes after a comma. Views "1500" are shown as "1500 views" and genre "Action,Drama" as
     * "Action, Drama", while the season's views "2000" become "2,000 views"; is_fav 0 starts the
     * heart empty, and one test swaps it to 1.
     */
    private static final String DETAIL = "\"GET 3/2/movie/detail/12\": {\"movie\": {\"id\": \"12\", \"title\": \"Hikari\","
            + " \"synopsis\": \"Kisah cahaya\", \"type\": \"TV\", \"status\": \"ongoing\", \"views\": \"1500\", \"favorites\": \"30\","
            + " \"genre\": \"Action,Drama\", \"image_cover\": \"\", \"is_fav\": 0},"
            + " \"episode\": {\"id\": \"301\", \"index\": \"5\", \"title\": \"Awal\", \"image\": \"ep5.jpg\", \"views\": \"90\","
            + " \"key_time\": \"k5\", \"id_movie\": \"12\"},"
            + " \"season\": [{\"id\": \"13\", \"title\": \"Hikari 2\", \"image_cover\": \"\", \"views\": \"2000\", \"season\": \"Season 2\"}]}";

    /**
     * The application context, used both to point the app at the stub backend and to store session
     * fields.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by open, or directly in the discussion test, and closed after each test.
     */
    private StubBackend backend;
    private EpisodeActivity activity;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /** Opens the screen as the home tab's MovieAdapter does: the static movie, then the "id_movie" extra. */
    private void open(String json) throws Exception {
        backend = StubBackend.start(json);
        // The app is pointed at the stub before the activity is built, since setup can already
        // start the detail load.
        backend.useForApp(ctx);
        // The screen reads this static movie as well as the extra, so it is set first; the
        // asserted labels still come from the detail reply, for example views "1500" against "0"
        // here.
        EpisodeActivity.movie = new Movie("12", "Hikari", "", "", "", "", "TV", "", "", "ongoing", "0", "0", "", "", "", "");
        Intent intent = new Intent(ctx, EpisodeActivity.class).putExtra("id_movie", "12");
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views can be looked up at once.
        activity = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View row(int listId, int position) {
        // A one-element array lets the lambda store the holder it found, since a lambda cannot
        // assign a local variable.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // Both checks are polled because the list may not be in the view tree yet, as with lists
        // inside info tabs, and its row may not be bound yet.
        StubBackend.await(() -> activity.findViewById(listId) != null
                && (holder[0] = ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }

    private void openLoaded(String json) throws Exception {
        open(json);
        // A visible play button marks a finished detail load; after a failed load it stays gone,
        // as the waiting-movie test shows.
        StubBackend.await(() -> activity.findViewById(R.id.btnPlay).getVisibility() == View.VISIBLE);
    }

    @Test
    public void detailShowsTheMovieAndASeasonOpensItsMovie() throws Exception {
        openLoaded("{" + DETAIL + "}");
        assertEquals("Hikari", text(R.id.labelTitle));
        assertEquals("ongoing", text(R.id.labelBroadcast));
        assertEquals("1500 views", text(R.id.labelViews));
        assertEquals("30 favorites", text(R.id.labelFavorites));
        assertEquals("Action, Drama", text(R.id.labelGenre));
        assertEquals("Kisah cahaya", text(R.id.labelDesc));
        // Episode index "5" is shown as "ep 5".
        assertEquals("ep 5", text(R.id.labelEpisode));

        View season = row(R.id.listMovieSeason, 0);
        assertEquals("Season 2", ((TextView) season.findViewById(R.id.labelSeason)).getText().toString());
        assertEquals("2,000 views", ((TextView) season.findViewById(R.id.labelViews)).getText().toString());
        // Clicking a season reopens this same activity for the season's id and replaces the static
        // movie, so the next screen reads "Hikari 2".
        season.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13", next.getStringExtra("id_movie"));
        assertEquals("Hikari 2", EpisodeActivity.movie.getTitle());
    }

    @Test
    public void playOpensStreamWithTheEpisodeAndItsRawImage() throws Exception {
        openLoaded("{" + DETAIL + "}");
        activity.findViewById(R.id.btnPlay).performClick();
        // Every extra comes straight from the detail reply's episode object, with image "ep5.jpg"
        // passed unchanged, plus the movie's id and title.
        Intent stream = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals("301", stream.getStringExtra("id"));
        assertEquals("5", stream.getStringExtra("index"));
        assertEquals("Awal", stream.getStringExtra("title"));
        assertEquals("ep5.jpg", stream.getStringExtra("image"));
        assertEquals("90", stream.getStringExtra("view"));
        assertEquals("k5", stream.getStringExtra("key_time"));
        assertEquals("12", stream.getStringExtra("id_movie"));
        assertEquals("Hikari", stream.getStringExtra("movie_title"));
    }

    @Test
    public void favouriteTogglesForAUserAndAsksAGuestToLogIn() throws Exception {
        openLoaded("{" + DETAIL + ", \"POST 3/2/user/favorite/do\": {}, \"POST 3/2/user/favorite/un\": {}}");
        View fav = activity.findViewById(R.id.btnFavorite);
        // No USER_ID is saved yet, so the tap opens the login modal and no favourite request is
        // sent.
        fav.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginModal);
        assertNull(backend.last("3/2/user/favorite/do"));

        // With a user id and a client key saved, the same button now posts.
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        fav.performClick();
        StubBackend.await(() -> backend.last("3/2/user/favorite/do") != null);
        assertEquals("12", backend.last("3/2/user/favorite/do").fields.get("id_movie"));
        // The filled heart shows after the "do" post, so the next tap sends "un".
        assertEquals(R.drawable.ic_movie_fav_a, shadowOf(((ImageView) fav).getDrawable()).getCreatedFromResId());
        fav.performClick();
        StubBackend.await(() -> backend.last("3/2/user/favorite/un") != null);
        assertEquals("12", backend.last("3/2/user/favorite/un").fields.get("id_movie"));
    }

    @Test
    public void aLoadedFavouriteIsRemovedByTheFirstTap() throws Exception {
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        // is_fav 1 in the reply makes the screen start favourited, so with only USER_ID saved the
        // first tap posts "un" and never "do".
        openLoaded("{" + DETAIL.replace("\"is_fav\": 0", "\"is_fav\": 1") + ", \"POST 3/2/user/favorite/un\": {}}");
        View fav = activity.findViewById(R.id.btnFavorite);
        assertEquals(R.drawable.ic_movie_fav_a, shadowOf(((ImageView) fav).getDrawable()).getCreatedFromResId());
        fav.performClick();
        StubBackend.await(() -> backend.last("3/2/user/favorite/un") != null);
        assertNull(backend.last("3/2/user/favorite/do"));
        // Removing the favourite turns the icon back to the empty heart.
        assertEquals(R.drawable.ic_movie_fav, shadowOf(((ImageView) fav).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void waitingMovieShowsItsStartDateAndAFailedLoadShowsTheMessage() throws Exception {
        // The detail route holds an array: the first load gets a waiting movie of type "Unknown",
        // and the load of the rebuilt activity gets an error reply.
        openLoaded("{\"GET 3/2/movie/detail/12\": [{\"movie\": {\"id\": \"12\", \"title\": \"Hikari\", \"type\": \"Unknown\","
                + " \"status\": \"waiting\", \"aired_start\": \"2030-01-05\"}, \"episode\": {\"id\": \"1\", \"index\": \"1\"}},"
                + " {\"error\": true, \"message\": \"Anime tidak ditemukan\"}]}");
        // Status "waiting" replaces the connection label with a fixed prefix followed by the start
        // date, and the type label is hidden.
        assertTrue(text(R.id.labelInternet).startsWith("BEYUM RESMI TAYANG  |  "));
        assertEquals(View.GONE, activity.findViewById(R.id.labelType).getVisibility());

        // A second activity built from the same intent makes a second detail request, which gets
        // the error; its message lands in labelInternet and play stays hidden.
        activity = Robolectric.buildActivity(EpisodeActivity.class, activity.getIntent()).setup().get();
        StubBackend.await(() -> text(R.id.labelInternet).equals("Anime tidak ditemukan"));
        assertEquals(View.GONE, activity.findViewById(R.id.btnPlay).getVisibility());
    }

    /**
     * Selecting a tab shows its page; the lists on that page are read through row, which waits for
     * them to appear.
     */
    private void tab(int index) {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(index).select();
    }

    @Test
    public void infoTabsListEpisodesContributorsTrailersDiscussionAndGallery() throws Exception {
        // Routes for every info tab's list; the episode list sits on tab 0 and needs no selection.
        openLoaded("{" + DETAIL + ", \"GET 3/2/movie/episode/12\": {\"episode\": [{\"id\": \"302\", \"index\": \"6\","
                + " \"title\": \"Lanjut\", \"image\": \"ep6.jpg\", \"id_movie\": \"12\"}]},"
                + " \"GET data/movie/contributor/list\": {\"genre\": [{\"id\": \"1\", \"name\": \"Action\"}],"
                + " \"contributor\": [{\"id_user\": \"8\", \"username\": \"rina\", \"likes\": \"4\", \"views\": \"9\", \"point\": \"120\"}]},"
                + " \"GET data/movie/trailer/list\": {\"trailer\": [{\"id\": 1, \"name\": \"PV 1\", \"url_youtube\": \"https://yt.example/pv1\", \"time\": \"1:30\"}]},"
                + " \"GET data/movie/discussion/list\": {\"discussion\": [{\"id\": \"5\", \"user_id\": \"8\", \"user_name\": \"rina\","
                + " \"text\": \"Bagus!\", \"time\": \"kemarin\"}]},"
                + " \"GET 3/2/movie_cover/data\": {\"cover\": [{\"id\": \"70\", \"username\": \"budi\", \"point\": \"3\"}]},"
                + " \"GET 3/2/movie_poster/data\": {\"poster\": []}}");
        View episode = row(R.id.listEpisode, 0);
        // Episode index "6" is shown as "Episode 6" in the list, unlike the header's "ep 5".
        assertEquals("Episode 6", ((TextView) episode.findViewById(R.id.labelEpisode)).getText().toString());
        // A listed episode opens the stream screen just as play does, carrying its own id and
        // image.
        episode.performClick();
        Intent stream = shadowOf(activity).getNextStartedActivity();
        assertEquals("302", stream.getStringExtra("id"));
        assertEquals("ep6.jpg", stream.getStringExtra("image"));

        // Tab 1 holds contributors and the genre grid: point "120" is shown as "120 P", the list
        // request carries the movie id as query id_movie, and the single genre in the reply gives
        // one grid item.
        tab(1);
        View contributor = row(R.id.listContributor, 0);
        assertEquals("rina", ((TextView) contributor.findViewById(R.id.labelName)).getText().toString());
        assertEquals("120 P", ((TextView) contributor.findViewById(R.id.labelPoint)).getText().toString());
        assertEquals("12", backend.last("data/movie/contributor/list").query.get("id_movie"));
        assertEquals(1, ((GridView) activity.findViewById(R.id.listGenre)).getCount());

        tab(2);
        View trailer = row(R.id.listTrailer, 0);
        assertEquals("PV 1", ((TextView) trailer.findViewById(R.id.labelName)).getText().toString());
        // The trailer's play button starts an intent whose data is the trailer's url_youtube.
        trailer.findViewById(R.id.btnPlay).performClick();
        assertEquals("https://yt.example/pv1", shadowOf(activity).getNextStartedActivity().getDataString());

        tab(3);
        View discussion = row(R.id.listDiscussion, 0);
        assertEquals("Bagus!", ((TextView) discussion.findViewById(R.id.labelText)).getText().toString());

        // Tab 4 lists covers from the movie_cover route, and its button opens the cover gallery
        // for the same movie.
        tab(4);
        View cover = row(R.id.listCover, 0);
        assertEquals("budi", ((TextView) cover.findViewById(R.id.labelUsername)).getText().toString());
        activity.findViewById(R.id.btnCover).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieCoverActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("12", gallery.getStringExtra("id_movie"));
    }

    private void menu(View row, int item) {
        row.performLongClick();
        // ShadowPopupMenu gives the popup shown last, and its click listener is called directly
        // with the item at index item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
    }

    @Test
    public void discussionIsReportedSentAndEdited() throws Exception {
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        // The discussion list answers twice: first a comment by user 8, then, after sending, a
        // comment by user 7, the same id as the saved session.
        backend = StubBackend.start("{" + DETAIL + ", \"GET data/movie/discussion/list\": [{\"discussion\": [{\"id\": \"5\","
                + " \"user_id\": \"8\", \"text\": \"Bagus!\"}]}, {\"discussion\": [{\"id\": \"6\", \"user_id\": \"7\","
                + " \"text\": \"Setuju\"}]}], \"POST data/movie/discussion/do\": {}, \"POST data/movie/discussion/edit_do\": {},"
                + " \"POST data/movie/discussion/report\": {\"error\": false, \"message\": \"Laporan terkirim\"}}");
        backend.useForApp(ctx);
        // With is_discussion "Y" the test reads the discussion list without selecting its tab.
        Intent intent = new Intent(ctx, EpisodeActivity.class).putExtra("id_movie", "12").putExtra("is_discussion", "Y");
        activity = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        // Item 0 on another user's comment reports it; the reply's message comes back as a toast,
        // and the report carries comment id "5".
        menu(row(R.id.listDiscussion, 0), 0);
        StubBackend.await(() -> "Laporan terkirim".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", backend.last("data/movie/discussion/report").fields.get("id"));

        TextView input = activity.findViewById(R.id.edDiscussion);
        input.setText("Setuju");
        // Sending posts the input's text with the movie id, then the list reloads and its first
        // row becomes the user's own comment.
        activity.findViewById(R.id.btnSend).performClick();
        StubBackend.await(() -> backend.last("data/movie/discussion/do") != null);
        assertEquals("Setuju", backend.last("data/movie/discussion/do").fields.get("text"));
        assertEquals("12", backend.last("data/movie/discussion/do").fields.get("id_movie"));
        StubBackend.await(() -> "Setuju".equals(((TextView) row(R.id.listDiscussion, 0).findViewById(R.id.labelText)).getText().toString()));

        // On the user's own comment item 0 edits instead: the input is filled with the comment's
        // text, and the next send posts to edit_do with id "6" rather than adding a new comment.
        menu(row(R.id.listDiscussion, 0), 0);
        assertEquals("Setuju", input.getText().toString());
        input.setText("Setuju sekali");
        activity.findViewById(R.id.btnSend).performClick();
        StubBackend.await(() -> backend.last("data/movie/discussion/edit_do") != null);
        assertEquals("6", backend.last("data/movie/discussion/edit_do").fields.get("id"));
        assertEquals("Setuju sekali", backend.last("data/movie/discussion/edit_do").fields.get("text"));
    }
}
