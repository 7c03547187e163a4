package com.obverex.free.Util;

import android.app.IntentService;
import android.content.Intent;

/**
 * Reports a tapped app or an opened notification (KEY1) to the web service, with its type:
 * "Notification", or "" for an app-list tap.
 */
public class MyService extends IntentService {

    public MyService() {
        super("MyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ClsCommon.CallWebservice("InsertClickCount", "ID", intent.getStringExtra("KEY1"), "Type", intent.getStringExtra("type"), "AppID", "394");
    }
}
