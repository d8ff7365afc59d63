/*
 * Yes/no dialog that claims the bonus of one notification by its id. Tapping yes sends
 * id_notification; only the success callback sets done and closes the dialog. The no button closes
 * the dialog with done still false.
 */
package com.lorlaria.animein.module.profile.modal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.profile.NotificationActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;

import java.util.HashMap;

/** Claims the bonus of one notification; isDone() once the server gave it. */
public class NotificationClaimModal extends Dialog {

    private final String idNotification;
    private final DialogNetLocal.Handle netHandle;
    private boolean done;

    /**
     * The NotificationActivity itself is the lifecycle owner, tying this dialog's requests to that
     * screen.
     */
    public NotificationClaimModal(Context context, String idNotification, NotificationActivity activity) {
        super(context);
        this.idNotification = idNotification;
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the report layout; the header and yes-button text are overridden below.
        setContentView(R.layout.modal_profile_report);
        ((TextView) findViewById(R.id.labelHeader)).setText("Klaim bonus dari notifikasi ini?");
        TextView btnYes = findViewById(R.id.btnYes);
        btnYes.setText("Klaim");
        btnYes.setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("id_notification", idNotification);
            netHandle.enqueue(ApiHub.user().userNotificationClaim(params), env -> {
                // done is set before dismiss(), so anything reacting to the dismissal already sees
                // the claim.
                done = true;
                dismiss();
            });
        });
        findViewById(R.id.btnNo).setOnClickListener(v -> dismiss());
    }

    public boolean isDone() {
        return done;
    }
}
