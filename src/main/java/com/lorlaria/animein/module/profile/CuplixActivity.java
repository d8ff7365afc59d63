/*
 * Hosts ProfileCuplixFragment for the signed-in user inside a screen with a header and back
 * button. The user id is read from SessionManager as an int and turned into the String that the
 * fragment factory takes.
 */
package com.lorlaria.animein.module.profile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.fragment.ProfileCuplixFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.support.RootActivity;

/**
 * The signed-in user's own clips (cuplix): the profile's clip list for USER_ID.
 */
public class CuplixActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuplix);

        TextView labelHeader = findViewById(R.id.labelHeader);
        labelHeader.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf"));
        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation; replacing it again would throw away the restored fragment and its
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentCuplix, ProfileCuplixFragment.newInstance(SessionManager.getInt(getContext(), "USER_ID") + ""))
                    .commit();
        }
    }
}
