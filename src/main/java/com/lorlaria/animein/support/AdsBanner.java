/*
 * Shows a banner only when the PRO_ID flag is false and the ADS_BANNER flag is true, asking the
 * shared UnityAdsManager instance to load it into the given group; otherwise the group is hidden
 * with GONE.
 */
package com.lorlaria.animein.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorlaria.animein.internet.SessionManager;

public class AdsBanner {

    public static void getAds(Context context, ViewGroup banner_view_group){
        if (!SessionManager.getBool(context, "PRO_ID")){
            if (SessionManager.getBool(context, "ADS_BANNER")){
                UnityAdsManager.getInstance().loadBannerAd(context, banner_view_group);
            } else banner_view_group.setVisibility(View.GONE);
        } else banner_view_group.setVisibility(View.GONE);
    }
}
