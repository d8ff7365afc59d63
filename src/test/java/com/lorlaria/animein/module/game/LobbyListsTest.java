/*
 * Checks three lists reached from the lobby's first row. The battle history and ranking dialogs
 * have rows that open a player's profile, and the banned-Pokémon screen takes a vote. Each test
 * seeds the backend with the shared lobby routes plus its own, and opens the lobby through
 * LobbyActivityTest. It then clicks header buttons and waits for the dialog lists to fill before
 * asserting on rows, the intents they start and the requests sent.
 */
package com.lorlaria.animein.module.game;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.profile.ProfileActivity;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lists the lobby header opens: battle history, ranking and the banned Pokémon. */
@RunWith(RobolectricTestRunner.class)
public class LobbyListsTest extends BattleTestBase {

    /**
     * The caller's entries are appended after the lobby and Pokémon-list routes and a comma, so
     * more must be one or more JSON members with no leading comma.
     */
    private LobbyActivity lobby(String more) throws Exception {
        start("{" + LobbyActivityTest.LOBBY + ", \"GET data/user/battle/pokemon/list\": " + LobbyActivityTest.pokemons(0, 1) + ", " + more + "}");
        return LobbyActivityTest.openLobby();
    }

    /**
     * Waits until the adapter exists and holds a row, because the list fills from a backend
     * response after the dialog shows; an empty list keeps this waiting.
     */
    private static RecyclerView dialogList() {
        RecyclerView rv = dialog().findViewById(R.id.listItem);
        StubBackend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /**
     * A row click must start ProfileActivity with that player's id_user and username as extras;
     * next(lobby) reads the intent the lobby started.
     */
    private static void assertOpensProfile(LobbyActivity lobby, View row, String idUser, String username) {
        row.performClick();
        Intent profile = next(lobby);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(idUser, profile.getStringExtra("id_user"));
        assertEquals(username, profile.getStringExtra("username"));
    }

    @Test
    public void historyAndRankingListsOpenProfiles() throws Exception {
        LobbyActivity lobby = lobby("\"GET 3/2/user/battle/history\": {\"history\": ["
                + "{\"id_user\":\"21\",\"type\":\"RANK\",\"status\":\"WIN\",\"username\":\"misty\",\"rank\":\"1\",\"time\":\"1 jam lalu\"},"
                + "{\"id_user\":\"22\",\"type\":\"VS\",\"status\":\"LOSE\",\"username\":\"brock\",\"time\":\"2 jam lalu\"}]},"
                + " \"GET 3/2/user/battle/rank_list\": {\"rank\": [{\"id_user\":\"31\",\"rank\":\"1\",\"bp\":\"2400\",\"username\":\"red\"}]}");
        // Row 0 of the lobby list is the header that carries the history, rank and banned buttons.
        View head = row(lobby.findViewById(R.id.listItem), 0);

        click(head, R.id.btnHistory);
        RecyclerView history = dialogList();
        // The second history entry is type VS with no rank field, so its rank icon is hidden,
        // while the RANK entry at row 0 shows it.
        View unranked = row(history, 1);
        assertEquals("brock", ((TextView) unranked.findViewById(R.id.labelUsername)).getText().toString());
        assertEquals(View.GONE, unranked.findViewById(R.id.iconRank).getVisibility());
        assertEquals(View.VISIBLE, row(history, 0).findViewById(R.id.iconRank).getVisibility());
        assertOpensProfile(lobby, row(history, 0), "21", "misty");
        // Closed before the ranking dialog is opened from the same header.
        dialog().dismiss();

        click(head, R.id.btnRank);
        View top = row(dialogList(), 0);
        // The rank "1" and bp "2400" of the response are shown as "TOP 1" and "2400 BP".
        assertEquals("TOP 1", ((TextView) top.findViewById(R.id.labelRank)).getText().toString());
        assertEquals("2400 BP", ((TextView) top.findViewById(R.id.labelPoint)).getText().toString());
        assertOpensProfile(lobby, top, "31", "red");
    }

    @Test
    public void bannedListTakesAVote() throws Exception {
        // Mew starts with 3 votes, and a vote for it must later show 4.
        LobbyActivity lobby = lobby("\"GET data/user/battle/banned/list\": {\"pokemon\": [{\"id\":\"150\",\"no\":\"150\",\"name\":\"Mewtwo\",\"votes_banned\":40},"
                + "{\"id\":\"151\",\"no\":\"151\",\"name\":\"Mew\",\"votes_banned\":3}]},"
                + " \"GET data/user/battle/banned/info/next\": {\"pokemon_banned_1\": {\"name\":\"Mewtwo\"}, \"pokemon_banned_2\": {\"name\":\"Mew\"}},"
                + " \"POST data/user/battle/banned/do\": {\"message\": \"Vote diterima\"}");
        click(row(lobby.findViewById(R.id.listItem), 0), R.id.btnBannedSlot1);
        Intent open = next(lobby);
        assertEquals(BannedActivity.class.getName(), open.getComponent().getClassName());
        // The banned slot opens BannedActivity with no extras, so that screen fetches its own
        // data.
        assertEquals(null, open.getExtras());

        BannedActivity banned = Robolectric.buildActivity(BannedActivity.class, open).setup().get();
        TextView next = banned.findViewById(R.id.labelNext);
        // The two names from info/next are joined in slot order after the label's prefix.
        StubBackend.await(() -> "Banned berikutnya: Mewtwo, Mew".contentEquals(next.getText()));
        RecyclerView rv = banned.findViewById(R.id.listItem);
        View mew = row(rv, 1);
        assertEquals("3 votes", ((TextView) mew.findViewById(R.id.labelVotes)).getText().toString());

        mew.performClick();
        View vote = dialog().getWindow().getDecorView();
        click(vote, R.id.btnYes);
        StubBackend.await(() -> "Vote diterima".contentEquals(((TextView) vote.findViewById(R.id.labelMessage)).getText()));
        // The vote posts the clicked row's id, 151, as id_pokemon.
        assertEquals("151", backend.last("data/user/battle/banned/do").fields.get("id_pokemon"));
        click(vote, R.id.btnDone);
        // After Done, Mew's row must read 4 votes.
        StubBackend.await(() -> "4 votes".contentEquals(((TextView) row(rv, 1).findViewById(R.id.labelVotes)).getText()));
        // Done also triggers a second info/next request.
        StubBackend.await(() -> backend.requests().stream().filter(r -> r.path.equals("data/user/battle/banned/info/next")).count() == 2);
    }
}
