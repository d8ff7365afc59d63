/*
 * Drives a single form through three modes: log in, register and reset a forgotten password.
 * setMode shows the fields and links for the mode and resets the hint. submit checks that mode's
 * fields and sends the matching auth request through the NetCaller made in onCreate. A login
 * answer goes to saveSession, which writes the session fields and closes the screen. A
 * registration answer goes back to login mode with the server's message, and a reset answer only
 * shows its message. Network errors and validation errors both land in txtMessage through
 * showMessageError.
 */
package com.lorlaria.animein.module.auth;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.support.Keyboard;
import com.lorlaria.animein.support.RootActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Log in, register and forgotten password, one form whose fields follow the mode. A login saves
 * the session that the rest of the app reads (USER_ID, KEY_CLIENT, PRO_ID, PRO_TYPE_ID, RANK_ID,
 * ADMIN_ID) and closes the screen. Opened without extras.
 */
public class LoginActivity extends RootActivity {

    /**
     * The three mode values. submit branches on them, and any value other than login or register
     * is treated as the forgotten-password mode.
     */
    private static final int MODE_LOGIN = 0;
    private static final int MODE_REGISTER = 1;
    private static final int MODE_FORGET = 2;

    /**
     * Current mode. It is set only by setMode and read by submit to choose the checks and the
     * request.
     */
    private int mode = MODE_LOGIN;
    private EditText edUsername, edEmail, edPassword, edPasswordRe;
    private TextView labelTitle, txtMessage, btnSubmit, btnLogin, btnRegister, btnForget;
    private NetCaller net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The error callback falls back to a fixed text when the error object or its message is
        // null, so the hint is never set to null.
        net = NetCaller.forActivity(this, this,
                (ctx, error) -> showMessageError(error != null && error.message != null ? error.message : "Terjadi kesalahan"));

        Typeface hankenLight = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        labelTitle = findViewById(R.id.labelTitle);
        edUsername = findViewById(R.id.edUsername);
        edEmail = findViewById(R.id.edEmail);
        edPassword = findViewById(R.id.edPassword);
        edPasswordRe = findViewById(R.id.edPasswordRe);
        txtMessage = findViewById(R.id.txtMessage);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnLogin = findViewById(R.id.btnLogin);
        btnRegister = findViewById(R.id.btnRegister);
        btnForget = findViewById(R.id.btnForget);

        labelTitle.setTypeface(carlitoBold);
        btnSubmit.setTypeface(carlitoBold);
        txtMessage.setTypeface(hankenLight);

        btnSubmit.setOnClickListener(v -> submit());
        btnLogin.setOnClickListener(v -> setMode(MODE_LOGIN));
        btnRegister.setOnClickListener(v -> setMode(MODE_REGISTER));
        btnForget.setOnClickListener(v -> setMode(MODE_FORGET));

        // Applying login mode here sets the visibility, titles and hint for the start. Without it,
        // the layout's own defaults would show.
        setMode(MODE_LOGIN);
    }

    /** Shows the fields and links of the mode and the form's hint. */
    private void setMode(int mode) {
        this.mode = mode;
        // Username and repeated password show only in register mode, and password hides only in
        // forget mode. In login mode the register and forget links show and the login link hides.
        // The other two modes show only the login link, so register and forget can't be reached
        // directly from each other.
        edUsername.setVisibility(mode == MODE_REGISTER ? View.VISIBLE : View.GONE);
        edPassword.setVisibility(mode == MODE_FORGET ? View.GONE : View.VISIBLE);
        edPasswordRe.setVisibility(mode == MODE_REGISTER ? View.VISIBLE : View.GONE);
        btnLogin.setVisibility(mode == MODE_LOGIN ? View.GONE : View.VISIBLE);
        btnRegister.setVisibility(mode == MODE_LOGIN ? View.VISIBLE : View.GONE);
        btnForget.setVisibility(mode == MODE_LOGIN ? View.VISIBLE : View.GONE);

        if (mode == MODE_LOGIN) {
            labelTitle.setText("Masuk");
            btnSubmit.setText("Masuk");
        } else if (mode == MODE_REGISTER) {
            labelTitle.setText("Daftar");
            btnSubmit.setText("Daftar");
        } else {
            labelTitle.setText("Lupa Password");
            btnSubmit.setText("Kirim");
        }
        // Each mode switch resets the hint to gray, wiping any earlier error or success message.
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setText("Silahkan isi datanya.");
    }

    /** Every field of the mode must be filled; a registration also needs both passwords equal. */
    private void submit() {
        // All four fields are read whatever the mode. Hidden fields keep their old text, but only
        // the current mode's fields are checked and sent.
        String username = edUsername.getText().toString();
        String email = edEmail.getText().toString();
        String password = edPassword.getText().toString();
        String passwordRe = edPasswordRe.getText().toString();

        // Email is sent in every mode. The forgotten-password request carries nothing else.
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        if (mode == MODE_LOGIN) {
            // isEmpty does not trim, so a field holding only spaces counts as filled.
            if (email.isEmpty() || password.isEmpty()) {
                showMessageError("Data harus lengkap");
                return;
            }
            params.put("password", password);
            // On success the envelope's data object goes to saveSession. The loading callbacks
            // wrap the request.
            net.enqueue(ApiHub.auth().authLogin(params), env -> saveSession(EnvelopeUtils.dataObj(env.data)),
                    this::showLoading, this::hideLoading);
        } else if (mode == MODE_REGISTER) {
            if (username.isEmpty() || email.isEmpty() || password.isEmpty() || passwordRe.isEmpty()) {
                showMessageError("Data harus lengkap");
                return;
            }
            // The comparison is exact and case-sensitive, so "Abc" and "abc" don't match.
            if (!password.equals(passwordRe)) {
                showMessageError("Password tidak cocok");
                return;
            }
            params.put("username", username);
            params.put("password", password);
            net.enqueue(ApiHub.auth().authRegister(params), env -> {
                // The new account logs in through the login form, with its email kept.
                String message = JsonHelpers.str(EnvelopeUtils.dataObj(env.data), "message", "Berhasil daftar, silahkan masuk");
                setMode(MODE_LOGIN);
                // This is shown after setMode, because setMode overwrites the hint with the gray
                // default.
                showMessageSuccess(message);
            }, this::showLoading, this::hideLoading);
        } else {
            if (email.isEmpty()) {
                showMessageError("Data harus lengkap");
                return;
            }
            // The server's message is used when present; otherwise the fixed text is shown.
            net.enqueue(ApiHub.auth().authForget(params), env -> showMessageSuccess(
                    JsonHelpers.str(EnvelopeUtils.dataObj(env.data), "message", "Cek email kamu untuk mengatur ulang password")),
                    this::showLoading, this::hideLoading);
        }
    }

    /**
     * The login answer: data.user{id, key_client, data_pro, data_rank_battle},
     * data.pro, data.admin (the same names as the profile data).
     */
    private void saveSession(JsonObject data) {
        // Fields are read with defaults, so a missing key still writes a value: USER_ID 0,
        // KEY_CLIENT "", PRO_TYPE_ID "0" stored as text, and RANK_ID 0.
        JsonObject user = JsonHelpers.objFlexible(data, "user");
        SessionManager.saveUserFieldInt(this, "USER_ID", JsonHelpers.iFlex(user, "id", 0));
        SessionManager.saveUserFieldString(this, "KEY_CLIENT", JsonHelpers.str(user, "key_client", ""));
        SessionManager.saveUserFieldString(this, "PRO_TYPE_ID", JsonHelpers.str(user, "data_pro", "0"));
        SessionManager.saveUserFieldInt(this, "RANK_ID", JsonHelpers.iFlex(user, "data_rank_battle", 0));
        // PRO_ID and ADMIN_ID come from the top level of data, not from the user object, and
        // default to false.
        SessionManager.saveUserFieldBoolean(this, "PRO_ID", JsonHelpers.bool(data, "pro", false));
        SessionManager.saveUserFieldBoolean(this, "ADMIN_ID", JsonHelpers.bool(data, "admin", false));

        // The keyboard is closed before finish so it doesn't stay over the screen underneath.
        Keyboard.close(this);
        Toast.makeText(this, "Berhasil masuk", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Used by validation and by the network error callback; the text is colored with the danger
     * color.
     */
    private void showMessageError(String message) {
        txtMessage.setText(message);
        txtMessage.setTextColor(getResources().getColor(R.color.danger));
    }

    /**
     * Success messages use the success color. The next setMode puts the hint back to gray.
     */
    private void showMessageSuccess(String message) {
        txtMessage.setText(message);
        txtMessage.setTextColor(getResources().getColor(R.color.success));
    }
}
