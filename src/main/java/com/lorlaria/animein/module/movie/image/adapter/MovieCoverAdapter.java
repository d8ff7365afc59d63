/*
 * Binds cover images to recycler rows. Each row loads its image, hands the uploader and vote
 * widgets to the shared MovieGalleryViewHolder.bindRow, and wires four gestures. The list is held
 * by reference and the context is captured when a holder is created. Later binds and click
 * handlers reuse that context and cast it to MovieCoverActivity, so the list must be shown inside
 * that activity.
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
import com.lorlaria.animein.module.movie.image.MovieCoverActivity;
import com.lorlaria.animein.module.movie.image.adapter.viewholder.MovieCoverViewHolder;
import com.lorlaria.animein.module.movie.image.modal.MenuMovieCoverModal;
import com.lorlaria.animein.module.movie.image.object.MovieCover;
import com.lorlaria.animein.module.profile.ProfileActivity;
import com.lorlaria.animein.support.Functionez;
import com.lorlaria.animein.support.ImagePreviewDialog;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

/**
 * The cover list of MovieCoverActivity. Upvotes and the long-press menu are sent by the activity.
 */
public class MovieCoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MovieCover> movieCovers;
    /**
     * Set in onCreateViewHolder and read by onBindViewHolder and every listener; RecyclerView
     * always creates a holder before it binds one, so it is set by then.
     */
    private Context context;
    /**
     * The bold face for the username and point labels, loaded again from assets each time a holder
     * is created.
     */
    Typeface carlitoBold;

    public MovieCoverAdapter(ArrayList<MovieCover> movieCovers) {
        this.movieCovers = movieCovers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_movie_cover, parent, false);
        MovieCoverViewHolder viewHolder = new MovieCoverViewHolder(view);
        viewHolder.labelUsername.setTypeface(carlitoBold);
        viewHolder.labelPoint.setTypeface(carlitoBold);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MovieCoverViewHolder vHolder = (MovieCoverViewHolder) holder;
        // The listeners below capture this item; each bind replaces them, so a recycled row always
        // acts on the cover it currently shows.
        final MovieCover cover = movieCovers.get(position);

        new PicassoImageLoadingService(context).loadImage(cover.getImage(), vHolder.imageView);
        // This call is shared with the poster list and passes the cover's username, point, action,
        // pokemon, pro flag and rank along with the matching row views.
        MovieGalleryViewHolder.bindRow(context, cover.getUsername(), cover.getPoint(), cover.getAction(), cover.getPokemon(),
                cover.getIs_pro(), cover.getRank(), vHolder.labelUsername, vHolder.labelPoint, vHolder.btnUp,
                vHolder.imagePokemon, vHolder.imagePro, vHolder.imageRank);

        vHolder.btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An upvote needs a login. When checkLogin fails, nothing further happens here,
                // and the vote itself is carried out by the activity.
                if (Functionez.checkLogin(context)) {
                    ((MovieCoverActivity) context).doAction(cover);
                }
            }
        });

        vHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain tap opens a preview of the same image URL that was loaded into the row.
                ImagePreviewDialog.show(context, cover.getImage());
            }
        });

        vHolder.labelUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProfileActivity.class);
                // The uploader's id and name go under the keys "id_user" and "username"; the
                // profile screen has to read the same keys.
                intent.putExtra("id_user", cover.getId_user());
                intent.putExtra("username", cover.getUsername());
                context.startActivity(intent);
            }
        });

        vHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Ownership compares the session's int user id, turned into text, with the cover's
                // id_user, ignoring case. For example, session 42 and id_user "42" give true, and
                // the menu is built for the owner.
                boolean isOwner = String.valueOf(SessionManager.getInt(context, "USER_ID")).equalsIgnoreCase(cover.getId_user());
                final MenuMovieCoverModal modal = new MenuMovieCoverModal(context, isOwner);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The action runs only if the menu was confirmed and the user is still
                        // logged in when it closes; getMenu() picks what doMenu does.
                        if (modal.isOk() && Functionez.checkLogin(context)) {
                            ((MovieCoverActivity) context).doMenu(cover, modal.getMenu());
                        }
                    }
                });
                modal.show();
                // Returning true consumes the long press, so the plain-tap preview does not fire
                // as well.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the live list; whoever changes the list must notify the adapter afterwards.
        return movieCovers.size();
    }
}
