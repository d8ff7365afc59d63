/*
 * Loads one manra's current version (title, genres, cover) and its chapter list, shows them, and
 * lets an editor change the info, add chapters and open the chapter editor. onCreate wires the
 * views and hides every control; in editor mode without an id it first opens a create modal, and a
 * successful save supplies the id and calls getData. getData fetches the version status, rebuilds
 * the Manra and a new ChapterAdapter over the shared chapters list, then chains getDataChapter,
 * which refills that list using the manra's id and status. Image picks return through
 * onActivityResult, where the request code routes the Uri to the modal that asked for it.
 */
package com.lorlaria.animein.module.game.choose;

import static com.lorlaria.animein.network.core.EnvelopeUtils.dataObj;
import static com.lorlaria.animein.network.core.JsonHelpers.arrFlexible;
import static com.lorlaria.animein.network.core.JsonHelpers.forEachObj;
import static com.lorlaria.animein.network.core.JsonHelpers.obj;
import static com.lorlaria.animein.network.core.JsonHelpers.str;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.game.choose.adapter.ChapterAdapter;
import com.lorlaria.animein.module.game.choose.modal.GameChooseEditModal;
import com.lorlaria.animein.module.game.choose.modal.GameChooseEditorChapterModal;
import com.lorlaria.animein.module.game.choose.object.Chapter;
import com.lorlaria.animein.module.game.choose.object.Manra;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.GenreMapper;
import com.lorlaria.animein.network.mapper.ManraChapterMapper;
import com.lorlaria.animein.object.Genre;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameChooseEditorInfoActivity extends RootActivity {

    /**
     * Read from the "mode" extra in onCreate; of these, only MODE_EDITOR is tested in this class.
     */
    public static final int MODE_PLAY = 0;
    public static final int MODE_EDITOR = 1;

    public static final int MODE_OWNER = 2;

    int mode;

    /**
     * Null until the first getData succeeds; btnEdit and btnEditorChapter dereference it, and
     * getData only shows them after assigning it.
     */
    Manra manra;

    LinearLayout btnEdit,contentPlayButton,contentEditorButton;

    TextView lbTitle, lbGenre;

    LinearLayout btnLove;

    SwipeRefreshLayout swipeLayout;

    TextView btnEditorChapter,btnEditorPublish,btnEditorDiscard;

    GameChooseEditModal modalInfo;

    GameChooseEditorChapterModal modalChapter;
    /**
     * Shared with every ChapterAdapter this screen builds; getDataChapter clears and refills this
     * same instance so the adapter sees the new items after notifyDataSetChanged.
     */
    ArrayList<Chapter>chapters=new ArrayList<>();


    ChapterAdapter chapterAdapter;
    ImageView imageCover;

    RecyclerView rvChapter;

    /**
     * Selection saved by onResume before getData replaces the adapter; -1 means nothing to
     * restore.
     */
    int chapterChooseIndex=-1;

    /**
     * Two codes so onActivityResult can send the picked image to modalInfo or to modalChapter.
     */
    private static final int REQ_PICK_IMAGE = 1001;
    private static final int REQ_PICK_IMAGE_CHAPTER = 1002;

    /**
     * Comes from the intent, or from the create modal after its first save; while null in editor
     * mode, no data is loaded.
     */
    String id_manra;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_choose_editor_info);

        lbTitle=findViewById(R.id.lbTitle);
        lbGenre=findViewById(R.id.lbGenre);
        btnEdit=findViewById(R.id.btnEdit);
        btnLove=findViewById(R.id.btnLove);
        imageCover=findViewById(R.id.imageCover);

        contentPlayButton=findViewById(R.id.contentPlayButton);
        contentEditorButton=findViewById(R.id.contentEditorButton);

        btnEditorChapter=findViewById(R.id.btnEditorChapter);
        btnEditorPublish=findViewById(R.id.btnEditorPublish);
        btnEditorDiscard=findViewById(R.id.btnEditorDiscard);

        swipeLayout=findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads info and then chapters, since getData chains getDataChapter.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        // A new update modal is built on each click from the current manra; its picker callback
        // uses REQ_PICK_IMAGE, so onActivityResult forwards the chosen Uri back to this modalInfo.
        btnEdit.setOnClickListener(v->{
            modalInfo=new GameChooseEditModal(getContext(),GameChooseEditModal.MODE_UPDATE,manra,GameChooseEditorInfoActivity.this,()->{
                Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                i.setType("image/*");
                startActivityForResult(i, REQ_PICK_IMAGE);
            });
            modalInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A menu value of 3 opens the NPC screen for this manra instead of reloading;
                    // otherwise the screen reloads only if the modal reports a save.
                    if (modalInfo.getMenu()==3){
                        Intent i=new Intent(getContext(), GameChooseNpcActivity.class);
                        i.putExtra("id_manra",manra.getId_manra());
                        startActivity(i);

                    }else{
                        if (modalInfo.isDoneSave()) getData();
                    }
                }
            });
            modalInfo.show();
        });

        rvChapter=findViewById(R.id.rv);

        rvChapter.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));


        // All controls start hidden; getData decides which to show from the loaded version status.
        contentPlayButton.setVisibility(View.GONE);
        contentEditorButton.setVisibility(View.GONE);

        btnEdit.setVisibility(View.GONE);
        btnLove.setVisibility(View.GONE);
        rvChapter.setVisibility(View.GONE);
        btnEditorChapter.setVisibility(View.GONE);
        btnEditorDiscard.setVisibility(View.GONE);
        btnEditorPublish.setVisibility(View.GONE);


        Intent i=getIntent();

        // A missing extra falls back to MODE_PLAY.
        mode=i.getIntExtra("mode",MODE_PLAY);

        id_manra=i.getStringExtra("id_manra");

        // Example: mode 1 with no "id_manra" extra opens the create modal; if it is dismissed
        // without saving, id_manra stays null and onResume skips loading, so the screen stays
        // blank.
        if (mode==MODE_EDITOR && id_manra==null){
            modalInfo=new GameChooseEditModal(getContext(),GameChooseEditModal.MODE_CREATE,null,GameChooseEditorInfoActivity.this,()->{
                Intent ii = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                ii.setType("image/*");
                startActivityForResult(ii, REQ_PICK_IMAGE);
            });
            modalInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (modalInfo.isDoneSave()) {

                        id_manra=modalInfo.getId_manra();

                        getData();
                    }
                }
            });
            modalInfo.show();
        }

        btnEditorChapter.setOnClickListener((view)->{
            Intent ii=new Intent(getContext(), GameChooseEditorActivity.class);

            // Reads the chapter at the adapter's selected index, so the adapter must exist and
            // that index must be within chapters.
            ii.putExtra("id_manra_chapter",chapters.get(chapterAdapter.getIndexChoose()).getId());

            ii.putExtra("id_manra",manra.getId_manra());
            startActivity(ii);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ACTION_OPEN_DOCUMENT returns a document Uri; taking the persistable read grant keeps it
        // readable after this result is handled.
        if (requestCode == REQ_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if(uri==null){
                Toast.makeText(getContext(), "Maaf gagal ambil gambar, coba hubungi admin ya", Toast.LENGTH_SHORT).show();
                return;
            }

            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);


            modalInfo.posterSelected(uri);

        }

        // Same flow for a chapter poster; modalChapter is set by doCreate before this picker is
        // launched.
        if (requestCode == REQ_PICK_IMAGE_CHAPTER && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if(data.getData() ==null){
                Toast.makeText(getContext(), "Maaf gagal ambil gambar, coba hubungi admin ya", Toast.LENGTH_SHORT).show();
                return;
            }

            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);


            modalChapter.posterSelected(uri);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // For an existing manra in editor mode, this is the first load too, because onCreate
        // itself never calls getData; the current selection is saved first because getData builds
        // a fresh adapter.
        if(mode==MODE_EDITOR && id_manra!=null){
            if (chapterAdapter!=null)chapterChooseIndex=chapterAdapter.getIndexChoose();
            getData();
        }
    }

    private void getData(){
        Map<String,String> param=new HashMap<>();
        param.put("id_manra",id_manra);


        NetCaller.forActivity(getContext(),this, (ctx,err)->renderAppError(ctx,err)).enqueue(
            ApiHub.manra().versionStatus(param),
            env -> {
                // A response without a data object leaves the screen unchanged.
                JsonObject data = dataObj(env.data);
                if (data == null) return;

                JsonObject manraJson = obj(data, "manra");
                JsonObject manraVersion = obj(data, "version");
                JsonArray arrGenre = arrFlexible(data, "genres");

                ArrayList<Genre> genres = new ArrayList<>();
                forEachObj(arrGenre, genreObj -> {
                    Genre g = GenreMapper.toGenre(genreObj);
                    if (g != null) genres.add(g);
                });

                String genre = "";
                // Joins genre names with ", ", e.g. Action and Comedy give "Action, Comedy"; no
                // genres give an empty string.
                for (int i = 0; i < genres.size(); i++) {
                    genre += genres.get(i).getName();
                    if (i < genres.size() - 1) genre += ", ";
                }

                // The id comes from the manra object and every other field from the version
                // object; a missing key becomes "".
                manra = new Manra(
                    str(manraJson, "id",            ""),
                    str(manraVersion, "title",         ""),
                    genre,
                    str(manraVersion, "image",         ""),
                    str(manraVersion, "status",        ""),
                    str(manraVersion, "version_no",    "")
                );
                manra.setGenres(genres);

                lbTitle.setText(manra.getTitle());
                lbGenre.setText(manra.getGenre());

                // Only a draft version, matched case-insensitively, reveals the edit button,
                // chapter list and editor buttons.
                if(manra.getStatus_version().equalsIgnoreCase("draft")){
                    btnEdit.setVisibility(View.VISIBLE);
                    rvChapter.setVisibility(View.VISIBLE);
                    contentEditorButton.setVisibility(View.VISIBLE);
                }

                // A new adapter is created on every load; until getDataChapter returns it shows
                // whatever chapters held before.
                chapterAdapter = new ChapterAdapter(chapters, new ChapterAdapter.ActionChapter() {
                    @Override
                    public void doChoose(Chapter chapter,int index) {
                        Glide.with(getContext())
                            .load(chapter.getImage())
                            .centerCrop()
                            .into(imageCover);

                        chapterAdapter.setIndexChoose(index);
                        chapterAdapter.notifyDataSetChanged();
                        btnEditorChapter.setVisibility(View.VISIBLE);


                    }

                    @Override
                    public void doCreate() {
                        modalChapter=new GameChooseEditorChapterModal(getContext(),id_manra,null,GameChooseEditorChapterModal.MODE_CREATE,GameChooseEditorInfoActivity.this,()->{
                            Intent ii = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            ii.setType("image/*");
                            startActivityForResult(ii, REQ_PICK_IMAGE_CHAPTER);
                        });
                        modalChapter.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (modalChapter.isDoneSave()){
                                    Intent ii=new Intent(getContext(),GameChooseEditorActivity.class);
                                    ii.putExtra("id_manra_chapter",modalChapter.getId_manra_chapter());

                                    ii.putExtra("id_manra",id_manra);
                                    startActivity(ii);
                                }
                            }
                        });
                        modalChapter.show();
                    }
                }, manra.getId_manra(),true);

                // Restores the saved selection only if it fits the current list, e.g. index 2 with
                // three chapters is kept, index 5 is ignored.
                if(chapterChooseIndex>=0 && chapterChooseIndex<chapters.size()){
                    chapterAdapter.setIndexChoose(chapterChooseIndex);

                    rvChapter.scrollToPosition(chapterChooseIndex);
                }

                rvChapter.setAdapter(chapterAdapter);
                chapterAdapter.notifyDataSetChanged();
                // Uses chapters as held before the refresh; getDataChapter corrects this once the
                // new list arrives.
                btnEditorChapter.setVisibility(chapters.isEmpty() ? View.GONE : View.VISIBLE);

                btnEditorPublish.setVisibility(View.VISIBLE);
                btnEditorDiscard.setVisibility(View.VISIBLE);

                // Chained here because the chapter request needs the id and status of the manra
                // just built.
                getDataChapter();
            },
            () -> showLoading(),
            () -> hideLoading());






    }
    private void getDataChapter(){
        Map<String,String> param=new HashMap<>();
        param.put("id_manra",manra.getId_manra());
        // Sends the version status so the chapters listed match that version.
        param.put("status",manra.getStatus_version());


        NetCaller.forActivity(getContext(),this, (ctx,err)->renderAppError(ctx,err)).enqueue(
            ApiHub.manra().chapterList(param),
            env -> {
                JsonObject data = dataObj(env.data);
                if (data == null) return;

                JsonArray arrChapter = arrFlexible(data, "chapters");
                // Cleared in place rather than replaced, since the adapter holds this list.
                chapters.clear();

                forEachObj(arrChapter, chapterObj -> {
                    Chapter c = ManraChapterMapper.toChapter(chapterObj);
                    if (c != null) chapters.add(c);
                });

                // Resets a selection that no longer exists, e.g. index 4 with two chapters becomes
                // 0; with no chapters the index is still reset but no cover is loaded.
                if (chapterAdapter.getIndexChoose()>=chapters.size()) chapterAdapter.setIndexChoose(0);
                if(chapters.size()>0){
                    btnEditorChapter.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                        .load(chapters.get(chapterAdapter.getIndexChoose()).getImage())
                        .centerCrop()
                        .into(imageCover);
                }
                else{
                    btnEditorChapter.setVisibility(View.GONE);
                }


                // Redraws the list so the refilled chapters and any reset selection appear.
                chapterAdapter.notifyDataSetChanged();
            },
            () -> showLoading(),
            () -> hideLoading());
    }
}
