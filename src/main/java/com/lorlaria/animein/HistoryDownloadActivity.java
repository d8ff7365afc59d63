/*
 * Lists the downloaded episodes found under the downloader's default save folder and opens a
 * tapped one in VideoDownloadActivity. onResume rebuilds two parallel lists, files and titles, in
 * the same order, so one list position indexes both. The adapter is bound to titles once; later it
 * is only notified, never replaced.
 */
package com.lorlaria.animein;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lorlaria.animein.support.RootActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The downloaded episodes, as DownloadService saves them: one folder per movie holding
 * "<episode>.mp4" files. A tap plays the file offline.
 */
public class HistoryDownloadActivity extends RootActivity {

    /**
     * Entry i here is the file behind title i, so the two lists must be cleared and filled
     * together.
     */
    private final ArrayList<File> files = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView labelInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_download);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        TextView labelHeader = findViewById(R.id.labelHeader);
        labelHeader.setTypeface(face);
        labelInternet = findViewById(R.id.labelInternet);
        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> finish());

        ListView listView = findViewById(R.id.listItem);
        adapter = new ArrayAdapter<>(this, R.layout.global_row_item_list_1, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, pos, id) -> {
            File file = files.get(pos);
            // The folder name is passed as the movie name, and the file name without ".mp4" as the
            // episode.
            VideoDownloadActivity.start(this, file.getParentFile().getName(), episodeOf(file), file.getAbsolutePath());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so a download that finished meanwhile shows.
        files.clear();
        titles.clear();
        // listFiles returns null when the folder is missing or unreadable, which leaves both lists
        // empty.
        File[] movies = new File(FileDownloadUtils.getDefaultSaveRootPath()).listFiles(File::isDirectory);
        if (movies != null) {
            // File sorting compares path names as text, so "10.mp4" comes before "2.mp4".
            Arrays.sort(movies);
            for (File movie : movies) {
                File[] episodes = movie.listFiles((dir, name) -> name.endsWith(".mp4"));
                if (episodes == null) continue;
                Arrays.sort(episodes);
                for (File episode : episodes) {
                    files.add(episode);
                    // For example, "12.mp4" in the folder "MovieA" is listed as "12 - MovieA".
                    titles.add(episodeOf(episode) + " - " + movie.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (files.isEmpty()) {
            showError(getString(R.string.stream_download_empty));
        } else {
            labelInternet.setVisibility(View.GONE);
        }
    }

    private static String episodeOf(File file) {
        // Only called on names ending in ".mp4", so the cut never goes below zero; "12.mp4" gives
        // "12".
        return file.getName().substring(0, file.getName().length() - ".mp4".length());
    }
}
