/*
 * Tests paged home movie lists against a stub backend. The new-episode screen loads pages of 27 by
 * page number, appends more when scrolled to the end, stops after a short page, and can switch
 * between grid and list. A pull to refresh while a later page is still pending must leave only the
 * fresh first page. A third test puts unpaged lists in MovieListFragment inside MainActivity and
 * checks that scrolling does not page them and that the genre list asks with sort=views.
 */
package com.lorlaria.animein.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlaria.animein.MainActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.MovieNewAdapter;
import com.lorlaria.animein.fragment.MovieListFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeNewEpisodeActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * Builds a movie reply of count entries with consecutive ids from from onward; for example,
     * movies(200, 5) gives ids 200 to 204, so each page can be told apart by its ids.
     */
    static String movies(int from, int count) {
        StringBuilder b = new StringBuilder("{\"movie\":[");
        for (int i = from; i < from + count; i++) b.append(i > from ? "," : "").append("{\"id\":\"").append(i).append("\",\"title\":\"Film ").append(i).append("\"}");
        return b.append("]}").toString();
    }

    private RecyclerView scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        StubBackend.await(() -> true);
        return rv;
    }

    @Test
    public void newEpisodesPageOnScrollAndSwitchToList() throws Exception {
        // Three replies in turn: a full first page, a short second page of five, and a full page
        // used after switching to the list view.
        backend = StubBackend.start("{\"GET data/home/list_new_episode\": [" + movies(100, 27) + ", " + movies(200, 5) + ", " + movies(100, 27) + "]}");
        backend.useForApp(ctx);
        HomeNewEpisodeActivity activity = Robolectric.buildActivity(HomeNewEpisodeActivity.class).setup().get();
        RecyclerView[] rv = new RecyclerView[1];
        StubBackend.await(() -> (rv[0] = activity.findViewById(R.id.listItem)) != null && rv[0].getAdapter().getItemCount() == 27);
        // The first request asks for page 0 with limit 27.
        assertEquals("27", backend.last("data/home/list_new_episode").query.get("limit"));
        assertEquals("0", backend.last("data/home/list_new_episode").query.get("page"));

        scrollToEnd(rv[0]);
        StubBackend.await(() -> rv[0].getAdapter().getItemCount() == 32);
        assertEquals("1", backend.last("data/home/list_new_episode").query.get("page"));
        // The second page held fewer than 27 items, so scrolling to the end again sends no third
        // request.
        scrollToEnd(rv[0]);
        assertEquals(2, backend.requests().stream().filter(r -> r.path.equals("data/home/list_new_episode")).count());

        // btnView stores VIEW_GRID as 1, reloads from the first page (the third reply, 27 items)
        // and shows one column whose rows have labelDesc.
        activity.findViewById(R.id.btnView).performClick();
        assertEquals(1, SessionManager.getInt(ctx, "VIEW_GRID"));
        StubBackend.await(() -> (rv[0] = activity.findViewById(R.id.listItem)) != null && rv[0].getAdapter().getItemCount() == 27);
        assertEquals(1, ((GridLayoutManager) rv[0].getLayoutManager()).getSpanCount());
        assertNotNull(rv[0].getChildAt(0).findViewById(R.id.labelDesc));
    }

    @Test
    public void aPullWhileALaterPageLoadsShowsOnlyTheFreshFirstPage() throws Exception {
        // Four full pages; the fourth, ids 400 onward, is the reply that the refresh gets.
        backend = StubBackend.start("{\"GET data/home/list_new_episode\": [" + movies(100, 27) + ", " + movies(200, 27) + ", "
                + movies(300, 27) + ", " + movies(400, 27) + "]}");
        backend.useForApp(ctx);
        HomeNewEpisodeActivity activity = Robolectric.buildActivity(HomeNewEpisodeActivity.class).setup().get();
        RecyclerView[] rv = new RecyclerView[1];
        StubBackend.await(() -> (rv[0] = activity.findViewById(R.id.listItem)) != null && rv[0].getAdapter().getItemCount() == 27);
        scrollToEnd(rv[0]);
        StubBackend.await(() -> rv[0].getAdapter().getItemCount() == 54);

        // Page 2 is asked for, and the list pulled before that page is shown.
        rv[0].scrollToPosition(53);
        // Measuring and laying out the list makes it bind rows near the end, so its scroll
        // handling asks for page 2.
        rv[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv[0].layout(0, 0, 1080, 1600);
        // The main looper is not run, so page 2's reply waits there until after the pull.
        for (int i = 0; i < 500 && lists().size() < 3; i++) Thread.sleep(10);
        // Gives the page 2 request time to be recorded before the refresh is fired.
        Thread.sleep(500);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        // Reads the refresh listener from mListener by reflection and calls it directly, as a pull
        // gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        MovieNewAdapter adapter = (MovieNewAdapter) rv[0].getAdapter();
        // Once ids from the refresh reply appear, the asserts show that page 2 was asked for
        // before page 0. The adapter still holds only the 27 fresh items starting at id 400, so
        // page 2's late reply was not added.
        StubBackend.await(() -> adapter.getMovies().stream().anyMatch(m -> m.getId().equals("400")));
        assertEquals("2", lists().get(2).query.get("page"));
        assertEquals("0", lists().get(3).query.get("page"));
        assertEquals(27, adapter.getMovies().size());
        assertEquals("400", adapter.getMovies().get(0).getId());
    }

    /**
     * All new-episode requests, in the order the backend recorded them.
     */
    private List<StubBackend.Req> lists() {
        return backend.requests().stream().filter(r -> r.path.equals("data/home/list_new_episode")).collect(Collectors.toList());
    }

    @Test
    public void unpagedListDoesNotPageAndAListWithoutSortAsksByViews() throws Exception {
        // Thirty hot movies and two genre movies, each served to a single request.
        backend = StubBackend.start("{\"GET 3/2/home/hot\": " + movies(1, 30) + ", \"GET 3/2/explore/movie_genre\": " + movies(1, 2) + "}");
        backend.useForApp(ctx);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentMain, MovieListFragment.newInstance(
                MovieListFragment.LayoutType.GRID, MovieListFragment.EndpointType.HOME_HOT, Collections.emptyMap())).commitNow();
        RecyclerView[] rv = new RecyclerView[1];
        StubBackend.await(() -> (rv[0] = main.findViewById(R.id.listItem)) != null && rv[0].getAdapter().getItemCount() == 30);
        scrollToEnd(rv[0]);
        // Reaching the end leads to a data/fyp2/list_scroll request, while the hot list stays at
        // 30 and its endpoint is asked only once.
        StubBackend.await(() -> backend.last("data/fyp2/list_scroll") != null);
        assertEquals(30, rv[0].getAdapter().getItemCount());
        assertEquals(1, backend.requests().stream().filter(r -> r.path.equals("3/2/home/hot")).count());

        // EXPLORE_GENRE_MOVIE with an empty argument map asks with sort=views.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentMain, MovieListFragment.newInstance(
                MovieListFragment.LayoutType.GRID, MovieListFragment.EndpointType.EXPLORE_GENRE_MOVIE, Collections.emptyMap())).commitNow();
        StubBackend.await(() -> backend.last("3/2/explore/movie_genre") != null);
        assertEquals("views", backend.last("3/2/explore/movie_genre").query.get("sort"));
    }
}
