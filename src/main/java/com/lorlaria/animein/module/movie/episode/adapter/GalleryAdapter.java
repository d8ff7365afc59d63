/*
 * Shows a grid of user-submitted movie cover or poster images and handles every tap on a row. The
 * adapter inflates one of two layouts depending on the type string, and binds each Gallery through
 * MovieGalleryViewHolder. A tap on the up arrow changes the item's vote state and point count on
 * the spot, then passes the changed Gallery to the ApiActionGallery callback. Taps on the avatar
 * or name open the poster's profile, a tap on the image opens a preview, and a long press opens a
 * menu whose choice is sent to one of the callback's other methods.
 */
package com.lorlaria.animein.module.movie.episode.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.movie.episode.adapter.viewholder.MovieGalleryViewHolder;
import com.lorlaria.animein.module.movie.image.modal.MenuMovieCoverModal;
import com.lorlaria.animein.module.profile.ProfileActivity;
import com.lorlaria.animein.object.Gallery;
import com.lorlaria.animein.support.Functionez;
import com.lorlaria.animein.support.ImagePreviewDialog;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list: the adapter reads from it and changes Gallery objects inside it, but
     * never adds or removes entries.
     */
    private ArrayList<Gallery> galleries;
    /**
     * Set in onCreateViewHolder and read by every click listener, so binding depends on at least
     * one holder having been created, which RecyclerView always does first.
     */
    private Context context;
    private String type;
    Typeface carlitoBold;
    ApiActionGallery apiActionGallery;

    /**
     * Receives the user's actions on one item; the adapter changes only local state itself, and
     * these methods decide what happens beyond the row.
     */
    public interface ApiActionGallery{
        void doAction(Gallery gallery);
        void doDelete(Gallery gallery);
        void doReport(Gallery gallery);
        void doAdminChoice(Gallery gallery);
        void doAdminDelete(Gallery gallery);
    }

    public GalleryAdapter(ArrayList<Gallery> galleries, String type, ApiActionGallery apiActionGallery) {
        this.galleries = galleries;
        this.type = type;
        this.apiActionGallery = apiActionGallery;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // The match ignores case, and only "cover" and "poster" choose a layout.
        if (type.equalsIgnoreCase("cover")){
            view = inflater.inflate(R.layout.row_item_movie_cover, parent, false);
        } else if (type.equalsIgnoreCase("poster")){
            view = inflater.inflate(R.layout.row_item_movie_poster, parent, false);
        }

        viewHolder = new MovieGalleryViewHolder(view);

        ((MovieGalleryViewHolder)viewHolder).labelUsername.setTypeface(carlitoBold);
        ((MovieGalleryViewHolder)viewHolder).labelPoint.setTypeface(carlitoBold);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MovieGalleryViewHolder vHolder = (MovieGalleryViewHolder) holder;
        final Gallery gallery = galleries.get(position);

        final ImageView imagePro = vHolder.imagePro;
        final ImageView btnUp = vHolder.btnUp;

        vHolder.bind(context, gallery);

        //action like
        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Functionez.checkLogin(context)){
                    // Vote toggle: "Y" goes to "-" and loses 1 point, "N" goes to "Y" and gains 2,
                    // and any other state goes to "Y" and gains 1. For example, point "10" with
                    // action "N" becomes "12" and "Y". Points are stored as strings, so a value
                    // that is not numeric makes parseInt throw.
                    if (gallery.getAction().equalsIgnoreCase("Y")){
                        btnUp.setImageResource(R.drawable.ic_arrow_drop_up);
                        gallery.setAction("-");
                        gallery.setPoint(""+((Integer.parseInt(gallery.getPoint())-1)));
                    } else if (gallery.getAction().equalsIgnoreCase("N")){
                        btnUp.setImageResource(R.drawable.ic_arrow_drop_up_a);
                        gallery.setAction("Y");
                        gallery.setPoint(""+((Integer.parseInt(gallery.getPoint())+2)));
                    } else {
                        btnUp.setImageResource(R.drawable.ic_arrow_drop_up_a);
                        gallery.setAction("Y");
                        gallery.setPoint(""+((Integer.parseInt(gallery.getPoint())+1)));
                    }

                    // The label is refreshed here because the Gallery was changed in place and no
                    // notify call redraws the row.
                    vHolder.labelPoint.setText(gallery.getPoint()+" P");
                    // The callback gets the Gallery with its new action and point already applied.
                    apiActionGallery.doAction(gallery);
                }

            }
        });

        vHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePreviewDialog.show(context, gallery.getImage());
            }
        });

        // The avatar, the username label and imagePro below all open the same profile with the
        // same two extras.
        vHolder.imagePokemon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("id_user", gallery.getId_user());
                intent.putExtra("username", gallery.getUsername());
                context.startActivity(intent);
            }
        });

        vHolder.labelUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("id_user", gallery.getId_user());
                intent.putExtra("username", gallery.getUsername());
                context.startActivity(intent);
            }
        });

        imagePro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("id_user", gallery.getId_user());
                intent.putExtra("username", gallery.getUsername());
                context.startActivity(intent);
            }
        });

        vHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean isOwner = false;
                // The session's integer user id is turned into a string so it can be compared with
                // the gallery's string id_user, and ownership decides which options the menu
                // shows.
                if (String.valueOf(SessionManager.getInt(context, "USER_ID")).equalsIgnoreCase(gallery.getId_user())){
                    isOwner = true;
                }
                final MenuMovieCoverModal modal = new MenuMovieCoverModal(context, isOwner);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Nothing is sent unless the modal reports a confirmed choice and the
                        // login check passes again at dismiss time. Menu values 1 to 4 go to
                        // delete, report, admin choice and admin delete, and any other value is
                        // ignored.
                        if (modal.isOk() && Functionez.checkLogin(context)){
                            if (modal.getMenu()==1){
                                apiActionGallery.doDelete(gallery);
                            } else if (modal.getMenu()==2){
                                apiActionGallery.doReport(gallery);
                            } else if (modal.getMenu()==3){
                                apiActionGallery.doAdminChoice(gallery);
                            } else if (modal.getMenu()==4){
                                apiActionGallery.doAdminDelete(gallery);
                            }
                        }
                    }
                });
                modal.show();
                // Returning true consumes the long press, so releasing the finger does not
                // also fire the click listener that opens the preview.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return galleries.size();
    }
}
