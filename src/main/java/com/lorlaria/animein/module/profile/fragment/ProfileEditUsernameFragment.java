/*
 * Lets the user change the username, at a cost the confirmation dialog states as five GEM. While a
 * request is in flight, a click only shows a warning. Otherwise the dialog is shown, and the typed
 * name is checked and posted only after it closes with OK. isAlphanumeric decides validity, so a
 * rejected name is reported only after the user has already confirmed. Success just updates the
 * message and leaves the session as it is.
 */
package com.lorlaria.animein.module.profile.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlaria.animein.R;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.support.RootFragment;

import java.util.HashMap;
import java.util.Map;

public class ProfileEditUsernameFragment extends RootFragment {

    private TextView txtMessage;
    private TextView btnEdit;
    private ProgressBar loading;
    private boolean process;
    NetCaller net;

    public ProfileEditUsernameFragment() {
        super(R.layout.fragment_profile_edit_username);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        net = NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError);

        EditText edUsername = view.findViewById(R.id.edEmail);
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
                            "Merubah username memerlukan 5 GEM. Yakin ingin proses?",
                            R.drawable.cs_akun
                    );

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Nothing happens unless the dialog closed with OK; closing it another
                            // way leaves the field and the flag unchanged.
                            if (dialog.isOk()) {
                                String username = edUsername.getText().toString();

                                // An empty field fails this check, so it is reported as invalid
                                // characters rather than missing data.
                                if (!isAlphanumeric(username)) {
                                    showMessageError("Username hanya boleh menggunakan huruf dan angka");
                                } else {
                                    doPost(username);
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

    /**
     * Only ASCII letters and digits are accepted, at least one. "abc123" passes, while "", "abc_1"
     * and "budi.s" fail. Accented and other non-ASCII letters are rejected.
     */
    public Boolean isAlphanumeric(String username) {
        if (username.matches("[A-Za-z0-9]+")) {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Hides the spinner, so an error shown after a warning replaces both its text and its spinner.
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
     * Shown instead of a new dialog while process is true; the spinner stays visible.
     */
    public void showMessageWarning() {
        txtMessage.setText("Sedang dalam proses perubahan...");
        txtMessage.setTextColor(getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }


    public void showMessageSuccess() {
        txtMessage.setText("Berhasil merubah username");
        txtMessage.setTextColor(getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }


    private void doPost(String username) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);

        // process is set in the third callback and cleared in the fourth. Between the two, clicks
        // reach showMessageWarning instead of opening another dialog.
        net.enqueue(
                ApiHub.user().userProfileUsername(params),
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
