/*
 * Shows a bottom sheet of five star icons. Tapping a star records its index and lights that star
 * and every star before it. It then opens a store page with an ACTION_VIEW intent, marks the sheet
 * as clicked and dismisses it. Because the rating is static, a sheet built later opens with the
 * last choice already lit.
 */
package com.lorlaria.animein.module.stream.modal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorlaria.animein.R;

public class RatingModal extends BottomSheetDialog {
    /**
     * Zero-based index of the last star tapped, from 0 to 4, shared by every instance. The value
     * -1 means no star is lit.
     */
    public static int rating = -1;

    String packageName = "fun.lorlaria.animein";
    boolean clicked;
    Context context;
    ImageView[] btnImage = new ImageView[5];

    public RatingModal(final Context context, int theme) {
        super(context, theme);
        clicked = false;
        setContentView(R.layout.modal_stream_rating);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        this.context = context;

        TextView labelTitle = findViewById(R.id.labelTitle);
        TextView labelDesc1 = findViewById(R.id.labelDesc1);
        TextView labelDesc2 = findViewById(R.id.labelDesc2);

        labelTitle.setTypeface(typeface);
        labelDesc1.setTypeface(typeface);
        labelDesc2.setTypeface(typeface);

        btnImage[0] = findViewById(R.id.btnStars1);
        btnImage[1] = findViewById(R.id.btnStars2);
        btnImage[2] = findViewById(R.id.btnStars3);
        btnImage[3] = findViewById(R.id.btnStars4);
        btnImage[4] = findViewById(R.id.btnStars5);

        for (int i = 0; i < 5; i++) {
            // The loop variable is copied into a final local because the anonymous listener can
            // only capture effectively final values.
            int finalI = i;
            btnImage[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating = finalI;

                    for (int j = 0; j < 5; j++) {
                        // For example, tapping the third star gives finalI = 2, which lights j =
                        // 0, 1 and 2 and dims j = 3 and 4.
                        if (j <= finalI) {
                            btnImage[j].setImageResource(R.drawable.ic_star);
                        } else {
                            btnImage[j].setImageResource(R.drawable.ic_star_off);
                        }
                    }
                    // Hands the URL to whichever app handles ACTION_VIEW for it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/playstore")));

                    clicked = true;
                    dismiss();
                }
            });
        }

        // Draws the starting state from the shared rating. With -1, no j satisfies j <= -1, so all
        // five stars start off.
        for (int j = 0; j < 5; j++) {
            if (j <= rating) {
                btnImage[j].setImageResource(R.drawable.ic_star);
            } else {
                btnImage[j].setImageResource(R.drawable.ic_star_off);
            }
        }
    }

    /**
     * True only after a star was tapped in this instance. Dismissing the sheet another way leaves
     * it false.
     */
    public boolean isClicked() {
        return clicked;
    }
}
