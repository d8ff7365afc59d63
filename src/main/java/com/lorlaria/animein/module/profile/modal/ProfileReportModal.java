/*
 * One dialog serves both directions of a user report. reported=true offers to withdraw the report
 * and calls the un-report endpoint; false offers to file a report and calls the report endpoint.
 * Both requests send the target as id_user_report, and the header and button text follow the same
 * flag.
 */
package com.lorlaria.animein.module.profile.modal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;

import java.util.HashMap;

/** Reports a user for misuse, or takes back one's report; isOk() once the server accepted. */
public class ProfileReportModal extends Dialog {

    private final String idUser;
    /**
     * Fixed at construction: the caller supplies the current report state, and the dialog never
     * looks it up.
     */
    private final boolean reported;
    private final DialogNetLocal.Handle netHandle;
    /**
     * Set only in the success callback and never cleared; the no button leaves it false.
     */
    private boolean ok;

    public ProfileReportModal(Context context, String idUser, boolean reported, LifecycleOwner owner) {
        super(context);
        this.idUser = idUser;
        this.reported = reported;
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_profile_report);
        ((TextView) findViewById(R.id.labelHeader)).setText(reported
                ? "Batalkan laporan untuk pengguna ini?"
                : "Laporkan pengguna ini karena penyalahgunaan?");
        TextView btnYes = findViewById(R.id.btnYes);
        btnYes.setText(reported ? "Batalkan Laporan" : "Laporkan");
        btnYes.setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("id_user_report", idUser);
            netHandle.enqueue(reported ? ApiHub.user().userReportUn(params) : ApiHub.user().userReportDo(params), env -> {
                // ok is set before dismiss(), so anything reacting to the dismissal already sees
                // the result.
                ok = true;
                dismiss();
            });
        });
        findViewById(R.id.btnNo).setOnClickListener(v -> dismiss());
    }

    public boolean isOk() {
        return ok;
    }
}
