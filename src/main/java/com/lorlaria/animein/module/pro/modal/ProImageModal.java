/*
 * Previews the chosen image with yes/no buttons. On confirm it builds one multipart part named
 * "image" and sends it, then swaps to a single close button on success. A Uri, when given, takes
 * precedence over the path for both the preview and the upload. A failure to read the image stays
 * inside the dialog as a red message, so the user can cancel and pick again.
 */
package com.lorlaria.animein.module.pro.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.MultipartUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * Confirms and uploads the pro profile image through userProImage (multipart). A picked GIF comes
 * as gambarUri and is read from its content Uri; a cropped image comes as the file path gambar.
 * isDone() turns true once the server accepted the image.
 */
public class ProImageModal extends Dialog {
    public Context context;
    private String gambar;
    /**
     * When non-null this wins over gambar; one of the two must be usable for a preview or an
     * upload to happen.
     */
    private Uri gambarUri;
    private boolean done;
    TextView btnYes, btnNo, btnSelesai, txtMessage;
    private DialogNetLocal.Handle netHandle;

    public ProImageModal(Context context, String gambar, Uri gambarUri, LifecycleOwner owner) {
        super(context);
        this.context = context;
        this.gambar = gambar;
        this.gambarUri = gambarUri;
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_pro_image);

        ProgressBar loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // The same precedence doUpload follows, so the preview matches what gets sent.
        if (gambarUri != null) {
            imageView.setImageURI(gambarUri);
        } else {
            // createFromPath yields null for a path that cannot be decoded, which leaves the view
            // blank instead of throwing.
            imageView.setImageDrawable(Drawable.createFromPath(gambar));
        }

        txtMessage = (TextView) findViewById(R.id.labelMessage);
        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        btnSelesai = (TextView) findViewById(R.id.btnSelesai);
        txtMessage.setTypeface(hankenLight);
        btnYes.setTypeface(carlitoBold);
        btnNo.setTypeface(carlitoBold);
        btnSelesai.setTypeface(carlitoBold);
        txtMessage.setText("Jadikan gambar ini gambar profil Pro kamu?");
        // The close button stays hidden until the upload succeeds; until then only Yes and No are
        // offered.
        btnSelesai.setVisibility(View.GONE);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doUpload();
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        btnNo.setOnClickListener(close);
        btnSelesai.setOnClickListener(close);
    }

    private void doUpload() {
        MultipartBody.Part part;
        // Any exception while reading the image becomes a null part, so a thrown error and a null
        // result take the same path below.
        try {
            part = gambarUri != null
                    ? MultipartUtils.uriToPart(context, "image", gambarUri)
                    : MultipartUtils.filePart("image", gambar);
        } catch (Exception e) {
            part = null;
        }
        // Nothing is sent when reading failed. The buttons stay as they were, so the user can
        // retry with Yes or leave with No.
        if (part == null) {
            txtMessage.setText("Gagal membaca gambar, silakan pilih ulang");
            txtMessage.setTextColor(context.getResources().getColor(R.color.danger));
            return;
        }
        // The API takes a list of parts; here it always holds exactly this one.
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(part);
        // In this class only success sets done and changes the message and buttons; on a failed
        // request Yes stays available for another try.
        netHandle.enqueue(ApiHub.user().userProImage(parts), env -> {
            done = true;
            txtMessage.setText("Berhasil mengganti gambar profil");
            txtMessage.setTextColor(context.getResources().getColor(R.color.success));
            btnYes.setVisibility(View.GONE);
            btnNo.setVisibility(View.GONE);
            btnSelesai.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Read by the caller after dismissal; true only after the server accepted the image.
     */
    public boolean isDone() {
        return done;
    }
}
