/*
 * Holds a row's image and name views, looked up by id once when the holder is created, so each
 * bind can set them without searching the layout again.
 */
package com.lorlaria.animein.module.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;

public class ItemManraNpcViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView lbName;

    public ItemManraNpcViewHolder(@NonNull View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        lbName = itemView.findViewById(R.id.lbName);
    }
}
