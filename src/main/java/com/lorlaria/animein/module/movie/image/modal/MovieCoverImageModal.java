/*
 * Confirms and sends one user image for a movie, or shows the state of one already sent and lets
 * the user remove it. The constructor arguments choose the mode. A non-null Mine shows its stored
 * image with a status message, while a null Mine with a picked Uri shows a preview with Yes and
 * No. Yes runs doUpload and Delete runs doDelete, both through the DialogNetLocal handle made in
 * onCreate. Each success callback calls showMessageSuccess, which leaves only Done and sets done
 * for the caller to read with isDone and getDelete.
 */
package com.lorlaria.animein.module.movie.image.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lorlaria.animein.R;
import com.lorlaria.animein.module.movie.image.object.Mine;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class MovieCoverImageModal extends Dialog {

    public Context context;
    /**
     * process holds the result of the last busy check made on a tap. done turns true after any
     * successful request. delete stays null until a delete succeeds.
     */
    Boolean process, done, delete;
    Uri uri;
    String gambar;
    String id_movie;
    Mine mine;
    ProgressBar loading;
    TextView txtMessage;
    public TextView btnYes, btnNo, btnDone, btnDelete;
    DialogNetLocal.Handle net;
    public MovieCoverImageModal(Context context, Uri uri, String id_movie, Mine mine) {
        super(context);
        this.context = context;
        ok = false;
        done = false;
        this.uri = uri;
        // A null uri is kept as it is. onCreate then shows no preview and no buttons unless a Mine
        // is given.
        if (uri==null){
            this.gambar = "";
        } else {
            this.gambar = uri.getPath();
        }
        this.id_movie = id_movie;
        this.mine = mine;
    }

    boolean ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_movie_cover_image);

        btnYes = (TextView)findViewById(R.id.btnYes);
        btnNo = (TextView)findViewById(R.id.btnNo);
        btnDone = (TextView)findViewById(R.id.btnDone);
        btnDelete = (TextView)findViewById(R.id.btnDelete);

        // The handle attached next casts the given Context to LifecycleOwner. A Context that is
        // not one makes onCreate throw ClassCastException.
        process = false;
        // The context is the gallery screen, whose lifecycle the calls follow.
        net = DialogNetLocal.attach(this, context.getApplicationContext(), (LifecycleOwner) context);

        loading = (ProgressBar)findViewById(R.id.loading);
        loading.setVisibility(View.GONE);


        btnYes.setTypeface(boldTypeface);
        btnNo.setTypeface(boldTypeface);
        btnDone.setTypeface(boldTypeface);
        btnDelete.setTypeface(boldTypeface);

        btnYes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Each tap asks the handle whether a request is still running. If one is, the tap
                // only shows the warning with its spinner and sends no second upload.
                process = net.isLoading();
                if (process){
                    // loading
                    showMessageWarning();
                } else {
                    doUpload();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        btnDone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // This is the same busy check as Yes, so no delete is sent while the handle
                // reports a request in flight.
                process = net.isLoading();
                if (process){
                    // loading
                    showMessageWarning();
                } else {
                    doDelete();
                }
            }
        });

        txtMessage = (TextView) findViewById(R.id.labelMessage);
        txtMessage.setTypeface(lightTypeface);

        ImageView imageView = (ImageView)findViewById(R.id.imageView);

        // All four buttons start hidden so that only the ones matching the mode below become
        // visible. An unrecognized status, or a null mine together with a null uri, leaves none of
        // them shown.
        btnYes.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);
        btnDone.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);

        if (mine != null) {
            new PicassoImageLoadingService(context).loadImage(mine.getImage(), imageView);
            // The status comparison ignores case, so "WAITING" and "waiting" take the same branch.
            // getStatus must not return null, because equalsIgnoreCase is called on its result.
            if (mine.getStatus().equalsIgnoreCase("waiting")){
                txtMessage.setText("Masih menunggu konfirmasi kelayakan gambar dari Admin.");
                btnDelete.setVisibility(View.VISIBLE);
                btnNo.setVisibility(View.VISIBLE);
            } else if (mine.getStatus().equalsIgnoreCase("banned")){
                txtMessage.setText("Maaf gambar telah kami banned karena melanggar peraturan penggunaan ANIMEIN.");
                btnDone.setVisibility(View.VISIBLE);
            } else if (mine.getStatus().equalsIgnoreCase("rejected")){
                txtMessage.setText("Maaf gambar kurang sesuai, " + mine.getNote());
                btnDelete.setVisibility(View.VISIBLE);
                btnNo.setVisibility(View.VISIBLE);
            } else if (mine.getStatus().equalsIgnoreCase("active")){
                txtMessage.setText("Selamat gambar telah aktif. Teman hanya bisa mengupload 1 gambar dalam 1 anime.");
                btnDone.setVisibility(View.VISIBLE);
            }
        } else {
            if (uri != null) {
                imageView.setImageURI(uri);
                btnYes.setVisibility(View.VISIBLE);
                btnNo.setVisibility(View.VISIBLE);
            }
        }

    }

    /** Sends the picked image with id_movie; success leaves only Done. */
    private void doUpload() {
        // Builds a multipart body from a text part named id_movie and a file part named image,
        // which is read from uri.
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartUtils.textPart("id_movie", id_movie));
        MultipartBody.Part image = null;
        // A read failure on the Uri, whether I/O or a denied permission, becomes null. Both cases
        // then end at the same error message and nothing is sent.
        try {
            image = MultipartUtils.uriToPart(context, "image", uri);
        } catch (IOException | SecurityException e) {
            image = null;
        }
        if (image == null) {
            showMessageError("Gambar tidak dapat dibaca");
            return;
        }
        parts.add(image);
        // The success callback ignores the response value and only switches the dialog to its
        // success state.
        net.enqueue(ApiHub.movie().movieCoverDo(parts), env -> showMessageSuccess());
    }

    /** Deletes the user's own image of this movie (one per movie). */
    private void doDelete() {
        Map<String, String> params = new HashMap<>();
        params.put("id_movie", id_movie);
        // delete is set before showMessageSuccess. After a delete, getDelete returns true and
        // isDone returns true, while after an upload delete stays null, which lets a caller tell
        // the two apart.
        net.enqueue(ApiHub.movie().movieCoverDelete(params), env -> {
            delete = true;
            showMessageSuccess();
        });
    }

    public boolean isOk() {
        return ok;
    }

    public void showMessageError(String message){
        txtMessage.setText(message);
        txtMessage.setTextColor(context.getResources().getColor(R.color.danger));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showMessageServer(){
        txtMessage.setText("Gangguan server, hubungi tim pengembang");
        txtMessage.setTextColor(Color.GRAY);
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void showMessageLoading(){
        txtMessage.setText("Memperoses...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.info));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the error and success messages, the warning keeps the spinner visible while the
     * earlier request is still running.
     */
    public void showMessageWarning(){
        txtMessage.setText("Sedang dalam proses...");
        txtMessage.setTextColor(context.getResources().getColor(R.color.warning));
        loading.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every action except Done, so after one success the user can only close the dialog, and
     * no second upload or delete can be started from it.
     */
    public void showMessageSuccess(){
        txtMessage.setText("Berhasil.");
        txtMessage.setTextColor(context.getResources().getColor(R.color.success));
        txtMessage.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        // tutup button
        btnDone.setVisibility(View.VISIBLE);
        btnYes.setVisibility(View.GONE);
        btnNo.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        done = true;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * The returned Boolean is null unless a delete succeeded, so unboxing it without a null check
     * throws NullPointerException.
     */
    public Boolean getDelete() {
        return delete;
    }
}
