/*
 * Drives `LoginActivity` against a stub backend through registration and login. Each test checks
 * the form fields posted, the message shown and the session values stored after a successful
 * login. `open` must run first, because it fills the `backend` and `activity` fields that `type`,
 * `message` and `tearDown` use.
 */
package com.lorlaria.animein.module.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private LoginActivity activity;

    /**
     * Every test calls `open`, so there is always a backend to close.
     */
    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * The stub is pointed at the app before the activity is built, so its first requests already
     * reach the stub.
     */
    private void open(String json) throws Exception {
        backend = StubBackend.start(json);
        backend.useForApp(ctx);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String message() {
        return ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString();
    }

    @Test
    public void registerSendsTheAccountAndReturnsToTheLoginForm() throws Exception {
        open("{\"POST auth/register\": {\"message\": \"Akun dibuat, silahkan masuk\"}}");
        // The register button is clicked before typing, to switch to the registration form where
        // username and repeated password are filled in.
        activity.findViewById(R.id.btnRegister).performClick();
        type(R.id.edUsername, "budi");
        type(R.id.edEmail, "budi@mail.id");
        type(R.id.edPassword, "rahasia");
        type(R.id.edPasswordRe, "rahasia");
        activity.findViewById(R.id.btnSubmit).performClick();

        StubBackend.await(() -> message().equals("Akun dibuat, silahkan masuk"));
        StubBackend.Req req = backend.last("auth/register");
        assertEquals("budi", req.fields.get("username"));
        assertEquals("budi@mail.id", req.fields.get("email"));
        assertEquals("rahasia", req.fields.get("password"));
        // After registering, the username field is hidden again, meaning the login form is back.
        assertEquals(View.GONE, activity.findViewById(R.id.edUsername).getVisibility());
    }

    @Test
    public void loginRefusesEmptyShowsServerErrorThenSavesTheSession() throws Exception {
        // A JSON array gives successive replies: the first login call gets the error and the
        // second gets the user.
        open("{\"POST auth/login\": [{\"error\": true, \"message\": \"Password salah\"},"
                + " {\"user\": {\"id\": 7, \"key_client\": \"k7\", \"data_pro\": \"1\", \"data_rank_battle\": 3},"
                + " \"pro\": true, \"admin\": true}]}");
        type(R.id.edEmail, "budi@mail.id");
        activity.findViewById(R.id.btnSubmit).performClick();
        // With no password the screen shows this local message and sends nothing, as the next line
        // checks.
        assertEquals("Data harus lengkap", message());
        assertTrue(backend.requests().isEmpty());

        type(R.id.edPassword, "salah");
        activity.findViewById(R.id.btnSubmit).performClick();
        StubBackend.await(() -> message().equals("Password salah"));
        // After the error reply the session keeps `USER_ID` at 0.
        assertEquals(0, SessionManager.getInt(ctx, "USER_ID"));

        type(R.id.edPassword, "benar");
        activity.findViewById(R.id.btnSubmit).performClick();
        // A successful login finishes the activity.
        StubBackend.await(() -> activity.isFinishing());
        assertEquals("benar", backend.last("auth/login").fields.get("password"));
        assertEquals("budi@mail.id", backend.last("auth/login").fields.get("email"));
        // Each reply field maps to a session key: id to `USER_ID`, key_client to `KEY_CLIENT`,
        // data_pro to `PRO_TYPE_ID`, data_rank_battle to `RANK_ID`, pro to `PRO_ID` and admin to
        // `ADMIN_ID`.
        assertEquals(7, SessionManager.getInt(ctx, "USER_ID"));
        assertEquals("k7", SessionManager.getString(ctx, "KEY_CLIENT"));
        assertEquals("1", SessionManager.getString(ctx, "PRO_TYPE_ID"));
        assertEquals(3, SessionManager.getInt(ctx, "RANK_ID"));
        assertTrue(SessionManager.getBool(ctx, "PRO_ID"));
        assertTrue(SessionManager.getBool(ctx, "ADMIN_ID"));
    }
}
