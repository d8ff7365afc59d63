/*
 * Shows a manra's published version (title, joined genre names, chapters) and lets the user pick a
 * chapter before starting GameChooseActivity. onCreate wires the views and calls getData, whose
 * success callback builds the Manra, creates a ChapterAdapter over the shared chapters list and
 * then calls getDataChapter. getDataChapter refills that list in place and auto-selects the first
 * chapter through showUiBasedChapter. Chapter taps and the play button both branch on the chapter
 * status string, compared without regard to case. Pull-to-refresh repeats the whole sequence.
 */
package com.lorlaria.animein.module.game.choose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.module.game.choose.adapter.ChapterAdapter;
import com.lorlaria.animein.module.game.choose.object.Chapter;
import com.lorlaria.animein.module.game.choose.object.Manra;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.Envelope;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.GenreMapper;
import com.lorlaria.animein.network.mapper.ManraChapterMapper;
import com.lorlaria.animein.object.Genre;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameChooseInfoActivity extends RootActivity {

    RecyclerView rvChapter;
    SwipeRefreshLayout swipeLayout;
    TextView lbTitle, lbGenre, btnPlay;
    ImageView imageCover;
    String id_manra;

    /**
     * The adapter is built over this same list object, so getDataChapter clears and refills it in
     * place and only needs notifyDataSetChanged for the adapter to show the new rows.
     */
    ArrayList<Chapter> chapters = new ArrayList<>();
    ChapterAdapter chapterAdapter;
    /**
     * -1 means no remembered choice; it is applied to a new adapter only when it falls inside the
     * current chapters range.
     */
    int chapterChooseIndex = -1;
    /**
     * Null until the first getData response; getDataChapter reads its id, so it must run only
     * after getData has set it.
     */
    Manra manra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_choose_info);

        lbTitle = findViewById(R.id.lbTitle);
        lbGenre = findViewById(R.id.lbGenre);
        imageCover = findViewById(R.id.imageCover);

        swipeLayout = findViewById(R.id.swipe_container);
        // A refresh reruns getData, which replaces the adapter and then reloads the chapters.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        rvChapter = findViewById(R.id.rv);
        rvChapter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvChapter.setVisibility(View.VISIBLE);

        // Sent as a request parameter in getData and passed on unchanged to GameChooseActivity.
        id_manra = getIntent().getStringExtra("id_manra");

        btnPlay = findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first response the adapter is still null, and the index may be -1 or
                // out of range; in those cases the tap does nothing. Only a PLAY chapter starts
                // the next screen, while any other status returns silently.
                if (chapterAdapter == null) return;
                int index = chapterAdapter.getIndexChoose();
                if (index < 0 || index >= chapters.size()) return;
                if (chapters.get(index).getStatus().equalsIgnoreCase("PLAY")) {
                    Intent i = new Intent(GameChooseInfoActivity.this, GameChooseActivity.class);
                    i.putExtra("id_manra", id_manra);
                    startActivity(i);
                }
            }
        });


        getData();

    }

    private void getData() {
        Map<String, String> param = new HashMap<>();
        param.put("id_manra", id_manra);
        param.put("status", "published");

        // Errors go to renderAppError. The last two lambdas show the loading state before the call
        // and hide it after.
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(
                        ApiHub.manra().versionStatus(param),
                        (Envelope res) -> {
                            JsonObject data = EnvelopeUtils.dataObj(res.data);
                            // When the response has no data object, nothing is updated and the
                            // previous adapter, or null, stays in place.
                            if (data == null) return;
                            JsonObject manraJson = JsonHelpers.obj(data,"manra");
                            JsonObject manraVersion = JsonHelpers.obj(data,"version");
                            JsonArray arrGenre = JsonHelpers.arrFlexible(data,"genres");
                            ArrayList<Genre> genres = new ArrayList<>();
                            JsonHelpers.forEachObj(arrGenre, genreObj -> {
                                Genre g = GenreMapper.toGenre(genreObj);
                                if (g != null) genres.add(g);
                            });
                            // Genre names are joined with ", " between them and no trailing
                            // separator. For genres A, B and C this gives "A, B, C", and an empty
                            // list gives "".
                            String genre = "";
                            for(int i =0; i< genres.size();i++){
                                genre += genres.get(i).getName();
                                if(i<genres.size()-1)
                                    genre += ", ";
                            }

                            // The id comes from the "manra" object and the other fields from the
                            // "version" object. Missing keys default to "".
                            manra = new Manra(
                                    JsonHelpers.str(manraJson,"id", ""),
                                    JsonHelpers.str(manraVersion,"title", ""),
                                    genre,
                                    JsonHelpers.str(manraVersion,"image", ""),
                                    JsonHelpers.str(manraVersion,"status", ""),
                                    JsonHelpers.str(manraVersion,"version_no", "")
                            );
                            manra.setGenres(genres);
                            lbTitle.setText(manra.getTitle());
                            lbGenre.setText(manra.getGenre());

                            if(manra.getStatus_version().equalsIgnoreCase("draft")){
                                rvChapter.setVisibility(View.VISIBLE);
                            }

                            // A new adapter is created on every getData success, wrapping the
                            // shared chapters list. Choosing a DONE or PLAY chapter updates the
                            // cover and the button. Any other status opens a modal showing that
                            // chapter's note instead.
                            chapterAdapter = new ChapterAdapter(chapters, new ChapterAdapter.ActionChapter() {
                                @Override
                                public void doChoose(Chapter chapter, int i) {
                                    if(chapter.getStatus().equalsIgnoreCase("DONE") || chapter.getStatus().equalsIgnoreCase("PLAY")){
                                        showUiBasedChapter(chapter, i);
                                    }else{
                                        GlobalAskModal gam = new GlobalAskModal(getContext(), chapter.getNote(), R.drawable.cs_bag);
                                        gam.setTextYesButton("Okhay");
                                        gam.show();
                                    }
                                }

                                @Override
                                public void doCreate() {

                                }
                            }, manra.getId_manra(), false);

                            // On the first load the chapters list is still empty here, so this
                            // restore happens only on later refreshes when chapters are already
                            // present.
                            if(chapterChooseIndex>=0 && chapterChooseIndex<chapters.size()){
                                chapterAdapter.setIndexChoose(chapterChooseIndex);
                                rvChapter.scrollToPosition(chapterChooseIndex);
                            }

                            rvChapter.setAdapter(chapterAdapter);
                            chapterAdapter.notifyDataSetChanged();

                            // Chained inside the success callback so that manra and chapterAdapter
                            // are both set before the chapter request uses them.
                            getDataChapter();



                        },()->showLoading(),()->hideLoading()
                );
    }



    /**
     * Loads the chapter image into the cover, marks index i as chosen in the adapter and sets the
     * button label for DONE or PLAY. For any other status the previous label stays.
     */
    private void showUiBasedChapter(Chapter chapter, int i){
        Glide.with(getContext())
                .load(chapter.getImage())
                .centerCrop()
                .into(imageCover);
        chapterAdapter.setIndexChoose(i);
        chapterAdapter.notifyDataSetChanged();
        if(chapter.getStatus().equalsIgnoreCase("DONE")){
            btnPlay.setText("Ulang Cerita");
        }else if(chapter.getStatus().equalsIgnoreCase("PLAY")){
            btnPlay.setText("Lanjut Cerita");
        }
    }

    private void getDataChapter() {
        Map<String, String> param = new HashMap<>();
        param.put("id_manra", manra.getId_manra());
        param.put("status", "published");

        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(
                        ApiHub.manra().chapterListUser(param),
                        (Envelope res) -> {
                            JsonObject data = EnvelopeUtils.dataObj(res.data);
                            if (data == null) return;
                            JsonArray arrChapter = JsonHelpers.arrFlexible(data,"chapters");
                            // The list is cleared before it is refilled, so repeated refreshes do
                            // not duplicate chapters. Entries the mapper returns as null are
                            // dropped.
                            chapters.clear();
                            JsonHelpers.forEachObj(arrChapter, chapterObj -> {
                                Chapter chapter = ManraChapterMapper.toChapter(chapterObj);
                                if (chapter != null) chapters.add(chapter);
                            });
                            chapterAdapter.notifyDataSetChanged();
                            // The first chapter is auto-selected whatever its status. For a status
                            // other than DONE or PLAY this still changes the cover and the
                            // selection, but not the button label.
                            if(chapters.size()>0){
                                showUiBasedChapter(chapters.get(0), 0);
                            }
                        },()->showLoading(),()->hideLoading()
                );
    }

}
