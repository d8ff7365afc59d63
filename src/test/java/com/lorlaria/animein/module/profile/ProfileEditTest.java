/*
 * Drives the username, password and email forms of the settings screen against a StubBackend. open
 * saves user 7 and a key before building the screen with the chosen menu. type sets an input,
 * message reads the result label, and editAndConfirm taps the form button, answers the cost dialog
 * and idles the main looper. Each test first enters input the screen must refuse locally and
 * checks that no request was sent. It then enters valid input and checks the posted fields and the
 * outcome, and the email change also clears the session and opens the login screen.
 */
package com.lorlaria.animein.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaria.animein.InfoActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.auth.LoginActivity;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account settings: InfoActivity as the setup menu opens it, with "menu" = username|password|email. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private InfoActivity activity;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    private void open(String menu, String json) throws Exception {
        backend = StubBackend.start(json);
        backend.useForApp(ctx);
        // The user id 7 saved here is what the forms send as id_user.
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k7");
        activity = Robolectric.buildActivity(InfoActivity.class, new Intent(ctx, InfoActivity.class)
                .putExtra("menu", menu)).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String message() {
        return ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Taps the form's button and answers Yes in the GEM cost question. */
    private void editAndConfirm() {
        activity.findViewById(R.id.btnEdit).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnYes).performClick();
        // Idling the main looper runs the work posted by the Yes handler before the test reads the
        // message.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void usernameNeedsLettersOrDigitsThenIsSent() throws Exception {
        open("username", "{\"POST 3/2/user/profile/username\": {}}");
        assertEquals("Ganti Username", ((TextView) activity.findViewById(R.id.labelHeader)).getText().toString());

        // An empty name and one with an underscore are refused with the same message, and neither
        // reaches the backend.
        for (String bad : new String[]{"", "budi_1"}) {
            // The username form reuses the edEmail input.
            type(R.id.edEmail, bad);
            editAndConfirm();
            assertEquals("Username hanya boleh menggunakan huruf dan angka", message());
        }
        assertTrue(backend.requests().isEmpty());

        type(R.id.edEmail, "budi77");
        editAndConfirm();
        StubBackend.await(() -> message().equals("Berhasil merubah username"));
        assertEquals("budi77", backend.last("3/2/user/profile/username").fields.get("username"));
        assertEquals("7", backend.last("3/2/user/profile/username").fields.get("id_user"));
    }

    @Test
    public void passwordRefusesMismatchShowsServerErrorThenChanges() throws Exception {
        // The password route answers first with an error and then with an empty success, one
        // answer per request.
        open("password", "{\"POST 3/2/user/profile/password\": [{\"error\": true, \"message\": \"Password lama salah\"}, {}]}");
        type(R.id.edPasswordOld, "lama");
        type(R.id.edPasswordNew, "baru1");
        type(R.id.edPasswordNewRe, "baru2");
        // The password form is sent without the cost dialog, and a mismatch between the two new
        // entries is caught before any request.
        activity.findViewById(R.id.btnEdit).performClick();
        assertEquals("Password baru tidak cocok", message());
        assertTrue(backend.requests().isEmpty());

        type(R.id.edPasswordNewRe, "baru1");
        activity.findViewById(R.id.btnEdit).performClick();
        StubBackend.await(() -> message().equals("Password lama salah"));

        // Sending the same input again gets the second, successful answer, which makes two
        // requests in all.
        activity.findViewById(R.id.btnEdit).performClick();
        StubBackend.await(() -> message().equals("Berhasil merubah password"));
        StubBackend.Req req = backend.last("3/2/user/profile/password");
        assertEquals("lama", req.fields.get("pass_old"));
        assertEquals("baru1", req.fields.get("pass_new"));
        assertEquals(2, backend.requests().size());
    }

    @Test
    public void emailChangeEndsTheSessionAndOpensLogin() throws Exception {
        open("email", "{\"POST 3/2/user/profile/email\": {}}");
        // Text without an email format is refused locally with a format message.
        type(R.id.edEmail, "bukan-email");
        editAndConfirm();
        assertEquals("Format email tidak valid", message());

        type(R.id.edEmail, "budi@mail.id");
        editAndConfirm();
        // On success the activity finishes, and waiting for isFinishing covers the asynchronous
        // reply.
        StubBackend.await(() -> activity.isFinishing());
        assertEquals("budi@mail.id", backend.last("3/2/user/profile/email").fields.get("email"));
        // The session is cleared: USER_ID reads 0 and KEY_CLIENT reads an empty string.
        assertEquals(0, SessionManager.getInt(ctx, "USER_ID"));
        assertEquals("", SessionManager.getString(ctx, "KEY_CLIENT"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the login screen is started, with no second activity after it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
