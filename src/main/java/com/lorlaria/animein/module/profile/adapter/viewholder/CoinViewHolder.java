/*
 * Holds the label and image views of one coin row, found by id once when the holder is built so an
 * adapter can fill them on each bind without searching the layout again.
 */
package com.lorlaria.animein.module.profile.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;

public class CoinViewHolder extends RecyclerView.ViewHolder {
    public TextView labelName;
    public ImageView imageView;

    public CoinViewHolder(@NonNull View itemView) {
        super(itemView);

        labelName = itemView.findViewById(R.id.labelName);
        imageView = itemView.findViewById(R.id.imageView);
    }
}
