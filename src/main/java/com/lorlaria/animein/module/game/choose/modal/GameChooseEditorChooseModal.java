/*
 * A bottom sheet that edits one choice: a comment text, a flag and a point value. The host
 * pre-fills the fields with the set*First methods and shows the sheet. The send button checks that
 * the flag holds only letters and digits, then sets send and dismisses. The host checks isSend
 * before reading the getters, since closing the sheet any other way leaves send false.
 */
package com.lorlaria.animein.module.game.choose.modal;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorlaria.animein.R;

public class GameChooseEditorChooseModal extends BottomSheetDialog {

    Context context;
    EditText edComment, edFlag, edPoint;

    /**
     * Becomes true only after the flag passes the alphanumeric check in the send handler.
     */
    boolean send;

    public GameChooseEditorChooseModal(@NonNull Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.modal_game_choose_editor_choose);
        this.context = context;
        edFlag = findViewById(R.id.edFlag);
        edPoint = findViewById(R.id.edPoint);
        edComment = findViewById(R.id.edComment);
        edComment.setActivated(true);
        edComment.requestFocus();
        ImageView btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pattern uses *, so an empty flag passes and the sheet closes.
                if (!isAlphanumeric(edFlag.getText().toString())) {
                    Toast.makeText(context, "Flag Hanya Boleh Huruf dan Angka", Toast.LENGTH_SHORT).show();
                    return;
                }
                send = true;
                dismiss();
            }
        });
    }

    public void setTextFirst(String text) {
        edComment.setText(text);
    }

    public void setFlagFirst(String text) {
        edFlag.setText(text);
    }

    /**
     * The point is written as its decimal text, so 15 becomes "15".
     */
    public void setPointFirst(int poin) {
        edPoint.setText(poin + "");
    }

    public String getText() {
        return edComment.getText().toString();
    }

    public String getFlag() {
        return edFlag.getText().toString();
    }

    /**
     * An empty point field, or one that is not a valid int, reads as 0.
     */
    public int getPoint() {
        String point = edPoint.getText().toString();
        String vPoint = point.equalsIgnoreCase("") ? "0" : point;
        try {
            return Integer.parseInt(vPoint);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isSend() {
        return send;
    }

    /**
     * matches tests the whole string. "abc12" and "" give true, while "a_b" and "a b" give false.
     */
    public Boolean isAlphanumeric(String text) {

        boolean isAlphaNumeric = false;

        String regex = "[A-Za-z0-9]*";

        if (text.matches(regex)) {
            isAlphaNumeric = true;
        }
        return isAlphaNumeric;
    }
}
