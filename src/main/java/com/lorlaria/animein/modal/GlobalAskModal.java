package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.R;

/**
 * Yes/No question with a picture. After dismissal isOk() tells that Yes was pressed and isNotOk()
 * that No was pressed; both stay false when the dialog was closed otherwise (back, outside tap).
 */
public class GlobalAskModal extends Dialog {
    public Context context;
    private final String message;
    /** Drawable shown above the message; 0 shows none. */
    private final int drawableRes;
    private String textYes = "Ya";
    private String textNo = "Tidak";
    private boolean ok;
    private boolean notOk;

    public GlobalAskModal(Context context, String message, int drawableRes) {
        super(context);
        this.context = context;
        this.message = message;
        this.drawableRes = drawableRes;
    }

    public GlobalAskModal(Context context, int stringRes, int drawableRes) {
        this(context, context.getString(stringRes), drawableRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_global_ask);

        ImageView imageView = findViewById(R.id.imageView);
        if (drawableRes != 0) {
            imageView.setImageResource(drawableRes);
        } else {
            imageView.setVisibility(View.GONE);
        }

        TextView labelMessage = findViewById(R.id.labelMessage);
        labelMessage.setTypeface(hankenLight);
        labelMessage.setText(message);

        TextView btnYes = findViewById(R.id.btnYes);
        TextView btnNo = findViewById(R.id.btnNo);
        btnYes.setTypeface(carlitoBold);
        btnNo.setTypeface(carlitoBold);
        btnYes.setText(textYes);
        btnNo.setText(textNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok = true;
                dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notOk = true;
                dismiss();
            }
        });
    }

    /** Call before show(): onCreate puts the text on the button once. */
    public void setTextYesButton(String text) {
        this.textYes = text;
    }

    /** Call before show(): onCreate puts the text on the button once. */
    public void setTextNoButton(String text) {
        this.textNo = text;
    }

    public boolean isOk() {
        return ok;
    }

    public boolean isNotOk() {
        return notOk;
    }
}
