/*
 * Shows a fixed guide text under a "Panduan" header, with a back button that closes the screen;
 * nothing is loaded from the network.
 */
package com.lorlaria.animein;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlaria.animein.support.RootActivity;

/** The app guide, a text from the app's own resources. Opened from the profile's info menu. */
public class GuideActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same text-info layout as the legal screen; only the header and the text
        // resource differ.
        setContentView(R.layout.activity_text_info);

        TextView labelHeader = findViewById(R.id.labelHeader);
        labelHeader.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf"));
        labelHeader.setText("Panduan");

        TextView labelText = findViewById(R.id.labelText);
        labelText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf"));
        labelText.setText(R.string.guide_text);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
