package com.lorlaria.animein.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.denzcoskun.imageslider.ImageSlider;
import com.lorlaria.animein.R;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LobbyActivityTest extends BattleTestBase {

    static String pokemons(int from, int n) {
        StringBuilder s = new StringBuilder("{\"pokemon\": [");
        for (int i = from; i < from + n; i++) {
            s.append(i > from ? "," : "").append("{\"id\":\"").append(100 + i).append("\",\"no\":\"00").append(i % 9 + 1)
                    .append("\",\"name\":\"Pk").append(i).append("\",\"battle_lv\":").append(i).append("}");
        }
        return s.append("]}").toString();
    }

    static final String LOBBY = "\"GET data/slider/list/battle\": {\"slider\": [{\"id\":\"1\",\"image\":\"{{BASE}}s1.png\"},{\"id\":\"2\",\"image\":\"{{BASE}}s2.png\"}]},"
            + "\"GET data/user/battle/data/info\": {\"pokemon_slot_1\": {\"id\":\"11\",\"no\":\"025\",\"name\":\"Pikachu\",\"battle_mode\":1,\"battle_lv\":5},"
            + " \"rank\":\"1200\",\"rank_info\":\"Gold\",\"win\":\"3\",\"lose\":\"1\",\"coin\":\"500\"},"
            + "\"GET data/user/battle/banned/info/now\": {\"pokemon_banned_1\": {\"id\":\"150\",\"no\":\"150\",\"name\":\"Mewtwo\",\"votes_banned\":40},"
            + " \"battle_pokemon_limit_type_message\": \"Hanya pokemon tipe api\"}";

    static LobbyActivity openLobby() {
        // As the profile tab's battle entry opens it: no extras.
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        RecyclerView rv = lobby.findViewById(R.id.listItem);
        StubBackend.await(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        return lobby;
    }

    @Test
    public void lobbyShowsSquadSlidersGridAndLoadsTheNextPageOnce() throws Exception {
        start("{" + LOBBY + ", \"GET data/user/battle/pokemon/list\": [" + pokemons(0, 30) + "," + pokemons(30, 2) + "]}");
        LobbyActivity lobby = openLobby();
        RecyclerView rv = lobby.findViewById(R.id.listItem);
        View head = row(rv, 0);

        assertEquals("Pikachu", ((TextView) head.findViewById(R.id.labelNameSlot1)).getText().toString());
        assertEquals("Lv. 5", ((TextView) head.findViewById(R.id.labelLvSlot1)).getText().toString());
        assertEquals("", ((TextView) head.findViewById(R.id.labelNameSlot2)).getText().toString());
        assertEquals("1200 BP", ((TextView) head.findViewById(R.id.labelDetailRank)).getText().toString());
        assertEquals("Gold", ((TextView) head.findViewById(R.id.labelRank)).getText().toString());
        assertEquals("40 votes", ((TextView) head.findViewById(R.id.labelBannedVotesSlot1)).getText().toString());
        assertEquals("Hanya pokemon tipe api", ((TextView) head.findViewById(R.id.lbLimit)).getText().toString());
        ImageSlider slider = head.findViewById(R.id.slider);
        assertEquals(2, ((ViewPager) slider.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.contentBtnBattle).getVisibility());
        assertEquals(31, rv.getAdapter().getItemCount());

        assertEquals("Pk0", ((TextView) row(rv, 1).findViewById(R.id.labelName)).getText().toString());
        assertEquals("1", backend.last("data/user/battle/pokemon/list").query.get("page"));

        // Reaching the end of a full page asks for page 2 once, however often the list scrolls meanwhile.
        rv.scrollBy(0, 100000);
        rv.scrollBy(0, -50);
        rv.scrollBy(0, 100000);
        StubBackend.await(() -> rv.getAdapter().getItemCount() == 33);
        assertEquals("2", backend.last("data/user/battle/pokemon/list").query.get("page"));
        rv.scrollBy(0, 100000);
        StubBackend.await(() -> true);
        long pages = backend.requests().stream().filter(r -> r.path.equals("data/user/battle/pokemon/list")).count();
        assertEquals(2, pages);
    }

    @Test
    public void failedInfoStopsTheChainAndShowsTheError() throws Exception {
        start("{\"GET data/user/battle/data/info\": {\"error\": true, \"message\": \"Sesi habis\"}}");
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        TextView labelInternet = lobby.findViewById(R.id.labelInternet);
        StubBackend.await(() -> "Sesi habis".contentEquals(labelInternet.getText()));
        StubBackend.await(() -> true);
        assertNull(backend.last("data/user/battle/banned/info/now"));
        assertNull(backend.last("data/user/battle/pokemon/list"));
        assertEquals(View.GONE, lobby.findViewById(R.id.contentBtnBattle).getVisibility());
        assertTrue(!((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) lobby.findViewById(R.id.swipe_container)).isRefreshing());
    }
}
