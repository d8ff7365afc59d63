/*
 * Shows a bottom sheet for writing a comment, built from the modal_stream_comment layout with a
 * custom font on the input. The input can start with text and grows taller once the text wraps
 * past one line. Tapping the send icon sets a flag and dismisses the sheet. After dismissal,
 * callers read isSend() and getText() to decide whether to submit and what to submit.
 */
package com.lorlaria.animein.module.stream.modal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorlaria.animein.R;

import java.util.Objects;

public class CommentEditorModal extends BottomSheetDialog {
    /**
     * Only the send button sets this to true, so closing the sheet any other way leaves it false.
     */
    boolean send;
    EditText edComment;
    Context context;

    public CommentEditorModal(final Context context, int theme, String text) {
        super(context, theme);
        setContentView(R.layout.modal_stream_comment);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");

        this.context = context;

        final LinearLayout contentComment = findViewById(R.id.contentComment);
        edComment = findViewById(R.id.edComment);
        edComment.setActivated(true);

        // Prefills only for a non-empty string. Setting the selection to the text length puts the
        // cursor after the last character, so "abc" puts it at 3.
        if (!Objects.equals(text, "")) {
            edComment.setText(text);
            edComment.setSelection(text.length());
        }

        edComment.requestFocus();
        edComment.setTypeface(typeface);
        edComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enlarge the input area once the comment spans more than one line
                int n = edComment.getLineCount();
                // A line count of 0 (before the first layout) or 1 uses the header dimension, and
                // two or more lines switch to header_max. Changing the height in place on the
                // existing LayoutParams does not lay the view out again by itself, so
                // requestLayout follows each change.
                if (n == 1 || n == 0){
                    contentComment.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.header);
                    contentComment.requestLayout();
                } else {
                    contentComment.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.header_max);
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
                // The flag is set before dismiss() so a dismiss listener that checks isSend()
                // already sees true.
                send = true;
                dismiss();
            }
        });
    }

    public void setHint(String text) {
        edComment.setHint(text);
    }

    /**
     * Replaces the text without moving the cursor, unlike the constructor's prefill, and fires the
     * TextWatcher, so the container height follows the new line count.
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
