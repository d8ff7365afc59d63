/*
 * Binds poster images to recycler rows. Each row loads its image, fills the uploader and vote
 * widgets through the shared MovieGalleryViewHolder.bindRow, and wires tap, long-press, upvote and
 * username gestures. The list is held by reference. The context is captured when a holder is
 * created and is later cast to MoviePosterActivity by the click handlers, so the list must be
 * shown inside that activity.
 */
package com.lorlaria.animein.module.movie.image.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.movie.episode.adapter.viewholder.MovieGalleryViewHolder;
import com.lorlaria.animein.module.movie.image.MoviePosterActivity;
import com.lorlaria.animein.module.movie.image.adapter.viewholder.MoviePosterViewHolder;
import com.lorlaria.animein.module.movie.image.modal.MenuMovieCoverModal;
import com.lorlaria.animein.module.movie.image.object.MoviePoster;
import com.lorlaria.animein.module.profile.ProfileActivity;
import com.lorlaria.animein.support.Functionez;
import com.lorlaria.animein.support.ImagePreviewDialog;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

/**
 * The poster list of MoviePosterActivity. Upvotes and the long-press menu are sent by the activity.
 */
public class MoviePosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MoviePoster> moviePosters;
    /**
     * Set when a holder is created and used by binds and listeners; a holder is always created
     * before it is bound, so this is filled by then.
     */
    private Context context;
    /**
     * The bold face for the username and point labels, loaded again from assets for every new
     * holder.
     */
    Typeface carlitoBold;

    public MoviePosterAdapter(ArrayList<MoviePoster> moviePosters) {
        this.moviePosters = moviePosters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_movie_poster, parent, false);
        MoviePosterViewHolder viewHolder = new MoviePosterViewHolder(view);
        viewHolder.labelUsername.setTypeface(carlitoBold);
        viewHolder.labelPoint.setTypeface(carlitoBold);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MoviePosterViewHolder vHolder = (MoviePosterViewHolder) holder;
        // The listeners below capture this poster and are replaced on every bind, so a recycled
        // row never acts on an earlier item.
        final MoviePoster poster = moviePosters.get(position);

        new PicassoImageLoadingService(context).loadImage(poster.getImage(), vHolder.imageView);
        // The same helper as the cover list fills username, point, action, pokemon, pro flag and
        // rank into the matching row views.
        MovieGalleryViewHolder.bindRow(context, poster.getUsername(), poster.getPoint(), poster.getAction(), poster.getPokemon(),
                poster.getIs_pro(), poster.getRank(), vHolder.labelUsername, vHolder.labelPoint, vHolder.btnUp,
                vHolder.imagePokemon, vHolder.imagePro, vHolder.imageRank);

        vHolder.btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upvoting requires a login; without one the tap ends here, and with one the
                // activity performs the vote.
                if (Functionez.checkLogin(context)) {
                    ((MoviePosterActivity) context).doAction(poster);
                }
            }
        });

        vHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain tap previews the same URL the row loaded.
                ImagePreviewDialog.show(context, poster.getImage());
            }
        });

        vHolder.labelUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProfileActivity.class);
                // The keys "id_user" and "username" must match what the profile screen reads.
                intent.putExtra("id_user", poster.getId_user());
                intent.putExtra("username", poster.getUsername());
                context.startActivity(intent);
            }
        });

        vHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The session's int id is compared as text, ignoring case, with the poster's
                // id_user; for example, 42 against "42" is true, which opens the owner's variant
                // of the menu.
                boolean isOwner = String.valueOf(SessionManager.getInt(context, "USER_ID")).equalsIgnoreCase(poster.getId_user());
                final MenuMovieCoverModal modal = new MenuMovieCoverModal(context, isOwner);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The menu choice is acted on only when it was confirmed and a login check
                        // passes at dismissal; the chosen entry comes from getMenu().
                        if (modal.isOk() && Functionez.checkLogin(context)) {
                            ((MoviePosterActivity) context).doMenu(poster, modal.getMenu());
                        }
                    }
                });
                modal.show();
                // Consumes the long press so the preview tap does not fire after the menu opens.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reflects the shared list directly; the owner must notify the adapter after changing it.
        return moviePosters.size();
    }
}
