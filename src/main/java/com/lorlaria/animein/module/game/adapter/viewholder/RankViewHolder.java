/*
 * Holds the views of one ranking row, each found once by id in the constructor so the list adapter
 * can bind a row through these public fields without looking views up again.
 */
package com.lorlaria.animein.module.game.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;

public class RankViewHolder extends RecyclerView.ViewHolder {
    public TextView labelRank,
            labelBp,
            labelUsername;

    public ImageView iconRank, iconPro,
            imagePk1, imagePk2, imagePk3;

    public LinearLayout contentMarginMedal;

    public RankViewHolder(@NonNull View itemView) {
        super(itemView);

        labelRank = itemView.findViewById(R.id.labelRank);
        // The points label is found under R.id.labelPoint, so this field and its layout id have
        // different names.
        labelBp = itemView.findViewById(R.id.labelPoint);
        labelUsername = itemView.findViewById(R.id.labelUsername);

        iconPro = itemView.findViewById(R.id.iconPro);
        iconRank = itemView.findViewById(R.id.iconRank);

        imagePk1 = itemView.findViewById(R.id.imagePk1);
        imagePk2 = itemView.findViewById(R.id.imagePk2);
        imagePk3 = itemView.findViewById(R.id.imagePk3);

        // The medal margin container is a LinearLayout, so the layout must declare
        // R.id.contentMarginMedal with that type or the assignment fails with a
        // ClassCastException.
        contentMarginMedal = itemView.findViewById(R.id.contentMarginMedal);
    }
}
