/*
 * Builds an NPC picture holder: a wrap-content ConstraintLayout with a shown portrait ImageView
 * and a second ImageView kept GONE, so it takes no space. Both children get generated ids, which
 * ConstraintLayout needs in order to refer to views. setPortraitResource changes only the
 * portrait's drawable.
 */
package com.lorlaria.animein.module.game.choose.ui_bubble;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class NpcUI {
    public ConstraintLayout wrapper; // Container untuk Image
    public ImageView ivPortrait;
    public ImageView ivHidden;

    public NpcUI(Context ctx, Typeface tf) {
        // Inisialisasi wrapper NPC
        wrapper = new ConstraintLayout(ctx);
        ConstraintLayout.LayoutParams wrapperLp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        wrapper.setLayoutParams(wrapperLp);

        // Inisialisasi ImageView NPC Portrait
        ivPortrait = new ImageView(ctx);
        ivPortrait.setId(View.generateViewId());
        wrapper.addView(ivPortrait);


        // Inisialisasi hidden
        ivHidden = new ImageView(ctx);
        ivHidden.setId(View.generateViewId());
        ivHidden.setVisibility(View.GONE);
        wrapper.addView(ivHidden);
    }

    public void setPortraitResource(int resId) {
        ivPortrait.setImageResource(resId);
    }
}
