package com.lorlaria.animein;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.DomainStore;
import com.lorlaria.animein.support.UnityAdsManager;

/**
 * The app's Application: keeps the application context for code without one (download
 * notifications) and sets up the shared network client, the downloader and the ads before the
 * first screen.
 */
public class AnimeinApplication extends Application {

    public static Context CONTEXT;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = getApplicationContext();
        ApiHub.init(this, DomainStore.BOOT_URL);
        FileDownloader.setup(this);
        UnityAdsManager.getInstance().initialize(this);
    }
}
