/*
 * Holds the name, code, votes and GIF image views of one banned-entry row, looked up once in the
 * constructor; bind fills them from a Banned object.
 */
package com.lorlaria.animein.module.game.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.object.Banned;
import com.lorlaria.animein.support.PokemonStorage;

import pl.droidsonroids.gif.GifImageView;

public class BannedViewHolder extends RecyclerView.ViewHolder {

    public TextView labelName, labelCode, labelVotes;
    public GifImageView imageView;

    public BannedViewHolder(View itemView) {
        super(itemView);

        labelName = itemView.findViewById(R.id.labelName);
        labelCode = itemView.findViewById(R.id.labelCode);
        imageView = itemView.findViewById(R.id.imageView);
        labelVotes = itemView.findViewById(R.id.labelVotes);
    }

    /**
     * Votes show as "<n> votes". The image view is first sized with PokemonStorage's size for the
     * entry's number, then given the drawable PokemonStorage returns for that same number.
     */
    public void bind(Context context, Banned banned) {
        labelCode.setText(banned.getNo());
        labelName.setText(banned.getName());
        labelVotes.setText(banned.getVotes()+" votes");

        PokemonStorage.setSize(PokemonStorage.getSize(banned.getNo()), imageView, context);
        imageView.setImageResource(PokemonStorage.getImage(banned.getNo()));
    }
}
