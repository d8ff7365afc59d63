/*
 * Caches the views of one medal row: name, description and percentage labels, an image, and a
 * rounded-corner progress bar from a third-party library. All are found by id once in the
 * constructor and filled elsewhere.
 */
package com.lorlaria.animein.module.profile.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorlaria.animein.R;

public class MedalViewHolder extends RecyclerView.ViewHolder {
    public TextView labelName;
    public TextView labelDesc;
    public TextView labelPercentage;
    public ImageView imageView;
    public RoundCornerProgressBar pgProgress;

    public MedalViewHolder(@NonNull View itemView) {
        super(itemView);

        labelName = itemView.findViewById(R.id.labelName);
        labelDesc = itemView.findViewById(R.id.labelDesc);
        labelPercentage = itemView.findViewById(R.id.labelPercentage);
        imageView = itemView.findViewById(R.id.imageView);
        pgProgress = itemView.findViewById(R.id.pgProgress);
    }
}
