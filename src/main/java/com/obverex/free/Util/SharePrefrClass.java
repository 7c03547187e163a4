/*
 * Keeps the fetched ad ids in a private preferences file of their own, so they stay apart from the
 * keyboard settings.
 */
package com.obverex.free.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad ids that AdverticementAPICallingService fetched from the web service.
 */
public class SharePrefrClass {
    private final SharedPreferences prefs;

    public SharePrefrClass(Context context) {
        prefs = context.getSharedPreferences("AdvertisementIds", Context.MODE_PRIVATE);
    }

    /**
     * Only the app id key is checked; setAdvIds always writes all three together.
     */
    public boolean isContains() {
        return prefs.contains("AdvAppId");
    }

    /**
     * Until ids are stored, each getter returns the matching built-in id from ClsCommon.
     */
    public String getAdvAppId() {
        return prefs.getString("AdvAppId", ClsCommon.ADV_APP_ID);
    }

    public String getAdvBannerId() {
        return prefs.getString("AdvBannerId", ClsCommon.ADV_BANNER_ID);
    }

    public String getAdvInterId() {
        return prefs.getString("AdvInterId", ClsCommon.ADV_INTERSTITIAL_ID);
    }

    public void setAdvIds(String appId, String bannerId, String interId) {
        // commit writes synchronously, so the ids are on disk by the time this returns.
        prefs.edit().putString("AdvAppId", appId).putString("AdvBannerId", bannerId).putString("AdvInterId", interId).commit();
    }
}
