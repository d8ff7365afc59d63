/*
 * Shows a confirmation dialog for voting against one Banned entry. Tapping Yes sends the entry's
 * id to the battle API, and tapping No closes the dialog. When the response carries a data object,
 * its message is shown in the success colour, Yes and No are swapped for a single Done button, and
 * the done flag is set. The caller reads isDone after the dialog closes to learn whether the vote
 * was accepted.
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
import com.lorlaria.animein.module.game.object.Banned;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;

import java.util.HashMap;
import java.util.Map;

public class BannedVoteModal extends Dialog {


    // Context
    public Context context;

    // Global Variable
    TextView txtMessage;
    ProgressBar loading;
    Boolean process;
    /**
     * done becomes true only inside showMessageSuccess, so it stays false when the user taps No or
     * no valid response arrives.
     */
    boolean ok, done;
    Banned banned;
    public TextView btnYes, btnNo, btnDone;
    /**
     * Comes from DialogNetLocal.attach, which receives the application context and the owner; each
     * request of this dialog is sent through it.
     */
    private DialogNetLocal.Handle netHandle;

    public BannedVoteModal(Context context, Banned banned, LifecycleOwner owner) {
        super(context);
        this.context = context;
        ok = false;
        done = false;
        this.banned = banned;
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf" );
        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf" );

        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_game_banned_vote);

        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        btnDone = (TextView) findViewById(R.id.btnDone);

        process = false;
        // Done stays hidden until a vote succeeds; until then only Yes and No are offered.
        btnDone.setVisibility(View.GONE);

        loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        btnYes.setTypeface(fontBold);
        btnNo.setTypeface(fontBold);
        btnDone.setTypeface(fontBold);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply is handled later, in the callback that doVote registers.
                doVote();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The show* methods use txtMessage and loading, so they may only be called after onCreate
        // has assigned these views.
        txtMessage = (TextView) findViewById(R.id.labelMessage);
        txtMessage.setTypeface(hankenLight);

    }


    public boolean isOk() {
        return this.ok;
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

    public void showMessageLoading() {
        txtMessage.setText("Memperoses...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    public void showMessageWarning(){
        txtMessage.setText("Sedang dalam proses...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the flow: the server message is shown, the spinner is hidden, the button row switches
     * to Done only, and done is set for isDone.
     */
    public void showMessageSuccess(String pesan){
        txtMessage.setText(pesan);
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        btnDone.setVisibility(View.VISIBLE);
        btnYes.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);
        done = true;
    }

    /**
     * Sends the banned entry's id under the key id_pokemon to userBattleBannedDo, then reads the
     * data object from the reply envelope.
     */
    private void doVote(){

        Map<String, String> parameter = new HashMap<>();
        parameter.put("id_pokemon", banned.getId());
        netHandle.enqueue(ApiHub.battle().userBattleBannedDo(parameter), envelope -> {
            JsonObject result = EnvelopeUtils.dataObj(envelope.data);
            // With no data object, nothing on screen changes, so Yes and No stay available.
            if (result == null) return;
            // A reply without a message key still counts as success, with empty text, because the
            // default is "".
            showMessageSuccess(JsonHelpers.str(result, "message", ""));
        });
    }

    public boolean isDone() {
        return done;
    }
}
