/*
 * Drives the lobby's battle buttons (ranked, versus, training and stream) through their
 * confirmation modals to a socket join and the InitActivity launch. Every test seeds the lobby
 * routes. WAIT scripts the socket's answer to do_wait: a wait event, then wait_done. After that,
 * the lobby opens InitActivity with the room id from the response and the mode name. The last test
 * scripts wait_failed instead. It checks that each modal shows the error and closes on No, and
 * that nothing is cancelled or started.
 */
package com.lorlaria.animein.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchmakingTest extends BattleTestBase {

    /**
     * Socket script for do_wait: a wait event followed by wait_done, in that order, which lets the
     * join complete.
     */
    static final String WAIT = "\"WS do_wait\": [{\"event\":\"wait\",\"message\":\"Mencari lawan\"},{\"event\":\"wait_done\",\"message\":\"Lawan ditemukan\"}]";

    private LobbyActivity lobby(String more) throws Exception {
        start("{" + LobbyActivityTest.LOBBY + ", \"GET data/user/battle/pokemon/list\": " + LobbyActivityTest.pokemons(0, 1)
                + ", " + WAIT + ", " + more + "}");
        return LobbyActivityTest.openLobby();
    }

    /** The modal opened by button joins the room over the socket; the lobby then opens InitActivity. */
    private void assertReachesInit(LobbyActivity lobby, String room, String mode) {
        // Both the room id returned for the join and the mode name are passed as extras.
        Intent init = next(lobby);
        assertEquals(InitActivity.class.getName(), init.getComponent().getClassName());
        assertEquals(room, init.getStringExtra("id_room"));
        assertEquals(mode, init.getStringExtra("mode"));
    }

    @Test
    public void rankedJoinsTheRoomAndOpensLoading() throws Exception {
        LobbyActivity lobby = lobby("\"POST data/user/battle/realtime/rank\": {\"id_room\": \"r1\"}");
        click(lobby.getWindow().getDecorView(), R.id.btnBattleRank);
        View modal = dialog().getWindow().getDecorView();
        // The rank modal's coin label reads 500 before Yes is pressed.
        assertEquals("500", ((TextView) modal.findViewById(R.id.labelCoin)).getText().toString());
        click(modal, R.id.btnYes);
        assertReachesInit(lobby, "r1", "RANK");
        // The first socket message carries the room id r1 and the user id 7.
        assertTrue(backend.socketMessages().get(0).contains("\"roomId\":\"r1\""));
        assertTrue(backend.socketMessages().get(0).contains("\"userId\":\"7\""));
    }

    @Test
    public void vsRefusesAnEmptyUsernameThenChallenges() throws Exception {
        // The vs route answers in order: an error first, then room v1, so only the second Yes gets
        // through.
        LobbyActivity lobby = lobby("\"POST data/user/battle/realtime/vs\": [{\"error\": true, \"message\": \"Username tidak ditemukan\"}, {\"room\": \"v1\"}]");
        click(lobby.getWindow().getDecorView(), R.id.btnBattleVs);
        View modal = dialog().getWindow().getDecorView();
        click(modal, R.id.btnYes);
        TextView message = modal.findViewById(R.id.labelMessage);
        StubBackend.await(() -> "Username tidak ditemukan".contentEquals(message.getText()));
        // An empty username field is still posted, as "", and the error keeps the modal open with
        // no do_wait sent.
        assertEquals("", backend.last("data/user/battle/realtime/vs").fields.get("username"));
        assertFalse(socketGot("do_wait"));
        assertTrue(dialog().isShowing());

        ((EditText) modal.findViewById(R.id.edMessage)).setText("ash");
        click(modal, R.id.btnYes);
        assertReachesInit(lobby, "v1", "VS");
        assertEquals("ash", backend.last("data/user/battle/realtime/vs").fields.get("username"));
    }

    @Test
    public void trainingJoinsTheRoomAndOpensLoading() throws Exception {
        // Training's response names the room with key room, as vs does, while ranked uses id_room.
        LobbyActivity lobby = lobby("\"POST data/user/battle/realtime/training\": {\"room\": \"t1\"}");
        click(lobby.getWindow().getDecorView(), R.id.btnBattleTraining);
        click(dialog().getWindow().getDecorView(), R.id.btnYes);
        assertReachesInit(lobby, "t1", "TRAINING");
    }

    @Test
    public void streamSubscribesToTwoPlayersAndOpensLoading() throws Exception {
        // Stream sends no POST: the socket answers do_stream_subscribe with stream_joined and then
        // stream_ready, whose roomId becomes the id_room extra.
        LobbyActivity lobby = lobby("\"WS do_stream_subscribe\": [{\"event\":\"stream_joined\"},{\"event\":\"stream_ready\",\"roomId\":\"s1\"}]");
        click(lobby.getWindow().getDecorView(), R.id.btnStream);
        View modal = dialog().getWindow().getDecorView();
        ((EditText) modal.findViewById(R.id.edPlayerA)).setText("ash");
        ((EditText) modal.findViewById(R.id.edPlayerB)).setText("misty");
        click(modal, R.id.btnYes);
        assertReachesInit(lobby, "s1", "STREAM");
        // Both player names typed in the modal travel in the first socket message.
        String sent = backend.socketMessages().get(0);
        assertTrue(sent.contains("\"usernamePlayerA\":\"ash\"") && sent.contains("\"usernamePlayerB\":\"misty\""));
    }

    /** The server refuses the join before any wait: No closes the modal and cancels nothing. */
    @Test
    public void aJoinRefusedBeforeWaitingCanBeClosed() throws Exception {
        // Here do_wait answers only wait_failed, so each join stops with that message even though
        // its POST succeeds.
        start("{" + LobbyActivityTest.LOBBY + ", \"GET data/user/battle/pokemon/list\": " + LobbyActivityTest.pokemons(0, 1)
                + ", \"WS do_wait\": {\"event\":\"wait_failed\",\"message\":\"Koin tidak cukup\"}"
                + ", \"POST data/user/battle/realtime/rank\": {\"id_room\": \"r1\"}, \"POST data/user/battle/realtime/vs\": {\"room\": \"v1\"}"
                + ", \"POST data/user/battle/realtime/training\": {\"room\": \"t1\"}}");
        LobbyActivity lobby = LobbyActivityTest.openLobby();
        // The same modal flow runs for each of the three buttons that post and then wait.
        for (int button : new int[]{R.id.btnBattleRank, R.id.btnBattleVs, R.id.btnBattleTraining}) {
            click(lobby.getWindow().getDecorView(), button);
            Dialog modal = dialog();
            View root = modal.getWindow().getDecorView();
            click(root, R.id.btnYes);
            TextView message = root.findViewById(R.id.labelMessage);
            StubBackend.await(() -> "Koin tidak cukup".contentEquals(message.getText()));
            click(root, R.id.btnNo);
            assertFalse(modal.isShowing());
        }
        // No must close the modal without sending do_cancel, and none of the three may start an
        // activity.
        assertFalse(socketGot("do_cancel"));
        assertNull(shadowOf(lobby).getNextStartedActivity());
    }
}
