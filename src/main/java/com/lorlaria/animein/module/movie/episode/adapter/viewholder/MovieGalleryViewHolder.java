package com.lorlaria.animein.module.movie.episode.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.movie.image.adapter.viewholder.MovieCoverViewHolder;
import com.lorlaria.animein.object.Gallery;
import com.lorlaria.animein.resource.ResPro;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.PokemonStorage;

/**
 * A cover or poster row for GalleryAdapter. Both row layouts have the ids MovieCoverViewHolder
 * looks up; the click listeners are set by the adapter.
 */
public class MovieGalleryViewHolder extends MovieCoverViewHolder {

    public MovieGalleryViewHolder(View view) {
        super(view);
    }

    public void bind(Context context, Gallery gallery) {
        new PicassoImageLoadingService(context).loadImage(gallery.getImage(), imageView);
        bindRow(context, gallery.getUsername(), gallery.getPoint(), gallery.getAction(), gallery.getPokemon(),
                gallery.getIs_pro(), gallery.getRank(), labelUsername, labelPoint, btnUp, imagePokemon, imagePro, imageRank);
    }

    /**
     * Fills the uploader part of a cover or poster row: name, "N P", the up arrow (lit for action
     * "Y"), the uploader's pokemon, the pro badge ("0" hides it) and the rank medal (1, 2, 3-10).
     */
    public static void bindRow(Context context, String username, String point, String action, String pokemon, String pro, String rank,
                               TextView labelUsername, TextView labelPoint, ImageView btnUp, ImageView imagePokemon, ImageView imagePro, ImageView imageRank) {
        labelUsername.setText(username);
        labelPoint.setText(point + " P");
        btnUp.setImageResource(action.equalsIgnoreCase("Y") ? R.drawable.ic_arrow_drop_up_a : R.drawable.ic_arrow_drop_up);

        PokemonStorage.setSize(PokemonStorage.getSize(pokemon), imagePokemon, context);
        imagePokemon.setImageResource(PokemonStorage.getImage(pokemon));

        if (pro.equalsIgnoreCase("0") || pro.isEmpty()) {
            imagePro.setVisibility(View.GONE);
        } else {
            imagePro.setImageResource(ResPro.getResource(pro));
            imagePro.setVisibility(View.VISIBLE);
        }

        int rankNo = rank.matches("\\d+") ? Integer.parseInt(rank) : 0;
        imageRank.setVisibility(View.VISIBLE);
        if (rankNo == 1) {
            imageRank.setImageResource(R.drawable.ic_medal_rank_1);
        } else if (rankNo == 2) {
            imageRank.setImageResource(R.drawable.ic_medal_rank_2);
        } else if (rankNo >= 3 && rankNo <= 10) {
            imageRank.setImageResource(R.drawable.ic_medal_rank_3);
        } else {
            imageRank.setVisibility(View.GONE);
        }
    }
}
