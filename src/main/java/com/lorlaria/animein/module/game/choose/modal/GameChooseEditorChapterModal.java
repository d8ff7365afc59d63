/*
 * A dialog that creates or edits a chapter, with a title, an open time, a close time and an image.
 * In update mode it pre-fills these from the passed Chapter and loads the existing image. Tapping
 * the image area asks the host to pick an image through OnPickImageListener, and the host hands
 * the chosen Uri back through posterSelected. doSave packs the fields and any picked image into
 * multipart parts and sends them through the dialog's network handle. The host reads isDoneSave,
 * getId_manra_chapter and isDelete after dismissal to learn the outcome, because doDelete only
 * sets a flag and closes without sending a request.
 */
package com.lorlaria.animein.module.game.choose.modal;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.object.Chapter;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.MultipartUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

public class GameChooseEditorChapterModal extends Dialog {

    public Context context;

    TextView btnSave, btnDelete;
    EditText edTitle, edTimeOpen, edTimeClose;
    ProgressBar loading;
    TextView labelMessage;
    ImageView imageView;
    ImageView imagePlaceholder;
    RelativeLayout contentImage;

    /**
     * Set only inside the save callback, after a data object arrives. A save with no data object
     * leaves it false and keeps the dialog open.
     */
    private boolean isDoneSave;
    public static final int MODE_CREATE = 0;
    public static final int MODE_UPDATE = 1;
    String id_manra;
    String id_manra_chapter;
    Chapter chapter;
    /**
     * Only MODE_CREATE is tested. Any other value takes the update path and reads chapter without
     * a null check, so chapter must be non-null there.
     */
    int mode;

    private boolean isDelete;

    private DialogNetLocal.Handle netHandle;
    public GameChooseEditorChapterModal(@NonNull Context context, String id_manra, Chapter chapter, int mode, LifecycleOwner owner, OnPickImageListener onPickImageListener) {
        super(context);
        this.context = context;
        this.onPickImageListener = onPickImageListener;
        this.mode = mode;
        this.id_manra = id_manra;
        this.chapter = chapter;
        // Created in the constructor, so it exists before onCreate wires the save button to
        // doSave.
        this.netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), owner);

    }
    /**
     * Called from the image area's click with no null check, so the host must supply a listener.
     */
    OnPickImageListener onPickImageListener;

    public interface OnPickImageListener{
        void onRequestPickImage();

    }

    /**
     * Stays null until posterSelected runs. When it is null, doSave sends no image part, so an
     * update that picks no new image sends only the text fields.
     */
    Uri gambarUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_game_choose_editor_chapter);

        labelMessage = findViewById(R.id.labelMessage);
        labelMessage.setVisibility(View.GONE);
        edTitle = findViewById(R.id.edTitle);
        edTimeOpen = findViewById(R.id.edTimeOpen);
        edTimeClose = findViewById(R.id.edTimeClose);
        loading = findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        btnSave = findViewById(R.id.btnSave);
        btnDelete = findViewById(R.id.btnDelete);
        imagePlaceholder = findViewById(R.id.imagePlaceholder);
        imageView = findViewById(R.id.imageView);
        contentImage = findViewById(R.id.contentImage);

        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickImageListener.onRequestPickImage();
            }
        });

        if (mode == MODE_CREATE) btnDelete.setVisibility(View.GONE);
        else {
            btnDelete.setVisibility(View.VISIBLE);
            edTitle.setText(chapter.getName());
            edTimeOpen.setText(chapter.getTime_open());
            edTimeClose.setText(chapter.getTime_close());

            // The placeholder is hidden here because Glide fills imageView from the chapter's
            // stored image.
            imagePlaceholder.setVisibility(View.GONE);

            Glide.with(context)
                    .load(chapter.getImage())
                    .centerCrop()
                    .into(imageView);
        }
        // The picker starts at the current clock time, not at the field's text. The result is
        // written as 24-hour HH:mm, so hour 9 and minute 5 give "09:05". Locale.US keeps the
        // digits ASCII.
        edTimeOpen.setOnClickListener(v->{
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(
                    context,
                    (TimePicker view, int hourOfDay, int minuteOfHour) -> {
                        String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minuteOfHour);
                        edTimeOpen.setText(time);
                    },
                    hour,
                    minute,
                    true
            );
            timePickerDialog.show();
        });
        // Works the same as the open-time picker, but writes into edTimeClose.
        edTimeClose.setOnClickListener(v->{
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(
                    context,
                    (TimePicker view, int hourOfDay, int minuteOfHour) -> {
                        String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minuteOfHour);
                        edTimeClose.setText(time);
                    },
                    hour,
                    minute,
                    true
            );
            timePickerDialog.show();
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDelete();
            }
        });

    }

    /**
     * The host calls this after its picker returns. It must run after onCreate, since imageView is
     * only assigned there. The Uri is kept for the next doSave.
     */
    public void posterSelected(Uri uri){
        imageView.setImageURI(uri);
        imagePlaceholder.setVisibility(View.GONE);
        gambarUri = uri;
    }

    public void doSave(){
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The id part is decided by whether chapter is null, not by mode. A create call that
        // passes a chapter therefore still sends that chapter's id. Text fields go out exactly as
        // typed, with no validation.
        if (chapter != null) parts.add(MultipartUtils.textPart("id", chapter.getId()));
        parts.add(MultipartUtils.textPart("id_manra", id_manra));
        parts.add(MultipartUtils.textPart("title", edTitle.getText().toString()));
        parts.add(MultipartUtils.textPart("time_open", edTimeOpen.getText().toString()));
        parts.add(MultipartUtils.textPart("time_close", edTimeClose.getText().toString()));
        if (gambarUri != null) {
            MultipartBody.Part imagePart = null;
            try {
                imagePart = MultipartUtils.uriToPart(context, "image", gambarUri);
            } catch (IOException | SecurityException e) {
                imagePart = null;
            }
            if (imagePart != null) parts.add(imagePart);
        }


        // On a response without a data object the callback returns early. The dialog then stays
        // open and isDoneSave stays false.
        netHandle.enqueue(ApiHub.manra().editorSaveChapter(parts), env -> {
            JsonObject data = EnvelopeUtils.dataObj(env.data);
            if (data == null) return;
            labelMessage.setText(JsonHelpers.str(data, "message", ""));
            Toast.makeText(getContext(), JsonHelpers.str(data, "message", ""), Toast.LENGTH_SHORT).show();

            isDoneSave = true;
            // The saved chapter's id comes from the response and falls back to "0" when the
            // response has no id.
            id_manra_chapter = JsonHelpers.str(data, "id", "0");
            dismiss();
        });
    }

    /**
     * No request is made. The host must check isDelete after dismissal and perform the delete
     * itself.
     */
    public void doDelete(){

        isDelete = true;
        dismiss();
    }

    public boolean isDoneSave() {
        return isDoneSave;
    }

    public String getId_manra_chapter() {
        return id_manra_chapter;
    }

    public boolean isDelete() {
        return isDelete;
    }
}
