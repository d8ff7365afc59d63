/*
 * Picks one account-edit form from the "menu" extra, sets the matching header and hosts the form.
 * Any value other than "password" or "email", including a missing extra, falls through to the
 * username form.
 */
package com.lorlaria.animein;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlaria.animein.module.profile.fragment.ProfileEditEmailFragment;
import com.lorlaria.animein.module.profile.fragment.ProfileEditPasswordFragment;
import com.lorlaria.animein.module.profile.fragment.ProfileEditUsernameFragment;
import com.lorlaria.animein.support.RootActivity;

/**
 * Account settings screen. The extra "menu" ("username", "password" or "email", from the profile's
 * setup menu) picks the edit form it hosts.
 */
public class InfoActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        TextView labelHeader = findViewById(R.id.labelHeader);
        labelHeader.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf"));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String menu = getIntent().getStringExtra("menu");
        Fragment fragment;
        // The literal is compared first, so a null extra takes the else branches without failing.
        if ("password".equals(menu)) {
            labelHeader.setText("Ganti Password");
            fragment = new ProfileEditPasswordFragment();
        } else if ("email".equals(menu)) {
            labelHeader.setText("Ganti Email");
            fragment = new ProfileEditEmailFragment();
        } else {
            labelHeader.setText("Ganti Username");
            fragment = new ProfileEditUsernameFragment();
        }

        // On recreation the header is set again, but the new fragment object is dropped, because
        // the fragment manager restores the one it already holds.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }
}
