/*
 * Looks up the labels, icons, three image slots and the medal spacer of one history row by id when
 * the holder is built. It has no bind method, so whatever binds it must set every view directly.
 * The names match those RankAdapter reads from its row holder, except labelBp, and add labelTime
 * and labelStatus.
 */
package com.lorlaria.animein.module.game.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;

public class HistoryViewHolder extends RecyclerView.ViewHolder{

    public TextView labelRank, labelTime, labelStatus, labelUsername;
    public ImageView iconPro, iconRank, imagePk1, imagePk2, imagePk3;
    public LinearLayout contentMarginMedal;

    public HistoryViewHolder(View itemView) {
        super(itemView);

        labelRank = itemView.findViewById(R.id.labelRank);
        labelTime = itemView.findViewById(R.id.labelTime);
        labelStatus = itemView.findViewById(R.id.labelStatus);
        labelUsername = itemView.findViewById(R.id.labelUsername);
        iconPro = itemView.findViewById(R.id.iconPro);
        iconRank = itemView.findViewById(R.id.iconRank);
        imagePk1 = itemView.findViewById(R.id.imagePk1);
        imagePk2 = itemView.findViewById(R.id.imagePk2);
        imagePk3 = itemView.findViewById(R.id.imagePk3);
        contentMarginMedal = itemView.findViewById(R.id.contentMarginMedal);
    }

}
