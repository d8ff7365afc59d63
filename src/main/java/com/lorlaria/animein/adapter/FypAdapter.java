/*
 * Builds each pager page on demand in instantiateItem and returns the page's root view as the
 * pager's key, which isViewFromObject compares and destroyItem removes. Likes and comment counts
 * are read from and written to the Fyp objects in the list, so changes survive a page being
 * destroyed and rebuilt. When the adapter is made for a comment notification, the comment sheet
 * opens by itself once, on the first page built.
 */
package com.lorlaria.animein.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lorlaria.animein.R;
import com.lorlaria.animein.modal.FypCommentModal;
import com.lorlaria.animein.object.Fyp;
import com.lorlaria.animein.resource.tool.NumberFormat;
import com.lorlaria.animein.support.dkplayer.widget.component.TikTokView;

import java.util.List;

/**
 * The pages of the clip pager: one full-screen page per clip, with its thumbnail, who posted it,
 * caption, anime and episode, likes, comments and views. Each page's root view carries its
 * ViewHolder as tag, so the screen can find the page of a position among the pager's children and
 * move the player into its mPlayerContainer. The like button flips the clip's is_like and its
 * count, then hands the clip to ApiActionFyp. The comment button opens the clip's comments
 * (FypCommentModal).
 */
public class FypAdapter extends PagerAdapter {

    private final List<Fyp> list;
    private final ApiActionFyp apiActionFyp;
    private final Context context;
    /**
     * Cleared after its first use, so at most one page opens its comments by itself.
     */
    private boolean isNotifComment;

    public interface ApiActionFyp {
        void doAction(Fyp fyp);
    }

    /** isNotifComment (opened from a comment notification): the first page shown opens its comments. */
    public FypAdapter(List<Fyp> list, ApiActionFyp apiActionFyp, Context context, boolean isNotifComment) {
        this.list = list;
        this.apiActionFyp = apiActionFyp;
        this.context = context;
        this.isNotifComment = isNotifComment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_item_fyp, container, false);
        ViewHolder h = new ViewHolder(view);
        // Kept so that the screen can match a page it finds to its position.
        h.mPosition = position;
        Fyp fyp = list.get(position);

        Glide.with(context).load(fyp.getUrl_thumbnail()).into(h.thumb);
        h.labelUsername.setText("@" + fyp.getUsername());
        h.labelCaption.setText(fyp.getCaption());
        // An empty episode shows only the anime; episode "5" gives "<anime> - Episode 5".
        h.labelAnime.setText(fyp.getEpisode().isEmpty() ? fyp.getAnime() : fyp.getAnime() + " - Episode " + fyp.getEpisode());
        h.labelViews.setText(NumberFormat.formatK(fyp.getCount_views()) + " ditonton");
        showLike(h, fyp);
        h.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_like "1" means liked. Any other value counts as not liked, so a tap then
                // makes it "1".
                boolean like = !fyp.getIs_like().equals("1");
                fyp.setIs_like(like ? "1" : "0");
                int count;
                try {
                    // A count that doesn't parse is treated as 0.
                    count = Integer.parseInt(fyp.getCount_likes());
                } catch (NumberFormatException e) {
                    count = 0;
                }
                // The count never goes below zero: unliking at "0" stays "0", and liking at "12"
                // gives "13". The page changes before the listener is told, and nothing here
                // undoes the change.
                fyp.setCount_likes(String.valueOf(Math.max(0, count + (like ? 1 : -1))));
                showLike(h, fyp);
                apiActionFyp.doAction(fyp);
            }
        });
        h.labelComment.setText(NumberFormat.formatK(fyp.getCount_comments()));
        h.btnComment.setOnClickListener(v -> showComments(h, fyp));
        // The pager makes the page it shows first before its neighbours.
        if (isNotifComment) {
            isNotifComment = false;
            showComments(h, fyp);
        }

        // The page must be in the container before its view is returned as the key.
        container.addView(view);
        return view;
    }

    private void showComments(ViewHolder h, Fyp fyp) {
        FypCommentModal modal = new FypCommentModal(context, fyp);
        // On close, the label is read again from the clip, which picks up any count stored on it
        // in the meantime.
        modal.setOnDismissListener(d -> h.labelComment.setText(NumberFormat.formatK(fyp.getCount_comments())));
        modal.show();
    }

    private void showLike(ViewHolder h, Fyp fyp) {
        h.btnLike.setImageResource(fyp.getIs_like().equals("1") ? R.drawable.ic_like_a : R.drawable.ic_like);
        h.labelLike.setText(NumberFormat.formatK(fyp.getCount_likes()));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * The public fields serve the screen that finds this holder through the page's tag and moves
     * the player into the page.
     */
    public static class ViewHolder {
        public int mPosition;
        public TikTokView mTikTokView;
        public FrameLayout mPlayerContainer;
        ImageView thumb, btnLike;
        TextView labelUsername, labelCaption, labelAnime, labelLike, labelViews, btnComment, labelComment;

        ViewHolder(View itemView) {
            mTikTokView = itemView.findViewById(R.id.tiktokView);
            mPlayerContainer = itemView.findViewById(R.id.container);
            thumb = itemView.findViewById(R.id.thumb);
            btnLike = itemView.findViewById(R.id.btnLike);
            labelUsername = itemView.findViewById(R.id.labelUsername);
            labelCaption = itemView.findViewById(R.id.labelCaption);
            labelAnime = itemView.findViewById(R.id.labelAnime);
            labelLike = itemView.findViewById(R.id.labelLike);
            labelViews = itemView.findViewById(R.id.labelViews);
            btnComment = itemView.findViewById(R.id.btnComment);
            labelComment = itemView.findViewById(R.id.labelComment);
            // Both fonts are loaded again for each page that is built.
            Typeface bold = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Carlito-Bold.ttf");
            Typeface book = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Hanken-Book.ttf");
            labelUsername.setTypeface(bold);
            labelCaption.setTypeface(book);
            labelAnime.setTypeface(book);
            labelLike.setTypeface(bold);
            labelViews.setTypeface(book);
            btnComment.setTypeface(bold);
            labelComment.setTypeface(bold);
            itemView.setTag(this);
        }
    }
}
