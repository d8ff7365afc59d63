/*
 * Offers two ways to download one episode's video: handing the URL to DownloadService, or opening
 * it in whatever app handles an ACTION_VIEW intent. Each choice starts its path and then dismisses
 * the dialog, while the third button only dismisses. The static getBitmapFromURL helper does not
 * depend on the dialog; it fetches and decodes an image over HTTP.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lorlaria.animein.R;
import com.lorlaria.animein.module.movie.episode.object.Episode;
import com.lorlaria.animein.support.DownloadService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoDownloadModal extends Dialog{

    public TextView btnDirect, btnWeb, btnNo;
    public Context context;
    Episode episode;
    String url;
    /**
     * Static, so every instance shares one value, and each constructor call overwrites it with the
     * main colour resource.
     */
    public static int color = 0;

    public VideoDownloadModal(Context context, Episode episode, String url) {
        super(context);
        this.context = context;
        this.episode = episode;
        this.url = url;
        color = context.getResources().getColor(R.color.main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface hankenLight = Typeface.createFromAsset(context.getAssets(), "fonts/Hanken-Light.ttf");
        Typeface carlitoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Carlito-Bold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modal_video_download);

        // The direct-download button is the layout's btnYes view.
        btnDirect = (TextView)findViewById(R.id.btnYes);
        btnNo     = (TextView)findViewById(R.id.btnNo);
        btnWeb     = (TextView)findViewById(R.id.btnWeb);
        btnDirect.setTypeface(carlitoBold);
        btnNo.setTypeface(carlitoBold);
        btnWeb.setTypeface(carlitoBold);

        btnDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadViaDirect();
                // dismiss runs right after the service is started, so the dialog does not wait for
                // the download.
                dismiss();
            }
        });

        btnWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadViaWeb();
                dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView labelMessage = (TextView)findViewById(R.id.labelMessage);
        labelMessage.setTypeface(hankenLight);
        labelMessage.setText("Download Video ?");
    }

    /**
     * DownloadService saves the episode as "<episode title>.mp4" in a folder named after the movie,
     * where HistoryDownloadActivity finds it.
     */
    private void downloadViaDirect() {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("path", FileDownloadUtils.getDefaultSaveRootPath() + File.separator + episode.getMovie_title());
        intent.putExtra("title", episode.getTitle());
        context.startService(intent);
    }

    /**
     * If no app can handle the URL, startActivity throws ActivityNotFoundException, and nothing
     * here catches it.
     */
    private void downloadViaWeb(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);

    }

    /**
     * Opens a blocking HTTP connection, so it must run off the main thread, where Android rejects
     * network calls. It returns null on any IOException, including a malformed URL, and
     * BitmapFactory also returns null when the bytes are not a decodable image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
