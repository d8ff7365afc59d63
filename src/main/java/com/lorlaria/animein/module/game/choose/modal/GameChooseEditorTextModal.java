/*
 * A bottom sheet with one comment field and a send button. As the text wraps, the container
 * switches between two fixed heights taken from dimension resources. Pressing send sets send and
 * dismisses. The host checks isSend, then reads getText.
 */
package com.lorlaria.animein.module.game.choose.modal;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorlaria.animein.R;

public class GameChooseEditorTextModal extends BottomSheetDialog {

    Context context;
    EditText edComment;

    /**
     * Only the send button sets this, so closing the sheet another way leaves it false.
     */
    boolean send;

    public GameChooseEditorTextModal(@NonNull Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.modal_game_choose_editor_text);
        this.context = context;
        LinearLayout contentComment = findViewById(R.id.contentComment);
        edComment = findViewById(R.id.edComment);
        edComment.setActivated(true);
        edComment.requestFocus();
        edComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A line count of 0, as before layout, is treated like a single line. Two or more
                // lines all use header_max, so the height steps once and does not grow with each
                // line.
                int lineCount = edComment.getLineCount();
                if (lineCount == 1 || lineCount == 0) {
                    contentComment.getLayoutParams().height = (int) (context.getResources().getDimension(R.dimen.header));
                    contentComment.requestLayout();
                } else {
                    contentComment.getLayoutParams().height = (int) (context.getResources().getDimension(R.dimen.header_max));
                    contentComment.requestLayout();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send = true;
                dismiss();
            }
        });
    }

    public void setHint(String text) {
        edComment.setHint(text);
    }
    /**
     * setText fires the text watcher, so the container height is recomputed from the current line
     * count.
     */
    public void setTextFirst(String text) {
        edComment.setText(text);
    }

    public String getText() {
        return edComment.getText().toString();
    }

    public boolean isSend() {
        return send;
    }
}
