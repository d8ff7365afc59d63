/*
 * Lets the user change the account email, at a cost the confirmation dialog states as one GEM.
 * While a request is in flight, a click only shows a warning. Otherwise a dialog asks for
 * confirmation, and only after it closes with OK is the typed email validated and posted. The
 * process flag, set and cleared by the request callbacks in doPost, is what turns a second click
 * into the warning. A successful change deletes the stored session keys and sends the user to the
 * login screen.
 */
package com.lorlaria.animein.module.profile.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlaria.animein.InfoActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.module.auth.LoginActivity;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.support.RootFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ProfileEditEmailFragment extends RootFragment {

    private TextView txtMessage;
    private TextView btnEdit;
    private ProgressBar loading;
    private boolean process;
    NetCaller net;

    public ProfileEditEmailFragment() {
        super(R.layout.fragment_profile_edit_email);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        net = NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError);

        EditText edEmail = view.findViewById(R.id.edEmail);
        btnEdit = view.findViewById(R.id.btnEdit);
        loading = view.findViewById(R.id.loading);
        txtMessage = view.findViewById(R.id.txtMessage);

        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setText("Silahkan isi datanya.");

        loading.setVisibility(View.GONE);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!process) {
                    GlobalAskModal dialog = new GlobalAskModal(
                            getContext(),
                            "Merubah email memerlukan 1 GEM. Yakin ingin proses?",
                            R.drawable.cs_akun
                    );

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The dialog's answer is read when it closes, so closing it any way
                            // other than OK does nothing. The email is validated only after the
                            // user has confirmed.
                            if (dialog.isOk()) {
                                String email = edEmail.getText().toString();

                                if (!isEmailValid(email)) {
                                    showMessageError("Format email tidak valid");
                                } else {
                                    doPost(email);
                                }
                            }
                        }
                    });

                    dialog.show();
                } else {
                    showMessageWarning();
                }
            }
        });
    }


    public Boolean isEmailValid(String email) {
        String emailRegex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        return Pattern.compile(emailRegex, Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }


    /**
     * The error state hides the spinner, unlike the warning state, which keeps it visible.
     */
    public void showMessageError(String message) {
        txtMessage.setText(message);
        txtMessage.setTextColor(getResources().getColor(R.color.danger));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }


    public void showMessageLoading() {
        txtMessage.setText("Memperoses perubahan...");
        txtMessage.setTextColor(getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }


    /**
     * Shown when the button is pressed while a request is still in flight; the spinner stays
     * visible alongside the text.
     */
    public void showMessageWarning() {
        txtMessage.setText("Sedang dalam proses perubahan...");
        txtMessage.setTextColor(getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }


    public void showMessageSuccess() {
        txtMessage.setText("Berhasil merubah email");
        txtMessage.setTextColor(getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);

        // Deleting these session entries and opening login means the user must sign in again after
        // the email changes. The host activity must be an InfoActivity for the cast on the next
        // line to succeed.
        SessionManager.delete(getContext(), "USER_ID", "KEY_CLIENT", "PRO_ID", "PRO_TYPE_ID", "ADMIN_ID",
                "DATE_FREE_MODE_DARK_ID", "DATE_FREE_ADS_ID");

        ((InfoActivity)getActivity()).finish();
        startActivity(new Intent(getContext(), LoginActivity.class));
    }



    private void doPost(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);

        // The third lambda marks a request as in flight, which turns later clicks into the
        // warning. The fourth clears the flag and hides loading, allowing another submission. The
        // success callback ignores the result it receives.
        net.enqueue(
                ApiHub.user().userProfileEmail(params),
                result -> showMessageSuccess(),
                () -> {
                    process = true;
                    showLoading();
                },
                () -> {
                    process = false;
                    hideLoading();
                }
        );
    }
}
