/*
 * Prints the app's screens and a trace of each step to standard output and asserts nothing.
 * start() points ClsCommon.WEBSERVICE_URL at a WebServiceStub that serves the files in
 * stubs/webservice, follows the screens from the launcher onward, and keeps the activity the user
 * is on in the screen variable. launch turns an explicit intent into a live activity, settle runs
 * the services the app has queued and gives background threads and the main looper time, and print
 * walks the visible view tree. A dialog that is showing takes the place of the activity both for
 * taps and for printing.
 */
package com.obverex.free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverex.free.Util.ClsCommon;
import com.obverex.free.Util.SharePrefrClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

/**
 * The README's start command, not part of the test run: starts the web service stand-in, launches
 * the manifest's launcher activity under Robolectric, lets its 3 s pass, grants the storage
 * permission as a user would, runs the services the app starts, and prints the screen it reaches.
 * With -Dtap=id,id,... it then taps those views in turn, as a user would, printing each screen.
 * What a push service would bring can be given too: -Dtoken=... is broadcast as the device token,
 * and -Dnotification='{"NotificationID":..,"AppURL":..}' opens the start screen as its tap would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebServiceStub stub = new WebServiceStub(0, Paths.get("stubs/webservice"));
        // Set before the first activity launches, so every call the app makes goes to this server.
        ClsCommon.WEBSERVICE_URL = stub.url();
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print(splash);
        // Three seconds of main-looper time let the splash screen start its next activity, which
        // is then launched.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity start = launch(shadowOf(splash).getNextStartedActivity());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Prints the permissions the start screen asked for.
        System.out.println("Asked for: " + String.join(", ", shadowOf(start).getLastRequestedPermission().requestedPermissions) + " - granted");
        // Takes one started intent off the start screen's queue and drops it, so the tap loop
        // reads only the activities that taps start.
        shadowOf(start).getNextStartedActivity();
        shadowOf(app).grantPermissions(storage);
        // The shadow application already holds the grant when the result arrives with request code
        // 101 and both permissions granted.
        start.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        if (System.getProperty("token") != null)
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("tokenReceiver").putExtra("token", System.getProperty("token")));
        if (System.getProperty("notification") != null) {
            System.out.println("Notification tapped");
            // Opens the start screen with the extras a notification tap carries, and prints the
            // one intent it starts.
            Activity opened = launch(new Intent(app, StartActivity.class).putExtra("From", "NotiticationPage")
                    .putExtra("NotificationJSONObject", System.getProperty("notification")));
            Intent url = shadowOf(opened).getNextStartedActivity();
            System.out.println("Opens " + url.getAction() + " " + url.getDataString());
        }
        // Runs the services the app queued during startup, before the stored ad ids are printed.
        settle(app);
        System.out.println("Stored ad ids from " + stub.url() + ": " + new SharePrefrClass(app).getAdvAppId() + " "
                + new SharePrefrClass(app).getAdvBannerId() + " " + new SharePrefrClass(app).getAdvInterId());
        print(start);
        Activity screen = start;
        // An empty or absent tap property splits into one empty name, which is skipped; so is an
        // empty entry left by a trailing comma.
        for (String name : System.getProperty("tap", "").split(",")) {
            if (name.isEmpty())
                continue;
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that is showing receives the tap; otherwise the current activity does.
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
            System.out.println("Tap " + name);
            // The view is looked up by its resource entry name among the app's ids.
            root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName())).performClick();
            settle(app);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent that names a component becomes the new current screen; one without a
            // component, such as a store link, is only printed.
            if (next != null && next.getComponent() != null)
                screen = launch(next);
            else if (next != null)
                System.out.println("Opens " + next.getAction() + " " + next.getDataString());
            dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing())
                print(dialog.getWindow().getDecorView(), screen);
            else
                print(screen);
        }
        // Prints the device ids and reports that the server received during the run.
        System.out.println("Web service stand-in: device ids " + stub.deviceIds + ", reports " + stub.reports);
        stub.stop();
    }

    // Runs the services the app started and lets background work and the main looper settle.
    static void settle(Application app) throws Exception {
        // Empties the started-service queue. Each service is built from its own intent and gets
        // onCreate, then onStartCommand with flags 0 and startId 1, and services those start are
        // picked up by the same loop.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(type.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            System.out.println("Ran service " + type.getSimpleName());
        }
        // One hundred rounds of 20 ms real sleep and 40 ms of looper time: about 2 s for
        // background threads and 4 s of main-thread time for what they post.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        }
    }

    static Activity launch(Intent intent) throws Exception {
        // The intent must name a component, or getComponent() is null.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), activity);
    }

    static void print(View view, Activity activity) {
        // A view that is not visible is skipped, along with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Only ids from the app's own resources, whose package byte is 0x7f, are printed with
        // their entry name, class, size and, for TextViews, their text.
        if (view.getId() > 0 && view.getId() >> 24 == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + activity.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ", " + view.getWidth() + "x" + view.getHeight() + ")" + text);
        } else if (view instanceof TextView) {
            System.out.println("  \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), activity);
    }
}
