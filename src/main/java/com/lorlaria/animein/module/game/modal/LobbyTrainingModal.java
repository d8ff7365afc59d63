/*
 * Asks the user to confirm a realtime training match, showing the coin amount passed in. Yes calls
 * requestRoom, which asks the server for a room, stores its id, sets process and joins that room
 * over the socket. From then on, onWait events drive the dialog: WAIT marks the room as joined,
 * FAILED shows an error, DONE succeeds and closes with update set, and CANCEL closes without it.
 * The No handler uses room, process, wasJoinRoom and reqCancel to decide whether to block, send a
 * wait cancel, or close. The caller reads getRoom and isUpdate after dismissal.
 */
package com.lorlaria.animein.module.game.modal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.support.WebSocketAdapter;
import com.lorlaria.animein.support.WebSocketClient;

import java.util.HashMap;
import java.util.Map;

public class LobbyTrainingModal extends Dialog {
    public TextView btnYes, btnNo;
    boolean update;
    String coin;
    /**
     * wasJoinRoom becomes true on a WAIT event. reqCancel becomes true once a wait cancel is sent,
     * so later No taps do not send it again. Neither is cleared in this class.
     */
    boolean wasJoinRoom, reqCancel;
    public Context context;
    TextView txtMessage;
    ProgressBar loading;
    String room;
    private DialogNetLocal.Handle netHandle;
    WebSocketClient socket;
    /**
     * Becomes true only when the room response arrives, and false again on FAILED, DONE, CANCEL or
     * a LOADING/BATTLE reconnect.
     */
    Boolean process;

    public LobbyTrainingModal(Context context, String coin, LifecycleOwner lifecycleOwner, WebSocketClient socketClient) {
        super(context);
        this.context = context;
        update = false;
        this.coin = coin;

        // The network handle is attached before onCreate, so requestRoom can enqueue as soon as Yes
        // is tapped.
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), lifecycleOwner);
        this.socket = socketClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // The dialog cannot be cancelled, so closing always goes through the No logic, which may
        // first cancel the wait on the server.
        setCancelable(false);
        process = false;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.modal_game_lobby_training);

        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        TextView labelCoin = (TextView) findViewById(R.id.labelCoin);
        TextView labelGem = (TextView) findViewById(R.id.labelGem);
        TextView labeLine = (TextView) findViewById(R.id.labelLine);
        loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        btnYes.setTypeface(carlitoBold);
        btnNo.setTypeface(carlitoBold);
        labelCoin.setTypeface(carlitoBold);
        labelGem.setTypeface(carlitoBold);
        labeLine.setTypeface(carlitoBold);

        // The coin text is shown exactly as the caller passed it.
        labelCoin.setText(this.coin);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a join is in progress, Yes only warns and does not request another room.
                if (process) {
                    showMessageWarning();
                } else {
                    requestRoom();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks closing while process is set but no room id is known yet.
                if (process && (room == null || room.equalsIgnoreCase(""))) {
                    showMessageLoading("Sedang proses data");
                    return;
                }

                // Once a room id exists, No sends a wait cancel only after a WAIT event has set
                // wasJoinRoom. Before that it reports validation, or closes once a FAILED event has
                // ended the join. After a cancel, the actual close comes from a CANCEL event.
                if (room != null && !room.equalsIgnoreCase("")) {
                    if (wasJoinRoom) {
                        if (!reqCancel) {
                            socket.doWaitCancel(SessionManager.getInt(getContext(), "USER_ID") + "",
                                    room, SessionManager.getString(getContext(), "KEY_CLIENT"));
                            reqCancel = true;
                            showMessageLoading("Proses pembatalan room..");
                        } else {
                            showMessageLoading("Sedang proses pembatalan room..");
                        }
                    } else if (process) {
                        showMessageLoading("Sedang validasi room..");
                    } else {
                        dismiss();
                    }
                    return;
                }
                // No room has been stored, either because none was requested or because no
                // response with data arrived, so the dialog closes directly.
                dismiss();
            }
        });

        txtMessage = (TextView) findViewById(R.id.labelMessage);
        txtMessage.setTypeface(hankenLight);

        // From here on, the listener and later socket calls use the shared instance, which
        // replaces the socket given to the constructor.
        socket = WebSocketClient.getInstance();
        socket.setGameEventListener(new WebSocketAdapter() {
            @Override
            public void onWait(String status, String message) {
                ((Activity) context).runOnUiThread(() -> {
                    // Statuses are compared ignoring case; any other status is ignored.
                    if (status.equalsIgnoreCase("WAIT")) {
                        showMessageLoading(message);
                        wasJoinRoom = true;
                    } else if (status.equalsIgnoreCase("FAILED")) {
                        showMessageError(message);
                        process = false;
                    } else if (status.equalsIgnoreCase("DONE")) {
                        showMessageSuccess(message);
                        process = false;
                    } else if (status.equalsIgnoreCase("CANCEL")) {
                        // CANCEL clears process and closes without calling showMessageSuccess, so
                        // update stays false.
                        process = false;
                        dismiss();
                    }
                });
            }

            @Override
            public void onWaitReconnect(String state) {
                ((Activity) context).runOnUiThread(() -> {
                    // A reconnect into the LOADING or BATTLE state is handled like DONE: the
                    // dialog closes with update set. Other states are ignored.
                    if (state.equalsIgnoreCase("LOADING") || state.equalsIgnoreCase("BATTLE")) {
                        showMessageSuccess("Reconnecting..");
                        process = false;
                    }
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
     * Every success path closes the dialog and sets update, which is what callers check through
     * isUpdate.
     */
    public void showMessageSuccess(String message) {
        txtMessage.setText(message);
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        update = true;
        dismiss();
    }

    private void requestRoom() {
        Map<String, String> params = new HashMap<>();

        // The training request is sent with an empty parameter map.
        netHandle.enqueue(ApiHub.battle().userBattleRealtimeTraining( params), env -> {
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            // With no data object, process stays false and room stays unset, so Yes can be tapped
            // again.
            if (data == null) return;
            process = true;
            // The room defaults to "0" when the field is absent, so room is non-null afterwards
            // and No takes the room branch.
            room = JsonHelpers.str(data, "room", "0");
            // The server's answers to this join arrive through onWait above.
            socket.joinRoom(SessionManager.getInt(getContext(), "USER_ID") + "",
                    room, SessionManager.getString(getContext(), "KEY_CLIENT"));
        });
    }

    public String getRoom() {
        return room;
    }

    public boolean isUpdate() {
        return update;
    }
}
