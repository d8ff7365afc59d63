/*
 * A started service that downloads one URL to path/title.mp4 with FileDownloader and mirrors
 * progress in a low-priority notification that opens HistoryDownloadActivity when tapped.
 * onStartCommand reads the url, path and title extras, posts a notification at 0%, then starts a
 * download task. That task's listener updates the same builder and posts it again under the same
 * id on progress, completion, pause and error. Because every start uses notification id 1, a new
 * download's notification replaces the one before it.
 */
package com.lorlaria.animein.support;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorlaria.animein.HistoryDownloadActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.Utils;

public class DownloadService extends Service {
    /**
     * Fixed id shared by every download this service starts, so only one download notification is
     * shown at a time.
     */
    private int notificationId = 1;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");
        String title = intent.getStringExtra("title");

        int color = getResources().getColor(R.color.main);

        NotificationManagerCompat notif = NotificationManagerCompat.from(DownloadService.this);

        // The channel must exist (Android 8+) for the notification to show; a tap opens the
        // download list.
        Utils.createNotificationChannel("ANIMEIN DOWNLAOD", "Download", getApplicationContext());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadService.this, "ANIMEIN DOWNLAOD");
        builder.setContentTitle(title).setContentText("Memperoses Download").setSmallIcon(R.drawable.ic_logo).setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, HistoryDownloadActivity.class), PendingIntent.FLAG_IMMUTABLE));
        // Clears any earlier notification with this id before the fresh one at 0% is posted.
        NotificationManagerCompat.from(getApplicationContext()).cancel(notificationId);
        builder.setProgress(100, 0, false);
        builder.setColor(color);
        notif.notify(notificationId, builder.build());

        // FileDownloader must be set up with a context before a task is created.
        FileDownloader.setup(getApplicationContext());
        FileDownloader download = new FileDownloader();
        // The title serves both as the notification title and as the file name, with .mp4 added
        // inside the given directory.
        download.create(url).setPath(path+"/"+title+".mp4").setListener(new FileDownloadListener() {
            // Kept across callbacks, so a progress update with an unknown total shows the last
            // known percentage.
            int percent = 0;
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // persentase dari byte yang sudah diterima
                if (totalBytes > 0) {
                    // The 100L makes the multiply use long, so large sizes do not overflow int;
                    // e.g. 30,000,000 of 60,000,000 bytes gives 50.
                    percent = (int) (soFarBytes * 100L / totalBytes);
                }
                builder.setContentText(percent+"%").setProgress(100, percent, false);
                notif.notify(notificationId, builder.build());
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Only the text changes on completion; the progress bar stays at the last reported
                // percentage.
                builder.setContentText("Download Selesai");
                notif.notify(notificationId, builder.build());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                builder.setContentText("Download Terhenti");
                notif.notify(notificationId, builder.build());
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // The failure's message replaces the progress text in the same notification.
                builder.setContentText(e.getMessage());
                notif.notify(notificationId, builder.build());
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
            }

            @Override
            protected void blockComplete(final BaseDownloadTask task) {
            }

            @Override
            protected void started(BaseDownloadTask task) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }
        }).start();

        // START_NOT_STICKY means the system does not recreate the service if it is killed, so an
        // interrupted download is not restarted from here.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
