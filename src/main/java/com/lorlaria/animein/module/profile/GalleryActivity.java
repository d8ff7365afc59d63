/*
 * Hosts ProfileGalleryFragment for the signed-in user. The int user id from SessionManager is
 * passed to it as a String.
 */
package com.lorlaria.animein.module.profile;

import android.os.Bundle;

import com.lorlaria.animein.R;
import com.lorlaria.animein.fragment.ProfileGalleryFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.support.RootActivity;

/** The own gallery: the covers and posters the user gave, as the profile's gallery tab lists them. */
public class GalleryActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_gallery);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        // Only on first creation; after recreation the fragment manager restores the fragment
        // already placed in R.id.content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, ProfileGalleryFragment.newInstance(String.valueOf(SessionManager.getInt(this, "USER_ID"))))
                    .commit();
        }
    }
}
