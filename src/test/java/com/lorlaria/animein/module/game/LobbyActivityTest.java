/*
 * Tests LobbyActivity's header row and pokemon list against canned lobby endpoints. LOBBY holds
 * the slider, info and banned answers shared by every test, and each test adds a pokemon list page
 * and any POST answers it needs. The tests cover paging at the end of a full 30-item page, editing
 * and saving the squad slots, and the detail dialog's status up, reset and upgrade. A failed info
 * request is expected to stop the banned and list requests from being made.
 */
package com.lorlaria.animein.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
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

    /**
     * Builds n units with ids 100+i, names Pk<i> and battle_lv i; "no" is "00" plus (i mod 9 + 1).
     * For example, pokemons(30, 2) gives ids 130 and 131 with no 004 and 005.
     */
    static String pokemons(int from, int n) {
        StringBuilder s = new StringBuilder("{\"pokemon\": [");
        for (int i = from; i < from + n; i++) {
            s.append(i > from ? "," : "").append("{\"id\":\"").append(100 + i).append("\",\"no\":\"00").append(i % 9 + 1)
                    .append("\",\"name\":\"Pk").append(i).append("\",\"battle_lv\":").append(i).append("}");
        }
        return s.append("]}").toString();
    }

    /**
     * Only slot 1 is filled, so the slot 2 name is expected to be empty; the single banned unit
     * has 40 votes.
     */
    static final String LOBBY = "\"GET data/slider/list/battle\": {\"slider\": [{\"id\":\"1\",\"image\":\"{{BASE}}s1.png\"},{\"id\":\"2\",\"image\":\"{{BASE}}s2.png\"}]},"
            + "\"GET data/user/battle/data/info\": {\"pokemon_slot_1\": {\"id\":\"11\",\"no\":\"025\",\"name\":\"Pikachu\",\"battle_mode\":1,\"battle_lv\":5},"
            + " \"rank\":\"1200\",\"rank_info\":\"Gold\",\"win\":\"3\",\"lose\":\"1\",\"coin\":\"500\"},"
            + "\"GET data/user/battle/banned/info/now\": {\"pokemon_banned_1\": {\"id\":\"150\",\"no\":\"150\",\"name\":\"Mewtwo\",\"votes_banned\":40},"
            + " \"battle_pokemon_limit_type_message\": \"Hanya pokemon tipe api\"}";

    static LobbyActivity openLobby() {
        // As the profile tab's battle entry opens it: no extras.
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        RecyclerView rv = lobby.findViewById(R.id.listItem);
        // Waits for the adapter and the bound header row, so tests can read the header at once.
        StubBackend.await(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        return lobby;
    }

    @Test
    public void lobbyShowsSquadSlidersGridAndLoadsTheNextPageOnce() throws Exception {
        // The list endpoint answers page 1 with 30 units and page 2 with 2.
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
        // 31 is the header row plus the 30 units of page 1.
        assertEquals(31, rv.getAdapter().getItemCount());

        // Row 1 is the first unit, since row 0 is the header.
        assertEquals("Pk0", ((TextView) row(rv, 1).findViewById(R.id.labelName)).getText().toString());
        assertEquals("1", backend.last("data/user/battle/pokemon/list").query.get("page"));

        // Reaching the end of a full page asks for page 2 once, however often the list scrolls meanwhile.
        rv.scrollBy(0, 100000);
        // Leaves the end and returns to it before page 2 has arrived, which still must not send a
        // second request for it.
        rv.scrollBy(0, -50);
        rv.scrollBy(0, 100000);
        // 33 is the header row plus 30 and 2 units.
        StubBackend.await(() -> rv.getAdapter().getItemCount() == 33);
        assertEquals("2", backend.last("data/user/battle/pokemon/list").query.get("page"));
        // A further scroll to the end after the 2-unit page must not ask for page 3, so the
        // request count stays at 2.
        rv.scrollBy(0, 100000);
        StubBackend.await(() -> true);
        long pages = backend.requests().stream().filter(r -> r.path.equals("data/user/battle/pokemon/list")).count();
        assertEquals(2, pages);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void editSlotsAndSaveTheSquad() throws Exception {
        start("{" + LOBBY + ", \"GET data/user/battle/pokemon/list\": " + pokemons(0, 2) + ","
                + " \"POST data/user/battle/data/slot_save\": {\"message\": \"Squad tersimpan\"}}");
        LobbyActivity lobby = openLobby();
        RecyclerView rv = lobby.findViewById(R.id.listItem);
        View head = row(rv, 0);

        // Tapping the empty slot 2 shows a message dialog, which is dismissed with No.
        click(head, R.id.btnSlot2);
        assertEquals("Pilih pokemon yang ingin dimasukan ke slot battle 2 ini", text(dialog().getWindow().getDecorView(), R.id.labelMessage));
        click(dialog().getWindow().getDecorView(), R.id.btnNo);

        click(head, R.id.btnSlot1);
        // Choosing the first menu entry for slot 1 enters edit mode: save shows and the battle
        // button hides.
        click(dialog().getWindow().getDecorView(), R.id.btnMenu1);
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.GONE, lobby.findViewById(R.id.contentBtnBattle).getVisibility());

        // Row 2 is Pk1 with id 101; after confirming, it ends up in slot 2.
        row(rv, 2).performClick();
        click(dialog().getWindow().getDecorView(), R.id.btnYes);
        assertEquals("Pk1", text(row(rv, 0), R.id.labelNameSlot2));

        click(lobby.getWindow().getDecorView(), R.id.btnSave);
        Dialog save = dialog();
        click(save.getWindow().getDecorView(), R.id.btnYes);
        StubBackend.await(() -> "Squad tersimpan".equals(text(save.getWindow().getDecorView(), R.id.labelMessage)));
        StubBackend.Req req = backend.last("data/user/battle/data/slot_save");
        // Slot 1 keeps unit 11 from info, and the empty slot 3 is sent as "0".
        assertEquals("11", req.fields.get("slot_1"));
        assertEquals("0", req.fields.get("mode_1"));
        assertEquals("101", req.fields.get("slot_2"));
        assertEquals("0", req.fields.get("slot_3"));
        click(save.getWindow().getDecorView(), R.id.btnDone);
        StubBackend.await(() -> lobby.findViewById(R.id.contentBtnBattle).getVisibility() == View.VISIBLE);
        // Two info requests: the one at open and one after the save dialog's done button.
        assertEquals(2, backend.requests().stream().filter(r -> r.path.equals("data/user/battle/data/info")).count());
    }

    /**
     * Detail JSON for unit 101 with battle_hp 20 of max 30. The tests show HP as hp plus hpUp over
     * max, point as the spare points and exp over exp_max 100 as a percentage.
     */
    static String pokemon(int hpUp, int cpUp, int point, int exp) {
        return "{\"pokemon\": {\"id\":\"101\",\"no\":\"004\",\"name\":\"Charmander\",\"battle_cp\":50,\"battle_hp\":20,\"battle_hp_max\":30,"
                + "\"battle_lv\":10,\"battle_exp\":" + exp + ",\"battle_exp_max\":100,\"battle_hp_up\":" + hpUp + ",\"battle_cp_up\":" + cpUp
                + ",\"battle_upgrade\":3,\"battle_point\":" + point + "}}";
    }

    /**
     * Dispatches a down and an up touch event with the same timestamp at the view's origin, so
     * touch listeners see a touch rather than a performClick.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void pokemonDetailStatusUpResetAndUpgrade() throws Exception {
        // Turns the detail object into a one-element pokemon array so the same JSON serves as the
        // list page.
        String list = pokemon(2, 2, 3, 100).replace("{\"pokemon\": {", "{\"pokemon\": [{").replace("}}", "}]}");
        start("{" + LOBBY + ", \"GET data/user/battle/pokemon/list\": " + list + ","
                + " \"POST data/user/battle/pokemon/status_up\": " + pokemon(3, 3, 2, 100) + ","
                + " \"POST data/user/battle/pokemon/status_reset\": " + pokemon(0, 0, 5, 100) + ","
                + " \"POST data/user/battle/pokemon/status_upgrade\": " + pokemon(0, 0, 5, 0) + "}");
        LobbyActivity lobby = openLobby();
        row(lobby.<RecyclerView>findViewById(R.id.listItem), 1).performClick();
        View modal = dialog().getWindow().getDecorView();
        // "22 / 30" is hp 20 plus hpUp 2, and "EXP 100%" is exp 100 of 100.
        assertEquals("22 / 30", text(modal, R.id.labelHpDetail));
        assertEquals("EXP 100%", text(modal, R.id.labelExp));

        click(modal, R.id.btnBp);
        // One tap moves one spare point into HP before anything is sent: 22 becomes 23 and points
        // drop from 3 to 2.
        tap(modal.findViewById(R.id.btnBpUpHp));
        assertEquals("23 / 30", text(modal, R.id.labelHpDetail));
        assertEquals("2", text(modal, R.id.labelBpDetail));
        click(modal, R.id.btnBpSave);
        StubBackend.await(() -> "Berhasil".equals(text(modal, R.id.labelMessage)));
        StubBackend.Req up = backend.last("data/user/battle/pokemon/status_up");
        assertEquals("101", up.fields.get("id_user_pokemon"));
        // up_hp counts the taps made, and up_atk is 0 since attack was not touched.
        assertEquals("1", up.fields.get("up_hp"));
        assertEquals("0", up.fields.get("up_atk"));
        // "+3" comes from the status_up answer, whose battle_hp_up is 3.
        assertEquals("+3", text(modal, R.id.labelHpPlus));

        click(modal, R.id.btnReset);
        assertEquals("Yakin ingin mereset kemampuan pokemon? dibutuhkan biaya 1 Gem", text(modal, R.id.labelMessage));
        click(modal, R.id.btnResetSave);
        // The reset answer has hpUp 0, so HP falls back to the base 20.
        StubBackend.await(() -> "20 / 30".equals(text(modal, R.id.labelHpDetail)));
        assertEquals("101", backend.last("data/user/battle/pokemon/status_reset").fields.get("id_user_pokemon"));
        assertEquals(View.GONE, modal.findViewById(R.id.btnReset).getVisibility());

        click(modal, R.id.btnUpgrade);
        assertTrue(text(modal, R.id.labelMessage).endsWith("dibutuhkan biaya 3 Gem"));
        click(modal, R.id.btnUpgradeSave);
        // The upgrade answer has exp 0, so the label drops to 0%.
        StubBackend.await(() -> "EXP 0%".equals(text(modal, R.id.labelExp)));
        assertEquals("101", backend.last("data/user/battle/pokemon/status_upgrade").fields.get("id_user_pokemon"));
        assertEquals(View.GONE, modal.findViewById(R.id.btnUpgrade).getVisibility());
    }

    @Test
    public void failedInfoStopsTheChainAndShowsTheError() throws Exception {
        // Only info is scripted, and it answers with an error and message.
        start("{\"GET data/user/battle/data/info\": {\"error\": true, \"message\": \"Sesi habis\"}}");
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        TextView labelInternet = lobby.findViewById(R.id.labelInternet);
        StubBackend.await(() -> "Sesi habis".contentEquals(labelInternet.getText()));
        // An always-true await used as a settle step, so any request that would follow the failed
        // info has had its chance to go out.
        StubBackend.await(() -> true);
        assertNull(backend.last("data/user/battle/banned/info/now"));
        assertNull(backend.last("data/user/battle/pokemon/list"));
        assertEquals(View.GONE, lobby.findViewById(R.id.contentBtnBattle).getVisibility());
        // The refresh indicator must be stopped even though the load failed.
        assertTrue(!((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) lobby.findViewById(R.id.swipe_container)).isRefreshing());
    }
}
