/*
 * Handles joining a ranked realtime match, showing the coin amount it was given. Yes asks the API
 * for a room, then joins that room over the WebSocket. Socket events then drive the dialog: WAIT
 * marks the room as joined, FAILED shows an error and allows a retry, and DONE or a LOADING/BATTLE
 * reconnect closes the dialog with update set. CANCEL closes it without setting update. After the
 * dialog is dismissed, the caller reads isUpdate and getRoom.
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

public class LobbyRankModal extends Dialog {


    // Context
    public Context context;

    // Global Variable
    TextView txtMessage;
    ProgressBar loading;
    /**
     * Boxed, so reading it before the assignment in onCreate would throw; it is true from the room
     * reply until a FAILED, DONE, CANCEL or reconnect event.
     */
    Boolean process;
    boolean update;
    /**
     * room stays null until a room reply arrives and falls back to "0" when the reply has no
     * id_room.
     */
    String coin, room;
    TextView btnYes, btnNo;
    WebSocketClient socket;
    /**
     * wasJoinRoom is set by a WAIT event; reqCancel is set once a cancel has been sent, so later
     * No taps only show a message.
     */
    boolean reqCancel, wasJoinRoom;
    private DialogNetLocal.Handle netHandle;

    public LobbyRankModal(Context context, String coin, LifecycleOwner owner, WebSocketClient socket) {
        super(context);
        this.context = context;
        update = false;
        this.coin = coin;
        this.socket = socket;
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf" );
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf" );

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_game_lobby_rank);
        // The back key and outside taps cannot close the dialog, so it closes only through No, a
        // CANCEL event or the success path.
        setCancelable(false);

        // Assigned before any listener can read it, because unboxing a null Boolean would throw.
        process = false;
        loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        btnNo = (TextView) findViewById(R.id.btnNo);
        btnYes  = (TextView) findViewById(R.id.btnYes);
        TextView labelCoin = (TextView) findViewById(R.id.labelCoin);
        TextView labelGem = (TextView) findViewById(R.id.labelGem);
        TextView labelLine = (TextView) findViewById(R.id.labelLine);
        txtMessage = (TextView) findViewById(R.id.labelMessage);

        btnNo.setTypeface(fontBold);
        btnYes.setTypeface(fontBold);
        labelCoin.setTypeface(hankenLight);
        labelGem.setTypeface(hankenLight);
        labelLine.setTypeface(hankenLight);
        txtMessage.setTypeface(hankenLight);

        labelCoin.setText(coin);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a request is running and no room is known yet, only a busy message is shown.
                // Once a room exists, a cancel is sent only after a WAIT event confirms the join;
                // before that, the room counts as still being validated, unless a FAILED event
                // ended the join. Otherwise the dialog closes.
                if(process && (room == null || room.equalsIgnoreCase("")))
                    showMessageLoading("Sedang proses data");
                else if(room != null && !room.equalsIgnoreCase("")) {

                    if(wasJoinRoom) {
                        if(!reqCancel) {
                            // The cancel uses the stored user id turned into a string, the current
                            // room, and the KEY_CLIENT session value, matching the values sent by
                            // joinRoom.
                            socket.doWaitCancel(SessionManager.getInt(getContext(), "USER_ID")+"", room, SessionManager.getString(getContext(), "KEY_CLIENT"));
                            reqCancel = true;
                            showMessageLoading("Proses pembatalan room..");
                        } else {
                            showMessageLoading("Sedang proses pembatalan room..");
                        }
                    } else if(process)
                        showMessageLoading("Sedang validasi room..");
                    else
                        dismiss();

                } else
                    dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A request is sent only while no room request is marked in progress; otherwise
                // only a warning is shown.
                if(!process) {
                    requestRoom();
                } else {
                    showMessageWarning();
                }

            }
        });

        // Routes the socket's game events into this dialog's state and messages.
        socket.setGameEventListener(new WebSocketAdapter() {
            @Override
            public void onWait(String status, String message) {
                ((Activity)context).runOnUiThread( () -> {
                    if(status.equalsIgnoreCase("WAIT")) {
                        showMessageLoading(message);
                        wasJoinRoom = true;
                    } else if(status.equalsIgnoreCase("FAILED")) {
                        showMessageError(message);
                        // Clearing process lets Yes request a room again after a failure.
                        process = false;
                    } else if(status.equalsIgnoreCase("DONE")) {
                        showMessageSuccess(message);
                        process = false;
                    } else if(status.equalsIgnoreCase("CANCEL")) {
                        process = false;
                        // Closes without setting update, so isUpdate reports false after a
                        // cancelled wait.
                        dismiss();
                    }
                });
            }

            @Override
            public void onWaitReconnect(String status) {
                ((Activity)context).runOnUiThread( () -> {
                    // Only LOADING and BATTLE count as a resumed match; any other status is
                    // ignored.
                    if(status.equalsIgnoreCase("LOADING") || status.equalsIgnoreCase("BATTLE")) {
                        showMessageSuccess("Reconnecting..");
                        process = false;
                    }
                });
            }
        });

    }


    public boolean isUpdate() {
        return this.update;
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

    public void showMessageLoading(String text) {
        txtMessage.setText(text);
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning(){
        txtMessage.setText("Sedang dalam proses..");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * update is set before dismiss, so a dismiss listener reading isUpdate sees true; the dialog
     * closes right after the text is set.
     */
    public void showMessageSuccess(String pesan){
        txtMessage.setText(pesan);
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        update = true;
        dismiss();
    }

    /**
     * Asks userBattleRealtimeRank with no parameters and, on a reply with a data object, stores
     * the room and joins it over the socket.
     */
    private void requestRoom(){

        Map<String, String> parameter = new HashMap<>();
        netHandle.enqueue(ApiHub.battle().userBattleRealtimeRank(parameter), envelope -> {
            JsonObject data = EnvelopeUtils.dataObj(envelope.data);
            // Without a data object, process stays false, so Yes can be tapped again.
            if (data == null) return;
            process = true;
            // A missing id_room gives "0", which is non-empty, so No treats it as a known room.
            room = JsonHelpers.str(data, "id_room", "0");

            socket.joinRoom(SessionManager.getInt(getContext(), "USER_ID")+"", room, SessionManager.getString(getContext(), "KEY_CLIENT"));
        });
    }

    /**
     * Returns null if no room reply has arrived.
     */
    public String getRoom() {
        return room;
    }
}
