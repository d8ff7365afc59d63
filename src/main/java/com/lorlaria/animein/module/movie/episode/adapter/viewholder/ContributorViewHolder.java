/*
 * Fills one contributor row from a Contributor. The views are looked up once in the constructor.
 * bind writes the name, the two counts with their suffixes and the points, then sizes the Pokémon
 * image and sets it.
 */
package com.lorlaria.animein.module.movie.episode.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.movie.episode.object.Contributor;
import com.lorlaria.animein.support.PokemonStorage;

/**
 * One contributor of a movie: the user's pokemon, name, lopers, intipers and contribution points.
 */
public class ContributorViewHolder extends RecyclerView.ViewHolder {

    public TextView labelName, labelLikes, labelViews, labelPoint;
    public ImageView imagePokemon;

    /**
     * Lookups happen once per holder, so binding a recycled row does no further view searches.
     */
    public ContributorViewHolder(View view) {
        super(view);
        labelName = (TextView) view.findViewById(R.id.labelName);
        labelLikes = (TextView) view.findViewById(R.id.labelLikes);
        labelViews = (TextView) view.findViewById(R.id.labelViews);
        labelPoint = (TextView) view.findViewById(R.id.labelPoint);
        imagePokemon = (ImageView) view.findViewById(R.id.imagePokemon);
    }

    /**
     * Every view is rewritten on each bind, so a recycled row shows nothing of its previous
     * contributor.
     */
    public void bind(Context context, Contributor contributor) {
        labelName.setText(contributor.getUsername());
        labelLikes.setText(contributor.getLikes() + " lopers");
        labelViews.setText(contributor.getViews() + " intipers");
        labelPoint.setText(contributor.getPoint() + " P");
        // The size is set from the same Pokémon key before the image is set, so the image is drawn
        // at that Pokémon's size.
        PokemonStorage.setSize(PokemonStorage.getSize(contributor.getPokemon()), imagePokemon, context);
        imagePokemon.setImageResource(PokemonStorage.getImage(contributor.getPokemon()));
    }
}
