/*
 * Shows one news message in an untitled dialog with a single confirm button, and records whether
 * that button closed it. onCreate copies textBtnYes onto the button only once, so a caller must
 * call setTextBtnYes before the dialog is first shown. After dismissal, isYes tells a
 * confirm-button close apart from any other way the dialog ended.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;

public class NewsModal extends Dialog {
    public Context context;
    /**
     * Stays false unless the confirm button is tapped, so any other dismissal reads as false.
     */
    private boolean isYes;
    private String news;
    private String textBtnYes;

    public NewsModal(Context context,String news) {
        super(context);
        this.context = context;
        this.news = news;
        isYes = false;
        textBtnYes = "Aciap Min";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_news);

        TextView btnYes = (TextView) findViewById(R.id.btnYes);
        btnYes.setTypeface(carlitoBold);
        btnYes.setText(textBtnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isYes = true;
                dismiss();
            }
        });


        TextView labelMessage = (TextView) findViewById(R.id.labelMessage);
        labelMessage.setTypeface(hankenLight);
        labelMessage.setText(news);
    }

    public boolean isYes(){
        return isYes;
    }

    public void setTextBtnYes(String textBtnYes){
        this.textBtnYes = textBtnYes;
    }
}
