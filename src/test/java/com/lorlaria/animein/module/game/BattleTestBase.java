/*
 * Shared base for the battle screen tests. start clears the WebSocketClient singleton by
 * reflection and stores user 7 and its client key in the session. Only then does it start the
 * StubBackend and bind it to the app, so the client created afterwards uses this test's user and
 * backend. closeBackend cancels the socket and closes the backend after each test. The static
 * helpers idle or poll the main looper so assertions see the UI after posted work has run.
 */
package com.lorlaria.animein.module.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;
import com.lorlaria.animein.support.WebSocketClient;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.WebSocket;

/** Logged-in user 7 against the stand-in backend; a fresh socket client per test. */
abstract class BattleTestBase {

    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Null until start runs, which closeBackend checks.
     */
    StubBackend backend;

    StubBackend start(String json) throws Exception {
        // Setting the private static instance field to null makes the client start afresh instead
        // of keeping a socket from an earlier test.
        Field instance = WebSocketClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // USER_ID 7 matches the own-side userId used in the battle and loading JSON.
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k7");
        backend = StubBackend.start(json);
        backend.useForApp(ctx);
        return backend;
    }

    @After
    public void closeBackend() throws Exception {
        // Cancelled, not closed: the stand-in's socket leaves a close handshake unanswered.
        Field socket = WebSocketClient.class.getDeclaredField("webSocket");
        socket.setAccessible(true);
        WebSocket ws = (WebSocket) socket.get(WebSocketClient.getInstance());
        // A null socket (never connected) is skipped; backend stays null when a test never called
        // start.
        if (ws != null) ws.cancel();
        if (backend != null) backend.close();
    }

    /** Clicks and lets what the click posted (dialog dismiss listeners...) run. */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // idle runs only work already due on the main looper and does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialog() {
        // The most recently shown dialog; if the last click opened none, this is still an older
        // one.
        return ShadowDialog.getLatestDialog();
    }

    /** The item view of the list's row at position, once it is bound. */
    static View row(RecyclerView rv, int position) {
        // Scrolling first gets a holder bound for a row that may be off screen; the await then
        // waits for that layout.
        rv.scrollToPosition(position);
        StubBackend.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    boolean socketGot(String event) {
        // Matches the exact text "event":"name" with no spaces, so it only finds messages
        // serialized without whitespace around the colon.
        for (String m : backend.socketMessages()) if (m.contains("\"event\":\"" + event + "\"")) return true;
        return false;
    }

    static Intent next(Activity a) {
        // A one-element array lets the lambda hand back the intent. getNextStartedActivity removes
        // what it returns, so the intent is kept from the very call that finds it.
        Intent[] i = new Intent[1];
        StubBackend.await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }
}
