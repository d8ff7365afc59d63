/*
 * Stand-in for ImageSlider's slider view (the library is not served here). A small working
 * replacement: a ViewPager of images loaded with Glide; a tap on an image reports its position to
 * the click listener, and a page swiped into view reports its position to the change listener.
 */
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.interfaces.ItemChangeListener;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

public class ImageSlider extends FrameLayout {

    private final ViewPager pager;
    private ItemClickListener itemClickListener;
    private ItemChangeListener itemChangeListener;

    /**
     * Attributes are handed only to FrameLayout and read no further, and no indicator dots are
     * drawn, unlike the library's slider, which reads its attributes and draws dots under the
     * images.
     */
    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (itemChangeListener != null) itemChangeListener.onItemChanged(position);
            }
        });
    }

    public void setImageList(List<SlideModel> imageList) {
        final List<SlideModel> slides = new ArrayList<>(imageList);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                SlideModel slide = slides.get(position);
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(slide.getScaleType().getScaleType());
                // Only single taps reach the listener and doubleClick is never called, unlike the
                // library, which reports double taps through it.
                imageView.setOnClickListener(v -> {
                    if (itemClickListener != null) itemClickListener.onItemSelected(position);
                });
                container.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                Glide.with(container.getContext()).load(slide.getImageUrl()).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }
}
