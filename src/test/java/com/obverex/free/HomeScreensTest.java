/*
 * Drives the home screen and every screen it opens through Robolectric, checking the intents each
 * starts and the settings each writes to default shared preferences and to GujaratiUtils. Because
 * GujaratiUtils holds static state that outlives a single test, setUp resets the fields the tests
 * depend on and reloads them from preferences. The photo test follows one picked image from the
 * home screen through the crop screen to the saved keyboard strip.
 */
package com.obverex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The home screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Static fields persist across tests, so the photo flag, the theme and the default colours
        // are reset before reloading.
        GujaratiUtils.savephoto = false;
        GujaratiUtils.selectedThemeNo = 0;
        GujaratiUtils.themeTextColor = new String[]{"#FFFFFF", "#000000", "#FFEB3B", "#FFFFFF"};
        GujaratiUtils.loadPreferences(RuntimeEnvironment.getApplication());
    }

    static String nextScreen(Activity activity) {
        // Pops the next started intent, so successive calls read launches in the order they
        // happened.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeScreenOpensEachScreen() {
        GujaratiStartingActivity home = Robolectric.setupActivity(GujaratiStartingActivity.class);
        assertEquals(home.getResources().getDisplayMetrics().widthPixels, GujaratiUtils.screenWidth);
        home.findViewById(R.id.btnEnable).performClick();
        assertEquals(EnableKeyboardActivity.class.getName(), nextScreen(home));
        home.findViewById(R.id.btnThemes).performClick();
        Intent themes = shadowOf(home).getNextStartedActivity();
        assertEquals(ApplyKeypadTheme.class.getName(), themes.getComponent().getClassName());
        // The themes screen is opened with flgbool set to true.
        assertTrue(themes.getBooleanExtra("flgbool", false));
        home.findViewById(R.id.btnPhoto).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.btnSettings).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(KeyboardSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen gets backflg, which its back press uses to return home.
        assertTrue(settings.getBooleanExtra("backflg", false));
        home.findViewById(R.id.btnTry).performClick();
        assertEquals(GujaratiPreviewActivity.class.getName(), nextScreen(home));
        home.findViewById(R.id.btnHelp).performClick();
        assertEquals(GujaratiShowCaseActivity.class.getName(), nextScreen(home));
    }

    @Test
    public void enableScreenOpensSettingsAndMovesOnOnceEnabledButNotDefault() {
        ActivityController<EnableKeyboardActivity> controller = Robolectric.buildActivity(EnableKeyboardActivity.class).setup();
        EnableKeyboardActivity enable = controller.get();
        enable.findViewById(R.id.enableKeyboardButton).performClick();
        // The enable button opens the system input method settings for a result.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(enable).getNextStartedActivityForResult().intent.getAction());

        Settings.Secure.putString(enable.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.latin/.LatinIME");
        controller.pause().resume();
        // A different default with the keypad not enabled keeps the screen open.
        assertFalse(enable.isFinishing());
        shadowOf((InputMethodManager) enable.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(enable.getPackageName(), GujaratiKeypad.class.getName(), "Gujarati", null)));
        Settings.Secure.putString(enable.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.obverex.free/.GujaratiKeypad");
        controller.pause().resume();
        // Enabled and already the default also keeps the screen open.
        assertFalse(enable.isFinishing());
        Settings.Secure.putString(enable.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.latin/.LatinIME");
        controller.pause().resume();
        // Enabled but not the default moves on to the set screen and finishes this one.
        assertEquals(SetInputMethodActivity.class.getName(), nextScreen(enable));
        assertTrue(enable.isFinishing());

        EnableKeyboardActivity again = Robolectric.setupActivity(EnableKeyboardActivity.class);
        again.onBackPressed();
        assertEquals(StartActivity.class.getName(), nextScreen(again));
    }

    @Test
    public void setScreenClosesOnceTheKeypadIsTheDefault() {
        SetInputMethodActivity set = Robolectric.setupActivity(SetInputMethodActivity.class);
        set.findViewById(R.id.setInputMethodButton).performClick();
        Settings.Secure.putString(set.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.latin/.LatinIME");
        // Regaining focus is when the set screen rechecks the default input method.
        set.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(set.isFinishing());
        Settings.Secure.putString(set.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.obverex.free/.GujaratiKeypad");
        set.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(set.isFinishing());

        SetInputMethodActivity again = Robolectric.setupActivity(SetInputMethodActivity.class);
        again.onBackPressed();
        assertEquals(StartActivity.class.getName(), nextScreen(again));
    }

    ApplyKeypadTheme themeScreen() {
        // Pins the width so the saved theme image is 320 px wide.
        GujaratiUtils.screenWidth = 320;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyKeypadTheme.class).putExtra("flgbool", true);
        return Robolectric.buildActivity(ApplyKeypadTheme.class, intent).setup().get();
    }

    static File keyboardImage() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "keyboard_image.png");
    }

    @Test
    public void themeTapSavesTheThemeItsColoursAndTheKeyboardImage() {
        ApplyKeypadTheme themes = themeScreen();
        ListView list = themes.findViewById(R.id.listView1);
        assertEquals(4, list.getAdapter().getCount());
        // The chosen theme is dimmed and marked with the arrow.
        assertEquals(4, ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildCount());
        assertEquals(2, ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildCount());
        // A preview with no address shows the plain green placeholder.
        themes.gridArray.add("");
        ViewGroup empty = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) list.getAdapter().getView(4, null, list)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals(Color.GREEN, ((ColorDrawable) ((ImageView) empty.getChildAt(1)).getDrawable()).getColor());
        themes.onItemClick(list, null, 2, 2);
        assertEquals(2, prefs.getInt("theme_no", -1));
        // The colours are saved comma-joined with a trailing comma, one per theme.
        assertEquals("#FFFFFF,#000000,#FFEB3B,#FFFFFF,", prefs.getString("textcolor", null));
        assertFalse(prefs.getBoolean("savephoto", true));
        Bitmap image = BitmapFactory.decodeFile(keyboardImage().getPath());
        assertEquals(320, image.getWidth());
        assertEquals(themes.getResources().getDimensionPixelSize(R.dimen.keyboard_height), image.getHeight());
        // The result reports the chosen position as selected.
        assertEquals(2, shadowOf(themes).getResultIntent().getIntExtra("selected", -1));
        assertTrue(themes.isFinishing());
    }

    @Test
    public void themeTapWithASavedPhotoAsksFirst() {
        GujaratiUtils.savephoto = true;
        ApplyKeypadTheme keep = themeScreen();
        keep.onItemClick(null, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs whatever the button click posted to the main looper before checking.
        ShadowLooper.idleMainLooper();
        assertFalse(keyboardImage().exists());
        assertTrue(prefs.getBoolean("savephoto", false));
        assertTrue(keep.isFinishing());

        ApplyKeypadTheme replace = themeScreen();
        replace.onItemClick(null, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(keyboardImage().exists());
        assertFalse(prefs.getBoolean("savephoto", true));
        assertFalse(GujaratiUtils.savephoto);
    }

    @Test
    public void calculateInSampleSizeKeepsTheImageAtLeastTheAskedSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 2000;
        options.outHeight = 1000;
        // Starting at 1: 2000/2 and 1000/2 fit, giving 2; 500 and 250 still fit, giving 4; 250 and
        // 125 fall short of 480 and 220, so the answer is 4.
        assertEquals(4, GujaratiUtils.calculateInSampleSize(options, 480, 220));
        // 2000/2 = 1000 is already under 1500, so no scaling happens.
        assertEquals(1, GujaratiUtils.calculateInSampleSize(options, 1500, 220));
    }

    @Test
    public void pickedPhotoIsMovedAndSavedAsTheKeyboardStrip() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GujaratiStartingActivity home = Robolectric.setupActivity(GujaratiStartingActivity.class);
        home.findViewById(R.id.btnPhoto).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // Delivers the picked file as the pick result, which copies it and opens the crop screen.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(GujaratiPhotoCropActivity.class.getName(), nextScreen(home));
        assertTrue(GujaratiStartingActivity.mFileTemp.exists());

        GujaratiPhotoCropActivity crop = Robolectric.setupActivity(GujaratiPhotoCropActivity.class);
        ImageView photo = crop.findViewById(R.id.imageView1);
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 30, 50, 0));
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        // A one-finger drag from (10,10) to (30,50) shifts the image by 20 and 40, read from the
        // matrix translation slots.
        assertEquals(20f, values[2], 1e-3);
        assertEquals(40f, values[5], 1e-3);
        // A pinch that doubles the spread, then a move of the finger left down, keeps the zoom.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger starts 100 px from the first, and the move widens the gap to 200,
        // doubling the scale.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 100, 100, 300, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 110));
        photo.getImageMatrix().getValues(values);
        // After the second finger lifts, a one-finger move pans without changing the x scale of 2.
        assertEquals(2f, values[0], 1e-3);

        crop.findViewById(R.id.save_btn).performClick();
        WebServiceTest.waitFor(crop::isFinishing);
        Bitmap strip = BitmapFactory.decodeFile(keyboardImage().getPath());
        assertEquals(crop.getResources().getDisplayMetrics().widthPixels, strip.getWidth());
        // The strip is as wide as the display and 20 dp shorter than the keyboard height.
        assertEquals(crop.getResources().getDimensionPixelSize(R.dimen.keyboard_height) - GujaratiUtils.DpToPx(crop, 20), strip.getHeight());
        assertTrue(prefs.getBoolean("savephoto", false));
        // Saving deletes the copied temp photo.
        assertFalse(GujaratiStartingActivity.mFileTemp.exists());
    }

    static MotionEvent touch(int action, float... xy) {
        // Each pair in xy is one pointer, with ids 0, 1 and so on; an odd trailing value is
        // dropped by the halving.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void settingsSaveEachChoiceAndShowItOnTheNextVisit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyboardSettingActivity.class).putExtra("backflg", true);
        KeyboardSettingActivity settings = Robolectric.buildActivity(KeyboardSettingActivity.class, intent).setup().get();
        int[] boxes = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5};
        String[] keys = {"capsEnable", "prevEnable", "vibEnable", "soundEnable", "suggestionEnable"};
        for (int i = 0; i < boxes.length; i++) {
            CheckBox box = settings.findViewById(boxes[i]);
            boolean before = box.isChecked();
            box.performClick();
            // Each click flips its box and saves the new state under the matching key.
            assertEquals(!before, prefs.getBoolean(keys[i], before));
        }
        // The defaults were caps off and preview on, so the flips leave caps on and preview off.
        assertTrue(GujaratiUtils.isCapsOn);
        assertFalse(GujaratiUtils.isPreviewEnabled);

        int screen = settings.getResources().getDisplayMetrics().heightPixels;
        // Height steps: 0 gives (screen - 140 dp) / 2.5, 1 gives a third of the screen, and 4
        // gives the screen minus 240 dp.
        int[][] heights = {{0, (int) ((screen - GujaratiUtils.DpToPx(settings, 140)) / 2.5)}, {1, screen / 3},
                {4, screen - GujaratiUtils.DpToPx(settings, 240)}};
        for (int[] step : heights) {
            stopTracking(settings.findViewById(R.id.seekBarHeight), step[0]);
            assertEquals(step[1], prefs.getInt("keyboardHeight", -1));
            assertEquals(step[0], prefs.getInt("progressDefault", -1));
        }
        stopTracking(settings.findViewById(R.id.seekBarTextSize), 4);
        // Text size step 4 is saved as 14.
        assertEquals(14, prefs.getInt("suggetiontextsize", -1));
        stopTracking(settings.findViewById(R.id.seekBar1), 75);
        // The volume slider's 75 is saved as 0.75.
        assertEquals(0.75f, prefs.getFloat("soundLevel", -1), 1e-6);

        // A fresh screen must show the saved choices.
        KeyboardSettingActivity next = Robolectric.buildActivity(KeyboardSettingActivity.class, intent).setup().get();
        assertTrue(((CheckBox) next.findViewById(R.id.checkBox1)).isChecked());
        assertEquals(4, ((SeekBar) next.findViewById(R.id.seekBarHeight)).getProgress());
        assertEquals(75, ((SeekBar) next.findViewById(R.id.seekBar1)).getProgress());
        next.onBackPressed();
        assertEquals(GujaratiStartingActivity.class.getName(), nextScreen(next));
    }

    static void stopTracking(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // Setting the progress alone saves nothing; the choice is saved on stop-tracking, so that
        // callback is invoked directly.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void colourButtonsSaveAndShowTheChosenColours() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyboardSettingActivity.class).putExtra("backflg", true);
        KeyboardSettingActivity settings = Robolectric.buildActivity(KeyboardSettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.textColorBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first slider found is red, since the text colour dialog has no alpha slider.
        SeekBar red = findSeekBar(dialog.getWindow().getDecorView());
        // Theme 0's text colour #FFFFFF starts red at 0xff.
        assertEquals(0xff, red.getProgress());
        red.setProgress(0x12);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only theme 0's slot changes, written in lower-case hex.
        assertEquals("#12ffff,#000000,#FFEB3B,#FFFFFF,", prefs.getString("textcolor", null));
        assertTrue(prefs.getBoolean("isTextColorSet", false));
        assertEquals(0xff12ffff, ((GradientDrawable) settings.findViewById(R.id.textColorview).getBackground()).getColor().getDefaultColor());

        settings.findViewById(R.id.ChngePreviewColorBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing OK without a change still rewrites slot 0, now lower-case.
        assertEquals("#ffeb3b,#D50000,#FFFFFF,#00E5FF,", prefs.getString("previewtextcolor", null));
    }

    static SeekBar findSeekBar(View view) {
        // Depth-first search returning the first SeekBar in tree order, or null.
        if (view instanceof SeekBar)
            return (SeekBar) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void tryItTypesInTheGujaratiFontAndBackReturnsHome() {
        GujaratiPreviewActivity preview = Robolectric.setupActivity(GujaratiPreviewActivity.class);
        EditText editor = preview.findViewById(R.id.editors);
        assertNotNull(editor.getTypeface());
        // The flag is true while the try-it screen is open and cleared by its back button.
        assertTrue(GujaratiUtils.previewActivityisOpen);
        preview.findViewById(R.id.BackButton).performClick();
        assertFalse(GujaratiUtils.previewActivityisOpen);
        assertEquals(GujaratiStartingActivity.class.getName(), nextScreen(preview));
    }

    @Test
    public void helpPlaysItsTimedStepsAndOkCloses() {
        GujaratiShowCaseActivity help = Robolectric.setupActivity(GujaratiShowCaseActivity.class);
        View longPress = help.findViewById(R.id.img_longpress);
        ImageView popup = help.findViewById(R.id.img_popup);
        // At 1.5 s the long-press hint and popup appear.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, longPress.getVisibility());
        assertEquals(View.VISIBLE, popup.getVisibility());
        // At 3 s the hand and long-press hint go and the popup hand shows.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, longPress.getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.img_hand).getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.img_handpop).getVisibility());
        // At 4 s the popup and search images switch to their second drawables.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.sc_popup_2, shadowOf(popup.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.sc_search_2, shadowOf(((ImageView) help.findViewById(R.id.iv_text)).getDrawable()).getCreatedFromResId());
        help.findViewById(R.id.btnOK).performClick();
        assertTrue(help.isFinishing());
    }
}
