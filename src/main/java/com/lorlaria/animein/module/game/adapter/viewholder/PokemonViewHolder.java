/*
 * Holds the GIF image, name, code and level views of one row, found once in the constructor; bind
 * fills them from a Pokemon object.
 */
package com.lorlaria.animein.module.game.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.object.Pokemon;
import com.lorlaria.animein.support.PokemonStorage;

import pl.droidsonroids.gif.GifImageView;

public class PokemonViewHolder extends RecyclerView.ViewHolder {

    public GifImageView imageView;
    public TextView labelName, labelCode, labelLv;

    public PokemonViewHolder(View itemView) {
        super(itemView);

        labelName = itemView.findViewById(R.id.labelName);
        labelCode = itemView.findViewById(R.id.labelCode);
        imageView = itemView.findViewById(R.id.imageView);
        labelLv = itemView.findViewById(R.id.labelLv);
    }

    /**
     * The level label shows getBattle_lv as "Lv. <n>". The image view is sized from PokemonStorage
     * for the entry's number before the matching drawable is set.
     */
    public void bind(Context context, Pokemon pokemon) {
        labelCode.setText(pokemon.getNo());
        labelName.setText(pokemon.getName());
        labelLv.setText("Lv. "+pokemon.getBattle_lv());

        PokemonStorage.setSize(PokemonStorage.getSize(pokemon.getNo()), imageView, context);
        imageView.setImageResource(PokemonStorage.getImage(pokemon.getNo()));
    }
}
