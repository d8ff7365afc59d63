/*
 * Asks the user to confirm saving up to three lobby slots and sends them to the server. The
 * constructor stores the three slots, which may be null, and attaches a network handle to this
 * dialog. Yes copies the id and mode of each present slot into string fields, refuses when all
 * three are missing, and then doSave posts all six values. When the response carries a data
 * object, showMessageSuccess shows the server's message, replaces Yes and No with Done and sets
 * done. Callers can read isDone to learn whether the save went through.
 */
package com.lorlaria.animein.module.game.modal;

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
import com.lorlaria.animein.module.game.object.Slot;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;

import java.util.HashMap;
import java.util.Map;

public class LobbySaveModal extends Dialog {
    public TextView btnYes, btnNo, btnDone;
    boolean ok, done;
    /**
     * String forms of each slot's id and mode, sent as request parameters; each starts as "0" and
     * is overwritten only when the matching slot is present.
     */
    String slot_1, slot_2, slot_3, mode_1, mode_2, mode_3;
    Slot slot1, slot2, slot3;
    public Context context;
    TextView txtMessage;
    ProgressBar loading;
    Boolean process;
    /**
     * Created in the constructor and used by doSave to enqueue the save request tied to this
     * dialog.
     */
    private DialogNetLocal.Handle netHandle;

    public LobbySaveModal(Context context, Slot slot_1, Slot slot_2, Slot slot_3, LifecycleOwner lifecycleOwner) {
        super(context);
        this.context = context;
        ok = false;
        done = false;
        this.slot1 = slot_1;
        this.slot2 = slot_2;
        this.slot3 = slot_3;

        // A missing slot is sent as id "0" and mode "0"; for example, with only slot2 present the
        // request carries slot_1=0, mode_1=0, slot_3=0 and mode_3=0.
        this.slot_1 = "0";
        this.slot_2 = "0";
        this.slot_3 = "0";
        this.mode_1 = "0";
        this.mode_2 = "0";
        this.mode_3 = "0";

        // Attached before onCreate, so a Yes tap can enqueue the request right away.
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), lifecycleOwner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // requestWindowFeature has to run before setContentView, or Android rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.modal_game_lobby_save);

        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        btnDone = (TextView) findViewById(R.id.btnDone);
        process = false;
        // Done stays hidden until showMessageSuccess swaps it in for Yes and No.
        btnDone.setVisibility(View.GONE);
        loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        btnYes.setTypeface(carlitoBold);
        btnNo.setTypeface(carlitoBold);
        btnDone.setTypeface(carlitoBold);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are not reset between taps, so tapping Yes again sends the same
                // values again.
                if (slot1 != null) {
                    slot_1 = String.valueOf(slot1.getId());
                    mode_1 = String.valueOf(slot1.getMode());
                }

                if (slot2 != null) {
                    slot_2 = String.valueOf(slot2.getId());
                    mode_2 = String.valueOf(slot2.getMode());
                }

                if (slot3 != null) {
                    slot_3 = String.valueOf(slot3.getId());
                    mode_3 = String.valueOf(slot3.getMode());
                }

                // Checked after the copies; when all three slots are null nothing was copied, so
                // an error is shown and no request is made.
                if (slot1 == null &&
                        slot2 == null &&
                        slot3 == null) {
                    showMessageError("Data slot tidak boleh kosong !!");
                    return;
                }

                doSave();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        txtMessage = (TextView) findViewById(R.id.labelMessage);
        txtMessage.setTypeface(hankenLight);
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Each message helper sets text and colour and shows or hides the spinner; error and server
     * messages hide it.
     */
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

    public void showMessageLoading() {
        txtMessage.setText("Memperoses...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning() {
        txtMessage.setText("Sedang dalam proses...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * After success only Done remains, so the save cannot be sent again from this dialog.
     */
    public void showMessageSuccess(String message) {
        txtMessage.setText(message);
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        btnDone.setVisibility(View.VISIBLE);
        btnYes.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);

        done = true;
    }

    private void doSave() {
        Map<String, String> params = new HashMap<>();

        params.put("slot_1", slot_1);
        params.put("slot_2", slot_2);
        params.put("slot_3", slot_3);

        params.put("mode_1", mode_1);
        params.put("mode_2", mode_2);
        params.put("mode_3", mode_3);

        // When the envelope has no data object the callback returns and the dialog stays as it is;
        // a missing message shows as an empty string.
        netHandle.enqueue(ApiHub.battle().userBattleDataSlotSave( params), env -> {
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            if (data == null) return;
            showMessageSuccess(JsonHelpers.str(data, "message", ""));
        });
    }

    /**
     * True only after a save response with a data object has been handled.
     */
    public boolean isDone() {
        return done;
    }
}
