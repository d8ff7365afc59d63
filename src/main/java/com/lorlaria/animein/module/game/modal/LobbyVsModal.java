/*
 * Runs a one-on-one match request dialog: the player types an opponent username, Yes asks the
 * battle API for a room, and the returned room id is joined over the WebSocket. Socket game events
 * then drive the dialog: WAIT marks the room as joined, FAILED shows an error, CANCEL closes it,
 * and DONE or a LOADING/BATTLE reconnect closes it with update set. The process, room, wasJoinRoom
 * and reqCancel flags decide what No does at each stage. getRoom and isUpdate expose the outcome.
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.game.LobbyActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.support.Keyboard;
import com.lorlaria.animein.support.WebSocketAdapter;
import com.lorlaria.animein.support.WebSocketClient;

import java.util.HashMap;
import java.util.Map;

public class LobbyVsModal extends Dialog {

    public Context context;

    public TextView btnYes;
    public TextView btnNo;
    public EditText edMessage;
    String coin;
    /**
     * True from a room response until a FAILED, DONE, CANCEL or reconnect event clears it. While
     * it is true, Yes shows a warning instead of sending another request. onCreate sets it to
     * false before any click handler can unbox it.
     */
    Boolean process;
    /**
     * Room id from the API response, "0" when the field is absent. It is null until the first
     * response, and No treats null as nothing to cancel.
     */
    String room;
    /**
     * Set once a cancel has been sent, so later No taps only show a message instead of calling
     * doWaitCancel again. Nothing resets it.
     */
    boolean reqCancel;
    WebSocketClient socket;
    /**
     * Becomes true on the first WAIT event. After that, No must cancel the room over the socket
     * rather than simply close.
     */
    boolean wasJoinRoom;
    TextView txtMessage;
    ProgressBar loading;
    /**
     * True only after showMessageSuccess has run, that is after DONE or a LOADING/BATTLE
     * reconnect.
     */
    boolean update;

    public LobbyVsModal(@NonNull Context context, String coin, LifecycleOwner lifecycleOwner, WebSocketClient socket) {
        super(context);
        this.context = context;
        this.update = false;
        this.coin = coin;
        // Binds network calls to this dialog and the given lifecycle owner; requestRoom enqueues
        // through this handle.
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), lifecycleOwner);
        this.socket = socket;
    }

    private DialogNetLocal.Handle netHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface typeUI = Typeface.createFromAsset(context.getAssets(),"fonts/Hanken-Light.ttf");
        Typeface typeUIBold = Typeface.createFromAsset(context.getAssets(),"fonts/Carlito-Bold.ttf");
        // Back presses and outside taps cannot close it. The dialog closes only through the
        // dismiss calls in the No handler or the socket event handlers.
        setCancelable(false);
        process = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_game_lobby_vs);
        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        edMessage = (EditText) findViewById(R.id.edMessage);
        TextView labelCoin = (TextView) findViewById(R.id.labelCoin);
        TextView labelGem = (TextView) findViewById(R.id.labelGem);
        TextView labelLine = (TextView) findViewById(R.id.labelLine);
        loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        btnYes.setTypeface(typeUIBold);
        btnNo.setTypeface(typeUIBold);
        labelCoin.setTypeface(typeUIBold);
        labelGem.setTypeface(typeUIBold);
        labelLine.setTypeface(typeUIBold);
        edMessage.setTypeface(typeUI);
        labelCoin.setText(coin);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the dialog to be built with a LobbyActivity context; any other
                // context throws ClassCastException on the first Yes tap.
                Keyboard.hide((LobbyActivity) context, edMessage);
                if (process) {
                    showMessageWarning();
                } else {
                    requestRoom(edMessage.getText().toString());
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after a response with room "17" and a WAIT event, the first tap sends
                // doWaitCancel and sets reqCancel. A second tap only shows a message, and the
                // server's CANCEL event then dismisses. With room still null and process false,
                // the tap just closes.
                if (process && (room == null || room.equalsIgnoreCase(""))) {
                    showMessageLoading("Sedang proses data");
                } else if (room != null){
                    if (!room.equalsIgnoreCase("")) {
                        if (wasJoinRoom) {
                            if (!reqCancel) {
                                String userId = SessionManager.getInt(getContext(),"USER_ID")+"";
                                String clientId = SessionManager.getString(getContext(),"KEY_CLIENT");
                                // The cancel is not confirmed here; the dialog stays open until
                                // the CANCEL event calls dismiss.
                                socket.doWaitCancel(userId,room,clientId);
                                reqCancel = true;
                                showMessageLoading("Proses pembatalan room..");
                            } else {
                                showMessageLoading("Sedang proses pembatalan room..");
                            }
                        } else if (process) {
                            showMessageLoading("Sedang validasi room..");
                        } else {
                            // A FAILED event ended the join before any WAIT.
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });
        txtMessage = (TextView) findViewById(R.id.labelMessage);
        txtMessage.setTypeface(typeUI);
        socket = WebSocketClient.getInstance();
        // Each callback is posted through runOnUiThread before it touches views, which requires
        // context to be an Activity.
        socket.setGameEventListener(new WebSocketAdapter() {
            @Override
            public void onWait(String type,String message) {
                ((Activity)context).runOnUiThread(() -> {
                    // Types are matched case-insensitively, and any other type is ignored.
                    if (type.equalsIgnoreCase("WAIT")) {
                        showMessageLoading(message);
                        wasJoinRoom = true;
                    } else if (type.equalsIgnoreCase("FAILED")) {
                        showMessageError(message);
                        process = false;
                    } else if (type.equalsIgnoreCase("DONE")) {
                        showMessageSuccess(message);
                        process = false;
                    } else if (type.equalsIgnoreCase("CANCEL")) {
                        process = false;
                        dismiss();
                    }
                });
            }

            @Override
            public void onWaitReconnect(String type) {
                ((Activity) context).runOnUiThread(()-> {
                    // Any other reconnect type leaves the dialog and its flags unchanged.
                    if (type.equalsIgnoreCase("LOADING") || type.equalsIgnoreCase("BATTLE")) {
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

    public void showMessageSuccess(String message) {
        txtMessage.setText(message);
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        // Every success path marks update and closes the dialog at once.
        update = true;
        dismiss();
    }

    /**
     * Posts the typed username to the realtime VS endpoint as entered, even if empty. On a
     * response with a data object, it stores the room, marks the dialog busy and joins the room
     * with the session's user id and client key. A missing data object leaves all state unchanged,
     * so Yes can be tried again.
     */
    private void requestRoom(String username) {
        Map<String, String> args = new HashMap<>();
        args.put("username", username);
        netHandle.enqueue(
                ApiHub.battle().userBattleRealtimeVS(args),
                envelope -> {
                    JsonObject data = EnvelopeUtils.dataObj(envelope.data);
                    if (data == null) return;

                    process = true;
                    // Because the default "0" is non-empty, No then follows the joined-room
                    // branch.
                    room = JsonHelpers.str(data, "room", "0");

                    String userId = SessionManager.getInt(getContext(),"USER_ID")+"";
                    String clientId = SessionManager.getString(getContext(),"KEY_CLIENT");
                    socket.joinRoom(userId, room, clientId);
                }
        );
    }

    public String getRoom() {
        return room;
    }

    public boolean isUpdate() {
        return update;
    }
}
