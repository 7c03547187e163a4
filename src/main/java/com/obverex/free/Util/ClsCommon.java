package com.obverex.free.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ClsCommon {
    // Address of the web service: each web method is posted to this address followed by its name.
    // The system property "webservice.url" points it elsewhere.
    public static String WEBSERVICE_URL = System.getProperty("webservice.url", "http://127.0.0.1:8642/");

    // Built-in ad ids, used until AdverticementAPICallingService has stored the service's ones.
    public static final String ADV_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String ADV_BANNER_ID = "ca-app-pub-0000000000000000/1000000000";
    public static final String ADV_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/2000000000";

    public static AdRequest GetAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The first argument is the web method, then name/value pairs, for example
     * ("getAPPList", "AppID", "394"). Returns the service's answer, or "NetworkException" when it
     * can't be reached.
     */
    public static String CallWebservice(String... args) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 1; i + 1 < args.length; i += 2) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(args[i], "UTF-8")).append('=').append(URLEncoder.encode(args[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(WEBSERVICE_URL + args[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                response.write(buffer, 0, n);
            in.close();
            return response.toString("UTF-8");
        } catch (IOException e) {
            return "NetworkException";
        }
    }

    public static String CallWebserviceApps(String... args) {
        return CallWebservice(args);
    }
}
