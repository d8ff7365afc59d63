/*
 * Lets the user report a problem with one episode: tapping a preset reason copies it into an
 * editable text field, and the Yes button posts that text with the episode id through a
 * DialogNetLocal handle. On success, the form is hidden, a thank-you message and a finish button
 * appear, and the ok flag is set. The caller reads that flag through isOk after the dialog closes.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;

import java.util.HashMap;
import java.util.Map;

public class VideoReportModal extends Dialog {
    public Context context;
    public TextView btnYes, btnNo, btnSelesai;
    public EditText edMessage;
    String id_episode;
    TextView txtMessage;
    ProgressBar loading;
    /**
     * Defaults to false and becomes true only in showMessageSuccess.
     */
    boolean ok;

    private DialogNetLocal.Handle netHandle;

    public VideoReportModal(Context context, String id_episode, LifecycleOwner owner) {
        super(context);
        this.context = context;
        this.id_episode = id_episode;

        // Attached in the constructor, so the handle is ready before any click can call doPost.
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_video_report);

        btnYes     = (TextView)findViewById(R.id.btnYes);
        btnNo     = (TextView)findViewById(R.id.btnNo);
        btnSelesai     = (TextView)findViewById(R.id.btnSelesai);
        edMessage = (EditText)findViewById(R.id.edMessage);
        loading   = (ProgressBar)findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        btnYes.setTypeface(carlitoBold);
        btnNo.setTypeface(carlitoBold);
        btnSelesai.setTypeface(carlitoBold);
        edMessage.setTypeface(hankenLight);

        ListView listView = (ListView)findViewById(R.id.listReason);
        // A tapped row's position indexes straight into this array, because the adapter lists the
        // same array in the same order.
        final String[] reason = {"Tidak Bisa Diputar","Tidak Ada Suara","Subtitle Hilang","Server Kosong","Salah Video","Salah Quality"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.global_row_item_list_1,reason);
        listView.setAdapter(adapter);

        // Selecting a reason replaces whatever was typed, and the user can still edit the text
        // afterwards.
        listView.setOnItemClickListener((adapterView, view, pos, id) -> {
            edMessage.setText(reason[pos]);
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the field's text exactly as typed, with no length check, so an empty
                // message is posted too.
                doPost(edMessage.getText().toString());

            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        txtMessage = (TextView)findViewById(R.id.labelMessage);
        txtMessage.setTypeface(hankenLight);

        // Hidden until a post succeeds; showMessageSuccess then hides Yes, No and the text field
        // and shows this button instead.
        btnSelesai.setVisibility(View.GONE);
        btnSelesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    public boolean isOk() {
        return ok;
    }

    public void showMessageSuccess(){
        txtMessage.setText("Terima kasih telah melaporkan kerusakan, kami akan memprosesnya.");
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        btnSelesai.setVisibility(View.VISIBLE);
        btnYes.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);
        edMessage.setVisibility(View.GONE);
        this.ok = true;
    }

    /**
     * Posts id_episode and message to episodeReport; only the success callback is supplied here,
     * so failure handling rests with DialogNetLocal.
     */
    private void doPost(String message) {
        Map<String, String> map = new HashMap<>();
        map.put("id_episode", this.id_episode);
        map.put("message", message);

        netHandle.enqueue(
                ApiHub.episode().episodeReport(map),
                env -> showMessageSuccess());
    }
}
