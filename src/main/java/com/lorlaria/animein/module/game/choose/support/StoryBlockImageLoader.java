package com.lorlaria.animein.module.game.choose.support;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorlaria.animein.module.game.choose.object.Branch;

import java.util.List;

/**
 * Preloads a block's background and optional NPC image into Glide's cache and reports when the
 * block can be shown.
 */
public class StoryBlockImageLoader {

    public interface OnBlockReady {
        void onReady(Branch block);
        void onFailed(Branch block, Exception e);
    }

    private final Context context;

    public StoryBlockImageLoader(Context context) {
        // Uses the application context, so requests are not bound to an Activity lifecycle.
        this.context = context.getApplicationContext();
    }

    public void loadForDisplay(final Branch block, final OnBlockReady callback) {
        // The ready flags live on the block. With no NPC URL, the NPC counts as ready up front and
        // only the background gates onReady.
        block.bgReady = false;
        block.npcReady = isEmpty(block.getImageNpcUrl());

        Glide.with(context)
                .load(block.getImageBgUrl())
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A background failure reports onFailed, and onReady is not called for
                        // that load.
                        callback.onFailed(block, e != null ? e : new Exception("BG load failed"));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        block.bgReady = true;
                        // Whichever of the two loads finishes last sees both flags set and calls
                        // onReady.
                        if (block.bgReady && block.npcReady) callback.onReady(block);
                        return false;
                    }
                })
                .preload();

        if (!isEmpty(block.getImageNpcUrl())) {
            Glide.with(context)
                    .load(block.getImageNpcUrl())
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // NPC failed -> still counts as ready
                            block.npcReady = true;
                            if (block.bgReady && block.npcReady) callback.onReady(block);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            block.npcReady = true;
                            if (block.bgReady && block.npcReady) callback.onReady(block);
                            return false;
                        }
                    })
                    .preload();
        }
    }

    private boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }

    /**
     * Warms the cache for up to depth blocks after index, stopping at the end of the list. For
     * example, index 3 with depth 2 loads 4 and 5; depth 0 loads nothing.
     */
    public void prefetchNext(List<Branch> blocks, int index, int depth) {
        for (int i = 1; i <= depth; i++) {
            int j = index + i;
            if (j >= blocks.size()) break;
            Branch b = blocks.get(j);

            Glide.with(context).load(b.getImageBgUrl()).dontAnimate().preload();
            if (b.getImageNpcUrl() != null && !b.getImageNpcUrl().trim().isEmpty()) {
                Glide.with(context).load(b.getImageNpcUrl()).dontAnimate().preload();
            }
        }
    }
}
