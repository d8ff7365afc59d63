/*
 * Shows a row of slider cards, each an image loaded with Glide, and decides what a tap on a card
 * does. The adapter copies the given sliders into its own list, and replaceItems swaps that list's
 * contents and redraws every card. On bind, each card stores its Slider as the view tag and gets
 * either the caller's listener or a default one that branches on the slider type. WEB opens the
 * link in an external viewer, and ANDROID opens EpisodeActivity with the link as the movie id.
 * WEBANDROID, for a logged-in user, opens the link with an encrypted auth token appended.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.movie.episode.EpisodeActivity;
import com.lorlaria.animein.object.Slider;
import com.lorlaria.animein.support.Functionez;
import com.lorlaria.animein.support.JsonEncryptor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeNewSliderAdapter extends RecyclerView.Adapter<HomeNewSliderAdapter.VH> {

    private final Context context;
    /**
     * Own copy of the sliders, so later changes to the list passed in don't reach the adapter; a
     * null list leaves it empty.
     */
    private final List<Slider> items = new ArrayList<>();
    private final View.OnClickListener onClick;

    public HomeNewSliderAdapter(Context context, List<Slider> items, View.OnClickListener onClick) {
        this.context = context;
        if (items != null) this.items.addAll(items);
        this.onClick = onClick;
        // Stable ids come from getItemId, which returns the position, so an id names a slot rather
        // than a slider and stays tied to one slider only while the order is unchanged.
        setHasStableIds(true);
    }

    public void replaceItems(List<Slider> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        // Redraws all cards, since no finer change information is tracked.
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View v = li.inflate(R.layout.row_item_home_new_slider_card, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        Slider s = items.get(position);
        Glide.with(context).load(s.getImage()).into(vh.img);

        // A caller-supplied listener is shared by all cards, so it finds the tapped Slider through
        // view.getTag().
        vh.itemView.setTag(s);
        // 列表外部如果需要点击处理则传入 onClick 列表点击监听器，否则使用默认行为
        if (onClick != null) {
            vh.itemView.setOnClickListener(onClick);
        } else {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Type matching ignores case, so "web" and "Web" both take this branch; a
                        // type matching none of the three does nothing on tap.
                        if (s.getType().equalsIgnoreCase("WEB")) {

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s.getLink()));
                            context.startActivity(i);

                        } else if (s.getType().equalsIgnoreCase("ANDROID")) {

                            Intent i = new Intent(context, EpisodeActivity.class);
                            i.putExtra("id_movie", s.getLink());
                            // Clearing the shared static movie keeps EpisodeActivity from showing
                            // a previously opened movie, leaving it to load by the id extra.
                            EpisodeActivity.movie = null;
                            context.startActivity(i);

                        } else if (s.getType().equalsIgnoreCase("WEBANDROID")) {
                            if (Functionez.checkLogin(context)) {

                                // The token is the JSON object {user_id, key_client} read from the
                                // session, encrypted and appended as the auth query parameter; a
                                // user failing checkLogin gets no page at all.
                                JSONObject obj = new JSONObject();
                                obj.put("user_id", SessionManager.getInt(context, "USER_ID"));
                                obj.put("key_client", SessionManager.getString(context, "KEY_CLIENT"));
                                String auth = JsonEncryptor.encrypt(obj.toString());
                                Log.e("WEB-VIEW", s.getLink());

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s.getLink() + "?auth=" + auth));
                                context.startActivity(i);
                            }
                        }
                    } catch (Exception e) {

                        if (s.getType().equalsIgnoreCase("WEB")) {

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s.getLink()));
                            context.startActivity(i);

                        } else if (s.getType().equalsIgnoreCase("ANDROID")) {

                            Intent i = new Intent(context, EpisodeActivity.class);
                            i.putExtra("id_movie", s.getLink());
                            EpisodeActivity.movie = null;
                            context.startActivity(i);

                        } else if (s.getType().equalsIgnoreCase("WEBANDROID")) {
                            if (Functionez.checkLogin(context)) {
                                // Stays empty when encryption fails, giving a link that ends in
                                // "?auth=".
                                String auth = "";
                                try {
                                    try {

                                        JSONObject obj = new JSONObject();
                                        obj.put("user_id", SessionManager.getInt(context, "USER_ID"));
                                        obj.put("key_client", SessionManager.getString(context, "KEY_CLIENT"));
                                        auth = JsonEncryptor.encrypt(obj.toString());

                                    } catch (Exception e1) {
                                        Log.e("WEB-VIEW", String.valueOf(e1.getMessage()));
                                    }
                                } catch (Throwable t) {
                                    // still open the page without a token before passing the error on
                                    Log.e("WEB-VIEW", s.getLink() + "?auth=");

                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s.getLink() + "?auth="));
                                    context.startActivity(i);
                                    throw t;
                                }
                                Log.e("WEB-VIEW", s.getLink());

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s.getLink() + "?auth=" + auth));
                                context.startActivity(i);
                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the card's ImageView, looked up once per inflated card under the id image.
     */
    static class VH extends RecyclerView.ViewHolder {
        ImageView img;

        VH(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.image);
        }
    }
}
