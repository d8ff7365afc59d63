/*
 * Shows one image full size under a header naming its kind, with a back button. newInstance stores
 * the image URL and the kind in the argument Bundle, and onViewCreated reads them back. The kind
 * is uppercased for the header, and the URL is handed with the ImageView to
 * PicassoImageLoadingService. Back taps go to the hosting StreamActivity's doContentExtraBack.
 */
package com.lorlaria.animein.module.stream.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.stream.StreamActivity;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.RootFragment;

/**
 * One gallery image (a "cover" or a "poster" of the movie) shown large in the stream screen's extra
 * panel.
 */
public class StreamGalleryFragment extends RootFragment {

    private static final String ARG_GALLERY = "gallery";
    private static final String ARG_TYPE = "type";

    public StreamGalleryFragment() {
        super(R.layout.fragment_stream_gallery);
    }

    /**
     * Values travel in the argument Bundle rather than in fields, so the system can restore them
     * when it recreates the fragment.
     */
    public static StreamGalleryFragment newInstance(String imageUrl, String type) {
        StreamGalleryFragment fragment = new StreamGalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GALLERY, imageUrl);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView btnBack = view.findViewById(R.id.btnBack);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // StreamActivity.
        btnBack.setOnClickListener(v -> ((StreamActivity) requireActivity()).doContentExtraBack());
        TextView labelHeader = view.findViewById(R.id.labelHeader);
        labelHeader.setTypeface(Typeface.createFromAsset(requireContext().getAssets(), "fonts/Carlito-Bold.ttf"));
        // A missing type falls back to "", so toUpperCase never sees null; "poster" becomes
        // "POSTER".
        labelHeader.setText(requireArguments().getString(ARG_TYPE, "").toUpperCase());
        ImageView imageView = view.findViewById(R.id.imageView);
        new PicassoImageLoadingService(requireContext()).loadImage(requireArguments().getString(ARG_GALLERY), imageView);
    }
}
