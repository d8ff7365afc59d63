/*
 * Shows a fixed information dialog about movie posters with Yes and No, and keeps whether Yes was
 * tapped. isOk turns true only through Yes; No or any other dismissal leaves it false.
 */
package com.lorlaria.animein.module.movie.image.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlaria.animein.R;

public class MoviePosterInfoModal extends Dialog {

    public Context context;

    public MoviePosterInfoModal(Context context) {
        super(context);
        this.context = context;
        ok = false;
    }

    boolean ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        // The no-title window feature has to be requested before setContentView, because features
        // cannot be added once content is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_movie_poster_info);

        // The public btnYes and btnNo fields get their views only here. Dialog runs onCreate on
        // first show, so they are null before that.
        btnYes = (TextView)findViewById(R.id.btnYes);
        btnNo = (TextView)findViewById(R.id.btnNo);

        btnYes.setTypeface(boldTypeface);
        btnNo.setTypeface(boldTypeface);
        btnYes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ok = true;
                dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // The three labels receive only the light typeface; no text is assigned to them in this
        // code.
        TextView labelInfo1 = (TextView) findViewById(R.id.labelInfo1);
        TextView labelInfo2 = (TextView) findViewById(R.id.labelInfo2);
        TextView labelInfo3 = (TextView) findViewById(R.id.labelInfo3);

        labelInfo1.setTypeface(lightTypeface);
        labelInfo2.setTypeface(lightTypeface);
        labelInfo3.setTypeface(lightTypeface);

    }


    public TextView btnYes;
    public TextView btnNo;

    public boolean isOk() {
        return ok;
    }
}
