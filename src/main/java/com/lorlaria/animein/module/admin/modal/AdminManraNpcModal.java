/*
 * Form dialog that creates a new NPC when constructed with null, or edits the given one. It sends
 * name, full name, status and an optional image as a multipart request. Image picking is left to
 * the host: tapping the image area calls OnPickImageListener, and the host hands the result back
 * through posterSelected, which stores it for the save. After dismissal the host checks isDoneSave
 * to tell a successful save from a plain close.
 */
package com.lorlaria.animein.module.admin.modal;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.object.ManraNpc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class AdminManraNpcModal extends Dialog {

    RelativeLayout contentImage;
    public Context context;
    ImageView imageView, imagePlaceholder;
    EditText edName, edNameFull;
    TextView btnSave;
    Switch swStatus;

    private DialogNetLocal.Handle netHandle;

    OnPickImageListener onPickImageListener;
    private int menu;
    /**
     * Null means create mode; it decides whether an image is required and whether an id part is
     * sent.
     */
    private ManraNpc manraNpc;
    /**
     * Image picked through posterSelected; while null, no image part is sent.
     */
    Uri gambarUri;
    private boolean isDoneSave;

    public AdminManraNpcModal(Context context,
                              ManraNpc manraNpc,
                              LifecycleOwner owner,
                              OnPickImageListener onPickImageListener) {
        super(context);
        this.context = context;
        this.manraNpc = manraNpc;
        this.onPickImageListener = onPickImageListener;
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.modal_admin_manra_npc);

        imagePlaceholder = findViewById(R.id.imagePlaceholder);
        imageView = findViewById(R.id.imageView);
        contentImage = findViewById(R.id.contentImage);
        contentImage.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickImageListener.onRequestPickImage();
            }
        });
        edName = findViewById(R.id.edName);
        edNameFull = findViewById(R.id.edNameFull);
        swStatus = findViewById(R.id.swStatus);

        // Edit mode fills the form from the existing NPC; create mode leaves the fields empty and
        // the switch at its layout default.
        if(manraNpc != null) {
            edName.setText(manraNpc.getName());
            edNameFull.setText(manraNpc.getName_full());

            // Case is ignored, so any spelling of active checks the switch and every other status
            // leaves it off.
            if(manraNpc.getKey_status().equalsIgnoreCase("active")) {
                swStatus.setChecked(true);
            } else {
                swStatus.setChecked(false);
            }

            Glide.with(context).load(manraNpc.getImage()).into(imageView);
        }

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new NPC cannot be saved without a picked image; an edit may be saved without
                // one.
                if(manraNpc == null) {
                    if(gambarUri != null) {
                        doSave();
                    } else {
                        Toast.makeText(context, "NPC harus ada foto", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    doSave();
                }
            }
        });


    }

    /**
     * Parts are collected in this order: id (edit only), name, name_full, key_status, then image.
     */
    private void doSave() {
        List<MultipartBody.Part> parts = new ArrayList<>();

        if(manraNpc != null) {
            parts.add(MultipartUtils.textPart("id", manraNpc.getId()));
        }
        parts.add(MultipartUtils.textPart("name", edName.getText().toString()));
        parts.add(MultipartUtils.textPart("name_full", edNameFull.getText().toString()));

        // The switch maps to the two status strings; unchecked sends inactive.
        if(swStatus.isChecked()) {
            parts.add(MultipartUtils.textPart("key_status", "active"));
        } else {
            parts.add(MultipartUtils.textPart("key_status", "inactive"));
        }

        if(gambarUri != null) {
            MultipartBody.Part part = null;
            // If the picked image cannot be read, a toast is shown and nothing is sent.
            try {
                part = MultipartUtils.uriToPart(context,"image", gambarUri);
            } catch (IOException | SecurityException e) {
                Toast.makeText(context, "Gagal membaca foto", Toast.LENGTH_SHORT).show();
                return;
            }
            if(part != null) parts.add(part);
        }

        netHandle.enqueue(
                ApiHub.admin().adminManraNpcSave(parts),
                (Envelope env) -> {
                    // A response without a data object leaves the dialog open and isDoneSave
                    // false. Otherwise the server message is shown and the flag is set before
                    // dismissal, so the host sees it once the dialog closes.
                    JsonObject data = EnvelopeUtils.dataObj(env.data);
                    if (data == null) return;
                    Toast.makeText(getContext(), JsonHelpers.str(data, "message", ""), Toast.LENGTH_SHORT).show();
                    isDoneSave = true;
                    dismiss();
                }
        );
    }

    public void edited() {
        btnSave.setVisibility(View.VISIBLE);
    }

    public int getMenu() {
        return menu;
    }

    /**
     * Must be called after onCreate, since it uses the views looked up there. It shows the
     * preview, hides the placeholder, keeps the URI for doSave and reveals the save button.
     */
    public void posterSelected(Uri uri) {
        imageView.setImageURI(uri);
        imagePlaceholder.setVisibility(View.GONE);
        gambarUri = uri;
        edited();
    }

    public boolean isDoneSave() {
        return isDoneSave;
    }

    public interface OnPickImageListener {
        void onRequestPickImage();
    }
}
