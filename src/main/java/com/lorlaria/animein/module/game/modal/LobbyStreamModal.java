/*
 * Lets the user type two player names and asks the shared WebSocketClient to subscribe to a stream
 * between them. onCreate registers a listener whose stream events update the status line and the
 * process flag. That flag makes a second Yes tap show a warning instead of subscribing again. When
 * the stream is ready, the room id is stored and showMessageSuccess closes the dialog with update
 * set, so the caller can then read getRoom and isUpdate. The dialog cannot be cancelled, so No is
 * the only way out, and it sends a stream cancel first.
 */
package com.lorlaria.animein.module.game.modal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.game.LobbyActivity;
import com.lorlaria.animein.support.Keyboard;
import com.lorlaria.animein.support.WebSocketAdapter;
import com.lorlaria.animein.support.WebSocketClient;

public class LobbyStreamModal extends Dialog {
    public TextView btnYes, btnNo;
    boolean update;
    public EditText edPlayerA, edPlayerB;
    String coin;
    public Context context;
    TextView txtMessage;
    ProgressBar loading;
    String room;
    WebSocketClient socket;
    /**
     * Boxed flag set in onCreate; it is true while a subscription is pending, and the click
     * handlers unbox it, which works because they only run after onCreate.
     */
    Boolean process;

    public LobbyStreamModal(Context context) {
        super(context);
        this.context = context;
        update = false;
        this.coin = coin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back and outside taps do not close the dialog, so leaving goes through No and the server
        // is told by doStreamCancel.
        setCancelable(false);
        process = false;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.modal_game_lobby_stream);

        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        edPlayerA = (EditText) findViewById(R.id.edPlayerA);
        edPlayerB = (EditText) findViewById(R.id.edPlayerB);
        loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to LobbyActivity here, so the dialog must be created with
                // that activity.
                Keyboard.hide((LobbyActivity) context, edPlayerA);
                // While a subscription is pending, a second tap only shows a warning.
                if (process) {
                    showMessageWarning();
                    return;
                }

                // The user id is turned into a string by appending an empty string, for example 42
                // becomes "42". The two typed names are sent as entered.
                socket.doWaitStreamSubscribe(SessionManager.getInt(getContext(), "USER_ID") + "",
                        SessionManager.getString(getContext(), "KEY_CLIENT"), edPlayerA.getText().toString(), edPlayerB.getText().toString());

                process = true;
                showMessageLoading("Memproses...");
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socket.doStreamCancel();
                dismiss();
            }
        });

        txtMessage = (TextView) findViewById(R.id.labelMessage);
        socket = WebSocketClient.getInstance();
        // The listener is set on the shared instance. Each callback posts its work to the UI
        // thread through the context cast to Activity, because it touches views.
        socket.setGameEventListener(new WebSocketAdapter() {
            // A failure clears process, so Yes can try again.
            @Override
            public void onStreamFailed(String message) {
                ((Activity) context).runOnUiThread(() -> {
                    showMessageError(message);
                    process = false;
                });
            }

            @Override
            public void onStreamWait(String message) {
                ((Activity) context).runOnUiThread(() -> {
                    showMessageLoading(message);
                    process = true;
                });
            }

            @Override
            public void onStreamJoined() {
                ((Activity) context).runOnUiThread(() -> {
                    showMessageLoading("Menunggu pemain...");
                    process = true;
                });
            }

            @Override
            public void onStreamReady(String id) {
                ((Activity) context).runOnUiThread(() -> {
                    // room is set before showMessageSuccess dismisses, so getRoom already holds
                    // the id when the dismissal is seen.
                    room = id;
                    process = false;
                    showMessageSuccess("Pertarungan dimulai");
                });
            }
        });
    }

    public void showMessageError(String message) {
        txtMessage.setText(message);
        txtMessage.setTextColor(context.getResources().getColor(R.color.danger));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showMessageServer() {
        txtMessage.setText("Gangguan server, hubungi tim pengembang");
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showMessageLoading(String message) {
        txtMessage.setText(message);
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning() {
        txtMessage.setText("Sedang dalam proses..");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Success closes the dialog and sets update, so the message is only visible until the
     * dismissal.
     */
    public void showMessageSuccess(String message) {
        txtMessage.setText(message);
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        update = true;
        dismiss();
    }

    public String getRoom() {
        return room;
    }

    public boolean isUpdate() {
        return update;
    }
}
