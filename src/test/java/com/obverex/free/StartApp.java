package com.obverex.free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

/**
 * The README's start command, not part of the test run: starts the web service stand-in, launches
 * the manifest's launcher activity under Robolectric, lets its 3 s pass, grants the storage
 * permission as a user would, runs the services the app starts, and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebServiceStub stub = new WebServiceStub(0, Paths.get("stubs/webservice"));
        ClsCommon.WEBSERVICE_URL = stub.url();
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print(splash);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity start = launch(shadowOf(splash).getNextStartedActivity());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        System.out.println("Asked for: " + String.join(", ", shadowOf(start).getLastRequestedPermission().requestedPermissions) + " - granted");
        shadowOf(app).grantPermissions(storage);
        start.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(type.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            System.out.println("Ran service " + type.getSimpleName());
        }
        for (int i = 0; i < 100 && !new SharePrefrClass(app).isContains(); i++)
            Thread.sleep(20);
        System.out.println("Stored ad ids from " + stub.url() + ": " + new SharePrefrClass(app).getAdvAppId() + " "
                + new SharePrefrClass(app).getAdvBannerId() + " " + new SharePrefrClass(app).getAdvInterId());
        shadowOf(Looper.getMainLooper()).idle();
        print(start);
        stub.stop();
    }

    static Activity launch(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), activity);
    }

    static void print(View view, Activity activity) {
        if (view.getVisibility() != View.VISIBLE)
            return;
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
