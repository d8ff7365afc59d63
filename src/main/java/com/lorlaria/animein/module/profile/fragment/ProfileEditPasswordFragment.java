/*
 * Lets the user change the password by entering the old one and the new one twice. The checks run
 * straight on click, with no confirmation dialog: all three fields must be non-empty, and the two
 * new entries must match exactly. Only the old and new passwords are sent; the repeated entry is
 * used just for the local check. The process flag, set and cleared by the request callbacks, turns
 * clicks during a request into a warning.
 */
package com.lorlaria.animein.module.profile.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.support.RootFragment;

import java.util.HashMap;
import java.util.Map;

public class ProfileEditPasswordFragment extends RootFragment {

    private TextView txtMessage;
    private TextView btnEdit;
    private ProgressBar loading;
    private boolean process;
    NetCaller net;

    public ProfileEditPasswordFragment() {
        super(R.layout.fragment_profile_edit_password);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        net = NetCaller.forFragment(requireContext(), getViewLifecycleOwner(), this::renderAppError);

        EditText edPasswordOld = view.findViewById(R.id.edPasswordOld);
        EditText edPasswordNew = view.findViewById(R.id.edPasswordNew);
        EditText edPasswordNewRe = view.findViewById(R.id.edPasswordNewRe);
        btnEdit = view.findViewById(R.id.btnEdit);
        loading = view.findViewById(R.id.loading);
        txtMessage = view.findViewById(R.id.txtMessage);

        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setText("Isi password baru nya guys.");

        loading.setVisibility(View.GONE);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!process) {
                    String passOld = edPasswordOld.getText().toString();
                    String passNew = edPasswordNew.getText().toString();
                    String passNewRe = edPasswordNewRe.getText().toString();

                    // Comparing with "" ignoring case is just an emptiness test, and
                    // whitespace-only input passes it. Emptiness is checked first, so old "", new
                    // "a", repeat "a" reports missing data rather than going on to the match.
                    if (passOld.equalsIgnoreCase("") || passNew.equalsIgnoreCase("") || passNewRe.equalsIgnoreCase("")) {
                        showMessageError("Data harus lengkap");
                    } else if (!passNew.equals(passNewRe)) {
                        showMessageError("Password baru tidak cocok");
                    } else {
                        doPost(passOld, passNew);
                    }

                } else {
                    showMessageWarning();
                }
            }
        });
    }


    /**
     * Hides the spinner that a warning may have left visible.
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
     * Reached only when process is true; the spinner stays visible with the text.
     */
    public void showMessageWarning() {
        txtMessage.setText("Sedang dalam proses perubahan...");
        txtMessage.setTextColor(getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }


    /**
     * Unlike the email change, success leaves the session alone and only updates the message.
     */
    public void showMessageSuccess() {
        txtMessage.setText("Berhasil merubah password");
        txtMessage.setTextColor(getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }


    private void doPost(String oldPass, String newPass) {
        Map<String, String> params = new HashMap<>();
        params.put("pass_old", oldPass);
        params.put("pass_new", newPass);

        // The third lambda sets process and shows loading. The fourth clears process and hides
        // loading, after which the button posts again instead of warning.
        net.enqueue(
                ApiHub.user().userProfilePassword(params),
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
