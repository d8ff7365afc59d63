/*
 * Creates or updates a Manra's title, poster image and genres in a dialog, then saves them as one
 * multipart request. In MODE_CREATE the save button shows from the start and a poster is required.
 * In MODE_UPDATE the fields are prefilled from the given Manra, and save appears only after a
 * title change, genre toggle or poster pick. The caller picks the image itself through
 * OnPickImageListener and passes it back through posterSelected. After dismissal, the caller reads
 * isDoneSave and getId_manra, or getMenu when the edit-NPC button closed the dialog.
 */
package com.lorlaria.animein.module.game.choose.modal;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.ExploreGenreMultiAdapter;
import com.lorlaria.animein.module.game.choose.object.Manra;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DialogNetLocal;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.MultipartUtils;
import com.lorlaria.animein.network.mapper.GenreMapper;
import com.lorlaria.animein.object.Genre;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;

public class GameChooseEditModal extends Dialog {
    public static final int MODE_CREATE = 0;
    public static final int MODE_UPDATE = 1;

    RecyclerView rvGenre;
    ArrayList<Genre> genres = new ArrayList<>();
    ExploreGenreMultiAdapter adapterGenre;
    public Context context;
    /**
     * Stays 0 unless the edit-NPC button sets it to 3 before dismissing.
     */
    private int menu;
    ImageView imageView;
    ImageView imagePlaceholder;
    RelativeLayout contentImage;
    OnPickImageListener onPickImageListener;
    private int mode;
    Manra manra;
    /**
     * Null until posterSelected is called; in create mode a save is refused while it is null.
     */
    Uri gambarUri;

    private DialogNetLocal.Handle netHandle;

    private boolean isDoneSave;

    TextView labelMessage;

    public interface OnPickImageListener {
        void onRequestPickImage();
    }

    EditText edTitle;

    private String id_manra;

    TextView btnSave;

    /**
     * In MODE_UPDATE the manra must be non-null, because onCreate reads its title and image;
     * doSave sends an id only when manra is non-null.
     */
    public GameChooseEditModal(Context context, int mode, Manra manra, LifecycleOwner lifecycleOwner, OnPickImageListener onPickImageListener) {
        super(context);
        this.context = context;
        this.onPickImageListener = onPickImageListener;
        this.mode = mode;
        this.manra = manra;
        netHandle = DialogNetLocal.attach(this, context.getApplicationContext(), lifecycleOwner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_game_choose_edit);

        labelMessage = (TextView) findViewById(R.id.labelMessage);
        labelMessage.setVisibility(View.GONE);

        rvGenre = (RecyclerView) findViewById(R.id.rvGenre);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rvGenre.setLayoutManager(layoutManager);
        adapterGenre = new ExploreGenreMultiAdapter(genres, new ExploreGenreMultiAdapter.LocalAction() {
            @Override
            public void doFilter(Genre genre) {
                edited();
            }
        });
        rvGenre.setAdapter(adapterGenre);


        TextView btnEditNpc = findViewById(R.id.btnEditNpc);
        btnEditNpc.setOnClickListener(v -> {
            menu=3;
            dismiss();
        });

        imagePlaceholder = findViewById(R.id.imagePlaceholder);
        imageView = findViewById(R.id.imageView);

        contentImage = findViewById(R.id.contentImage);
        contentImage.setOnClickListener(v -> {
            onPickImageListener.onRequestPickImage();
        });

        btnSave = findViewById(R.id.btnSave);

        edTitle = (EditText) findViewById(R.id.edTitle);
        edTitle.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count){
                String str = s.toString();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            // Any title change reveals the save button through edited.
            public void afterTextChanged(Editable s){
                String str = s.toString().trim();
                edited();
            }
        });

        if(mode==MODE_CREATE){
            //create
            btnSave.setVisibility(View.VISIBLE);
            btnEditNpc.setVisibility(View.GONE);

        } else {
            //edit
            btnEditNpc.setVisibility(View.VISIBLE);

            // setText fires the title watcher and makes save visible, so the save button is hidden
            // again below, after this line, to keep it hidden until a real edit.
            edTitle.setText(manra.getTitle());
            imagePlaceholder.setVisibility(View.GONE);
            Glide.with(context)
                    .load(manra.getImage_url())
                    .centerCrop()
                    .into(imageView);
            btnEditNpc.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
        }
        getDataGenre();

        btnSave.setOnClickListener(v -> {
            if(mode==MODE_CREATE){
                // Only create mode requires a poster; an update without a new image is sent with
                // just the title and genres.
                if(gambarUri==null){
                    labelMessage.setText("Harap pilih gambar poster Manra");
                    labelMessage.setVisibility(View.VISIBLE);
                } else {
                    doSave();
                }
            }else {
                doSave();
            }
        });
    }

    private void doSave() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (manra != null) {
            // The Manra's id is sent only when an existing Manra was given.
            parts.add(MultipartUtils.textPart("id_manra", manra.getId_manra()));
        }
        parts.add(MultipartUtils.textPart("title", edTitle.getText().toString()));
        if (gambarUri != null) {
            MultipartBody.Part img = null;
            try {
                img = MultipartUtils.uriToPart(context, "image", gambarUri);
            } catch (IOException | SecurityException e) {
                // A failure reading the picked image is shown and the save is not sent.
                labelMessage.setText("Gagal membaca gambar poster");
                labelMessage.setVisibility(View.VISIBLE);
                return;
            }
            if (img != null) parts.add(img);
        }
        // Each chosen genre adds its own "genres[]" part, so two selected genres give two parts
        // with the same name.
        for(Genre p : genres){
            if(p.isChoseExplore()) {
                parts.add(MultipartUtils.textPart("genres[]", p.getId()));
            }
        }

        Call<Envelope> call = ApiHub.manra().editorSaveManra(parts);
        netHandle.enqueue(call, env -> {
            JsonObject d = EnvelopeUtils.dataObj(env.data);
            // Without a data object nothing happens: the dialog stays open and isDoneSave remains
            // false.
            if (d == null) return;
            labelMessage.setText(JsonHelpers.str(d, "message", ""));
            Toast.makeText(getContext(), JsonHelpers.str(d, "message", ""), Toast.LENGTH_SHORT).show();
            isDoneSave = true;
            // Defaults to "0" when the response has no id_manra.
            id_manra = JsonHelpers.str(d, "id_manra", "0");
            dismiss();
        });
    }

    public void edited(){
        btnSave.setVisibility(View.VISIBLE);
    }

    public int getMenu(){
        return menu;
    }

    /**
     * This touches views created in onCreate, so it must only be called after the dialog has been
     * shown.
     */
    public void posterSelected(Uri gambarUri) {
        imageView.setImageURI(gambarUri);
        imagePlaceholder.setVisibility(View.GONE);
        this.gambarUri = gambarUri;
        edited();
    }

    private void getDataGenre() {
        HashMap<String, String> params = new HashMap<>();
        Call<Envelope> call = ApiHub.explore().exploreGenre(params);
        netHandle.enqueue(call, env -> {
            JsonObject d = EnvelopeUtils.dataObj(env.data);
            if (d == null) return;
            JsonArray arrGenre = JsonHelpers.arrFlexible(d, "genre");
            // Refills, in place, the same list object that was given to the genre adapter, then
            // notifies the adapter below.
            genres.clear();
            JsonHelpers.forEachObj(arrGenre, genreObj -> {
                Genre genre = GenreMapper.toGenre(genreObj);
                if (genre != null) genres.add(genre);
            });

            // Marks each fetched genre whose id matches one of the Manra's genres, ignoring case,
            // so an existing Manra opens with its genres already selected.
            if (manra != null) {
                for (Genre gc : manra.getGenres()) {
                    for (Genre g : genres) {
                        if (gc.getId().equalsIgnoreCase(g.getId())) {
                            g.setChoseExplore(true);
                        }
                    }
                }
            }
            labelMessage.setVisibility(View.GONE);
            adapterGenre.notifyDataSetChanged();
        });
    }

    public boolean isDoneSave(){
        return isDoneSave;
    }

    public String getId_manra(){
        return id_manra;
    }
}
