/*
 * Runs StartActivity, the app's services and the ClsCommon calls against a WebServiceStub that
 * serves the files in stubs/webservice over HTTP. @Before starts a new server for each test and
 * points ClsCommon.WEBSERVICE_URL at it, and @After stops it. Tests that need an empty list or a
 * dead server stop it or replace it along the way. Network calls finish on background threads, so
 * waitFor polls while running the main looper. Services that the app starts are only queued, so
 * runService builds and starts them. stub.reports and stub.deviceIds show what reached the server.
 */
package com.obverex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.obverex.free.Util.AdverticementAPICallingService;
import com.obverex.free.Util.ClsCommon;
import com.obverex.free.Util.MyService;
import com.obverex.free.Util.SharePrefrClass;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import webservice.WebServiceStub;

/** More apps, device registration, notifications, exit and ads, against the web service stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    WebServiceStub stub;

    @Before
    public void startStub() throws Exception {
        // The data under stubs/webservice decides the expected values, such as three apps with
        // "Gujarati Calendar" first and report ids 101 and 77.
        stub = new WebServiceStub(0, Paths.get("stubs/webservice"));
        ClsCommon.WEBSERVICE_URL = stub.url();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    // Lets background tasks finish while the main looper runs what they post.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The intent must name its service class; the service gets onCreate, then onStartCommand with
     * flags 0 and startId 1.
     */
    static void runService(Intent started) throws Exception {
        Class<?> service = Class.forName(started.getComponent().getClassName());
        Robolectric.buildService(service.asSubclass(android.app.Service.class), started).create().startCommand(0, 1);
    }

    @Test
    public void moreAppsListsTheServiceAppsAndATapOpensTheStoreAndReports() throws Exception {
        StartActivity start = AppStartTest.grantedStartScreen();
        start.btn_more.performClick();
        RecyclerView grid = start.mListViewbottomSheet;
        // The adapter is set only once the list call has come back.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Measuring and laying out by hand creates the view holders that
        // findViewHolderForAdapterPosition returns.
        grid.measure(0, 0);
        grid.layout(0, 0, 900, 900);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertEquals("Gujarati Calendar", ((TextView) first.itemView.findViewById(R.id.grid_text)).getText().toString());
        first.itemView.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The app's AppURL is turned into a market: link to its package.
        assertEquals("market://details?id=com.example.gujaraticalendar", shadowOf(start).getNextStartedActivity().getDataString());
        Intent report = shadowOf(app).getNextStartedService();
        // Skips the services started earlier, such as those started by the start screen, until the
        // MyService report intent comes up.
        while (!report.getComponent().getClassName().equals(MyService.class.getName()))
            report = shadowOf(app).getNextStartedService();
        runService(report);
        // The tap is reported once, under the app id 101.
        waitFor(() -> Integer.valueOf(1).equals(stub.reports.get("101")));
        // An AppURL without "=" names no package, so its tap opens nothing.
        ((StartActivity.AppListAdapter) grid.getAdapter()).array.getJSONObject(1).put("AppURL", "https://example.com/dictionary");
        shadowOf(start).clearNextStartedActivities();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void emptyListOrNoNetworkClosesTheSheetAndAFailedCallToasts() throws Exception {
        Path empty = Files.createTempDirectory("noapps");
        // An empty apps.tsv gives an empty list, and the sheet then closes.
        Files.write(empty.resolve("apps.tsv"), new byte[0]);
        stub.stop();
        stub = new WebServiceStub(0, empty);
        ClsCommon.WEBSERVICE_URL = stub.url();
        StartActivity start = AppStartTest.grantedStartScreen();
        start.btn_more.performClick();
        waitFor(() -> !start.bottomSheetDialog.isShowing());

        // With the server stopped, the call fails and a toast shows.
        stub.stop();
        start.btn_more.performClick();
        waitFor(() -> "Internet connection not available. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager connectivity = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the sheet is not showing right after the tap, before any
        // background work has run.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start.btn_more.performClick();
        assertFalse(start.bottomSheetDialog.isShowing());
    }

    @Test
    public void tokenBroadcastIsSentAsTheDeviceId() throws Exception {
        StartActivity start = AppStartTest.grantedStartScreen();
        LocalBroadcastManager.getInstance(start).sendBroadcast(new Intent("tokenReceiver").putExtra("token", "device-token-1"));
        // Three seconds of main-looper time pass before waiting for the token to reach the server
        // as a device id.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> stub.deviceIds.contains("device-token-1"));
    }

    @Test
    public void notificationOpensItsUrlAndReportsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                .putExtra("From", "NotiticationPage")
                .putExtra("NotificationJSONObject", new JSONObject().put("NotificationID", "77")
                        .put("AppURL", "https://play.google.com/store/apps/details?id=com.example.news&hl=gu").toString());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Request code 101 with a granted result is what lets the screen go on and open the
        // notification's URL.
        start.onRequestPermissionsResult(101, new String[]{"w"}, new int[]{0});
        assertEquals("market://details?id=com.example.news", shadowOf(start).getNextStartedActivity().getDataString());
        Intent report;
        // do/while skips the services that started before the MyService report.
        do report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!report.getComponent().getClassName().equals(MyService.class.getName()));
        assertEquals("Notification", report.getStringExtra("type"));
        runService(report);
        waitFor(() -> Integer.valueOf(1).equals(stub.reports.get("77")));
        // A store link without "=" opens as any other address.
        intent.putExtra("NotificationJSONObject", new JSONObject().put("NotificationID", "78")
                .put("AppURL", "https://play.google.com/store/apps/developer").toString());
        StartActivity plain = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        plain.onRequestPermissionsResult(101, new String[]{"w"}, new int[]{0});
        assertEquals("https://play.google.com/store/apps/developer", shadowOf(plain).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksThenRateOpensTheStorePageAndLaterLeavesTheApp() throws Exception {
        StartActivity start = AppStartTest.grantedStartScreen();
        // As on a device, an intent that no activity takes throws, and only the store takes market: links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        market.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(start.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(start.getPackageManager()).addIntentFilterForActivity(store, market);
        start.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rate opens the store page for the app's own package, and the activity stays open.
        assertEquals("market://details?id=com.obverex.free", shadowOf(start).getNextStartedActivity().getDataString());
        assertFalse(start.isFinishing());
        start.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
    }

    @Test
    public void adIdsFromTheServiceReplaceTheBuiltInOnesAndBannerClicksAreLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartActivity before = AppStartTest.grantedStartScreen();
        // Before ids are stored, the banner uses the built-in ClsCommon.ADV_BANNER_ID.
        assertEquals(ClsCommon.ADV_BANNER_ID, ((AdView) before.rlAdContainer.getChildAt(0)).getAdUnitId());

        runService(new Intent(app, AdverticementAPICallingService.class));
        // isContains becomes true once the service has saved the ids it received.
        waitFor(() -> new SharePrefrClass(app).isContains());
        assertEquals("ca-app-pub-0000000000000394~1000000001", new SharePrefrClass(app).getAdvAppId());
        assertEquals("ca-app-pub-0000000000000394/3000000003", new SharePrefrClass(app).getAdvInterId());
        StartActivity after = AppStartTest.grantedStartScreen();
        AdView banner = (AdView) after.rlAdContainer.getChildAt(0);
        // A start screen created after that uses the stored banner id instead of the built-in one.
        assertEquals("ca-app-pub-0000000000000394/2000000002", banner.getAdUnitId());
        banner.getAdListener().onAdLeftApplication();
        // Leaving the app from the banner is logged under the FirebaseAnalytics tag with the
        // banner's name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("Gujarati Keyboard Banner"));
    }

    @Test
    public void serviceErrorsReachTheCaller() {
        // The server's error reply to an unknown method is handed back to the caller as it came.
        assertEquals("[{'Error':'Error'}]", ClsCommon.CallWebservice("NoSuchMethod", "AppID", "394"));
        stub.stop();
        // With the server stopped, CallWebserviceApps returns "NetworkException" as its result
        // instead of throwing.
        assertEquals("NetworkException", ClsCommon.CallWebserviceApps("getAPPList", "AppID", "394"));
    }
}
