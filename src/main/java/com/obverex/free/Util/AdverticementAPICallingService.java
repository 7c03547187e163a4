package com.obverex.free.Util;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches this app's ad ids (AppID 394) from the web service and stores them, so the screens
 * use them instead of the built-in ones.
 */
public class AdverticementAPICallingService extends IntentService {

    public AdverticementAPICallingService() {
        super("AdverticementAPICallingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // "NetworkException" and the error answer are no JSON object, so nothing is stored.
            JSONObject result = new JSONObject(ClsCommon.CallWebservice("getAdvertisementID", "AppID", "394"));
            JSONArray data = result.getJSONArray("Data");
            if (result.getString("Message").equals("") && data.length() > 0) {
                JSONObject ids = data.getJSONObject(0);
                new SharePrefrClass(this).setAdvIds(ids.getString("AdAppID"), ids.getString("BannerID"), ids.getString("InterstitialID"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
