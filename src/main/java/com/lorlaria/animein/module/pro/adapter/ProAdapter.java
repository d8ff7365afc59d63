/*
 * Adapts a list of Pro items to a banner slider: the slide count is the list size, and each bound
 * position loads that item's image into its slide.
 */
package com.lorlaria.animein.module.pro.adapter;

import android.content.Context;

import com.lorlaria.animein.module.pro.object.Pro;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.util.ArrayList;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class ProAdapter extends SliderAdapter {
    ArrayList<Pro> pros;
    Context context;

    public ProAdapter(ArrayList<Pro> pros, Context context) {
        this.pros = pros;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return pros.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder holder) {
        Pro pro = pros.get(position);

        // A new loading service is created with the stored context on each bind.
        new PicassoImageLoadingService(context).loadImage(pro.getImage(), holder.imageView);


    }
}
