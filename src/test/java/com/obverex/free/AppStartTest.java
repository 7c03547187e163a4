/*
 * Covers the app's opening steps: the splash's timed hand-off and its back exit, the storage
 * permission request on the start screen, and the start button that leads to the home screen.
 * Permission results are delivered by calling onRequestPermissionsResult directly with request
 * code 101.
 */
package com.obverex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

/** The splash, the storage permission and the start button. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensStartScreenAfterThreeSeconds() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // At 2.9 s nothing has started yet; after another 100 ms the start screen opens and the
        // splash finishes.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void backOnSplashExitsAndStartsNothing() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        SecurityManager previous = System.getSecurityManager();
        // Turns an exit call into a SecurityException so the test JVM keeps running; the empty
        // checkPermission keeps setting and restoring this manager from being refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            splash.onBackPressed();
        } catch (SecurityException expected) {
            // If the splash exits, the exit must carry status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restores the previous manager even if the assertion fails.
            System.setSecurityManager(previous);
        }
        // Four seconds is past the three-second hand-off, so a pending start would show up here.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * A start screen that has been granted both storage permissions, so its buttons are set up.
     */
    static StartActivity grantedStartScreen() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        controller.get().onRequestPermissionsResult(101,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return controller.get();
    }

    @Test
    public void startScreenAsksForStorageAndSetsUpOnGrant() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        assertEquals(101, shadowOf(start).getLastRequestedPermission().requestCode);
        // Before any grant the start button is not created yet.
        assertNull(start.btn_start);
        start.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, start.btn_more.getVisibility());
        // Granting also adds exactly one view to the ad container.
        assertEquals(1, start.rlAdContainer.getChildCount());
    }

    @Test
    public void deniedPermissionToasts() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial shows this toast and leaves the screen unset.
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(start.btn_start);
    }

    @Test
    public void startButtonOpensHomeScreen() {
        StartActivity start = grantedStartScreen();
        start.btn_start.performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GujaratiStartingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
