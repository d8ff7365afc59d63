/*
 * Builds a bottom sheet for one pro tier and records whether the user accepted it. The constructor
 * fills every view immediately from the Pro (image and name) and from a separately passed
 * marketing text. The caller reads isOk() after the sheet closes. Only the buy button sets the
 * flag, so closing the sheet any other way leaves it false.
 */
package com.lorlaria.animein.module.pro.modal;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.pro.object.Pro;
import com.lorlaria.animein.module.pro.object.UserPro;
import com.lorlaria.animein.support.PicassoImageLoadingService;

/**
 * Sheet that offers a pro tier with its marketing text. isOk() is true only when the buy button
 * was tapped; myPro (null until the user's pro data loads) shows the tier the user already has.
 */
public class ProMarketingModal extends BottomSheetDialog {
    /**
     * Set once by the buy button and never cleared, so a reused instance keeps returning true.
     */
    private boolean ok;

    public ProMarketingModal(Context context, String text, Pro pro, UserPro myPro, int theme) {
        super(context, theme);
        setContentView(R.layout.modal_pro_marketing);

        Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        Typeface fontLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");

        ImageView imageView = findViewById(R.id.imageView);
        new PicassoImageLoadingService(context).loadImage(pro.getImage(), imageView);

        TextView labelName = findViewById(R.id.labelName);
        labelName.setTypeface(fontBold);
        labelName.setText(pro.getName());

        TextView labelMessage = findViewById(R.id.labelMessage);
        labelMessage.setTypeface(fontLight);
        labelMessage.setText(text);

        TextView labelActive = findViewById(R.id.labelActive);
        labelActive.setTypeface(fontLight);
        // With no current tier the label is set to GONE rather than left empty, so it takes no
        // space in the sheet.
        if (myPro != null) {
            labelActive.setText("Akun kamu saat ini " + myPro.getName());
        } else {
            labelActive.setVisibility(View.GONE);
        }

        TextView btnYes = findViewById(R.id.btnYes);
        btnYes.setTypeface(fontBold);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before dismiss(), so anything reacting to the dismissal already
                // sees true.
                ok = true;
                dismiss();
            }
        });
    }

    /**
     * Meaningful only after the sheet is dismissed; until the buy tap it is false.
     */
    public boolean isOk() {
        return ok;
    }
}
