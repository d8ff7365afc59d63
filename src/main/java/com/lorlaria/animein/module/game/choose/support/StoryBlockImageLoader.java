package com.lorlaria.animein.module.game.choose.support;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorlaria.animein.module.game.choose.object.Branch;

import java.util.List;

/**
 * Preloads a branch's background and optional NPC image into Glide's cache and reports when the
 * branch can be shown.
 */
public class StoryBlockImageLoader {

    public interface OnBlockReady {
        void onReady(Branch branch);
        void onFailed(Branch branch, Exception e);
    }

    private final Context context;

    public StoryBlockImageLoader(Context context) {
        // Uses the application context, so requests are not bound to an Activity lifecycle.
        this.context = context.getApplicationContext();
    }

    public void loadForDisplay(final Branch branch, final OnBlockReady callback) {
        // The ready flags live on the branch. With no NPC URL, the NPC counts as ready up front and
        // only the background gates onReady.
        branch.bgReady = false;
        branch.npcReady = isEmpty(branch.getImageNpcUrl());

        Glide.with(context)
                .load(branch.getImageBgUrl())
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A background failure reports onFailed, and onReady is not called for
                        // that load.
                        callback.onFailed(branch, e != null ? e : new Exception("BG load failed"));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        branch.bgReady = true;
                        // Whichever of the two loads finishes last sees both flags set and calls
                        // onReady.
                        if (branch.bgReady && branch.npcReady) callback.onReady(branch);
                        return false;
                    }
                })
                .preload();

        if (!isEmpty(branch.getImageNpcUrl())) {
            Glide.with(context)
                    .load(branch.getImageNpcUrl())
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // NPC failed -> still counts as ready
                            branch.npcReady = true;
                            if (branch.bgReady && branch.npcReady) callback.onReady(branch);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            branch.npcReady = true;
                            if (branch.bgReady && branch.npcReady) callback.onReady(branch);
                            return false;
                        }
                    })
                    .preload();
        }
    }

    private boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }

    /**
     * Warms the cache for up to depth branches after index, stopping at the end of the list. For
     * example, index 3 with depth 2 loads 4 and 5; depth 0 loads nothing.
     */
    public void prefetchNext(List<Branch> branches, int index, int depth) {
        for (int i = 1; i <= depth; i++) {
            int j = index + i;
            if (j >= branches.size()) break;
            Branch branch = branches.get(j);

            Glide.with(context).load(branch.getImageBgUrl()).dontAnimate().preload();
            if (branch.getImageNpcUrl() != null && !branch.getImageNpcUrl().trim().isEmpty()) {
                Glide.with(context).load(branch.getImageNpcUrl()).dontAnimate().preload();
            }
        }
    }
}
