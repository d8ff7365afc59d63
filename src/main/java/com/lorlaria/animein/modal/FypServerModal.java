/*
 * Dialog that lists the clip's servers as text rows built in code and lets the user pick another
 * one. onCreate adds one TextView per entry of servers and marks the row whose id equals
 * currentServerId in the main color with a label. A tap on a different row records that server
 * before dismissing, while a tap on the current row only dismisses. The caller reads
 * isChangeServer and getServerChange after the dialog is dismissed.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.stream.object.Video;

import java.util.ArrayList;

/**
 * The servers of the clip playing, one row each (quality and uploader), the one playing marked.
 * A tap on another row closes the dialog with isChangeServer() true and getServerChange() the
 * server chosen.
 */
public class FypServerModal extends Dialog {
    public Context context;
    private final ArrayList<Video> servers;
    private final String currentServerId;
    /**
     * These stay false and null when the dialog closes without another server chosen, for example
     * by a tap on the current row or by back.
     */
    private boolean changeServer;
    private Video serverChange;

    public FypServerModal(Context context, ArrayList<Video> servers, String currentServerId) {
        super(context);
        this.context = context;
        this.servers = servers;
        this.currentServerId = currentServerId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");

        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_fyp_server);

        TextView labelTitle = findViewById(R.id.labelTitle);
        labelTitle.setTypeface(carlitoBold);

        LinearLayout listServer = findViewById(R.id.listServer);
        // 12dp converted to pixels; at density 2.0 this is 24 px.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        for (Video server : servers) {
            // A server with a null id is never marked current, even when currentServerId is null
            // too.
            boolean current = server.getId() != null && server.getId().equals(currentServerId);
            TextView row = new TextView(context);
            row.setTypeface(carlitoBold);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(pad, pad, pad, pad);
            // Quality and username are joined by a spaced dash, and the row of the server playing
            // also gets the playing marker.
            row.setText(server.getQuality() + "  -  " + server.getUsername() + (current ? "  (diputar)" : ""));
            row.setTextColor(context.getResources().getColor(current ? R.color.main : R.color.text));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the current row only closes the dialog, leaving changeServer false
                    // and serverChange null.
                    if (!current) {
                        changeServer = true;
                        serverChange = server;
                    }
                    dismiss();
                }
            });
            listServer.addView(row);
        }
    }

    public boolean isChangeServer() {
        return changeServer;
    }

    public Video getServerChange() {
        return serverChange;
    }
}
