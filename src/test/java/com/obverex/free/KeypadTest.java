/*
 * Types into a real EditText through the GujaratiKeypad input method under Robolectric, then
 * checks the text, the editor action, the click feedback and the themed look. startKeypad builds a
 * new service and hooks it to the editor's own input connection, so whatever the keypad commits
 * shows up in editor.getText(). key() then finds a key by its label in the view that startKeypad
 * returns. Tests that depend on settings write them through prefs() and commit before calling
 * startKeypad.
 */
package com.obverex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.AbstractInputMethodService;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;


import java.util.concurrent.TimeUnit;

/** The keypad, started and bound to an editor as the system does it. */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
    /**
     * The focused editor that the keypad is bound to; its text is what the typing tests check.
     */
    EditText editor;
    /**
     * Set again by each startKeypad call, so keypad.preview always belongs to the most recent
     * keypad.
     */
    GujaratiKeypad keypad;

    @Before
    public void setUp() {
        // setupActivity runs the activity through create, start and resume, so the editor is in a
        // live window and can take focus.
        Activity activity = Robolectric.setupActivity(Activity.class);
        editor = new EditText(activity);
        activity.setContentView(editor);
        editor.requestFocus();
    }

    // Starts the keypad on the editor and returns the keyboard it shows.
    ViewGroup startKeypad() {
        // A fresh service on each call; savedThemeImageHeightAndTextColourAreDrawn calls this
        // twice and checks only the second keyboard for the saved settings.
        keypad = Robolectric.buildService(GujaratiKeypad.class).create().get();
        EditorInfo info = new EditorInfo();
        // TextView.onCreateInputConnection also copies the editor's imeOptions into info, which is
        // how IME_ACTION_SEND reaches the keypad in enterPerformsTheEditorAction.
        InputConnection connection = editor.onCreateInputConnection(info);
        AbstractInputMethodService.AbstractInputMethodImpl ime = keypad.onCreateInputMethodInterface();
        // Binding comes before startInput, the same order the system uses; the binding carries no
        // token and a uid and pid of zero.
        ime.bindInput(new InputBinding(connection, null, 0, 0));
        ime.startInput(connection, info);
        keypad.onStartInputView(info, false);
        // The root of the keyboard view must be a ViewGroup, or this cast fails.
        return (ViewGroup) keypad.onCreateInputView();
    }

    /**
     * Expects the keyboard's first child to hold the rows and each row to hold TextViews, and
     * compares their text exactly with the label; a missing label throws AssertionError(label), so
     * the failure names the key that was not found.
     */
    static View key(ViewGroup keyboard, String label) {
        ViewGroup rows = (ViewGroup) keyboard.getChildAt(0);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++)
                if (((TextView) row.getChildAt(k)).getText().toString().equals(label))
                    return row.getChildAt(k);
        }
        throw new AssertionError(label);
    }

    @Test
    public void tapsTypeGujaratiLettersSpaceAndDelete() {
        ViewGroup keyboard = startKeypad();
        // A consonant followed by a vowel sign is two characters that show as one letter, so "ક"
        // then "ા" gives "કા".
        key(keyboard, "ક").performClick();
        key(keyboard, "ા").performClick();
        key(keyboard, " ").performClick();
        key(keyboard, "ગ").performClick();
        assertEquals("કા ગ", editor.getText().toString());
        View delete = key(keyboard, "⌫");
        long now = SystemClock.uptimeMillis();
        // Delete acts on ACTION_DOWN rather than on a click: one character goes at once, so "કા ગ"
        // becomes "કા ".
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("કા ", editor.getText().toString());
        // While the key stays down, deletion repeats. After 500 ms two more characters are gone,
        // the space and then "ા", which leaves "ક".
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("ક", editor.getText().toString());
        // ACTION_UP stops the repeat, so another second on the looper changes nothing.
        delete.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("ક", editor.getText().toString());
    }

    @Test
    public void enterPerformsTheEditorAction() {
        // A one-element array lets the lambda record the action id.
        int[] action = {0};
        editor.setSingleLine();
        editor.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // The listener stores actionId and reports the action as handled when it is nonzero.
        editor.setOnEditorActionListener((view, actionId, event) -> (action[0] = actionId) > 0);
        key(startKeypad(), "↵").performClick();
        // The action is only checked after the main looper has run any work the keypad posted.
        ShadowLooper.idleMainLooper();
        assertEquals(EditorInfo.IME_ACTION_SEND, action[0]);
    }

    @Implements(AudioManager.class)
    public static class ShadowKeyClick {
        static float volume = -1;

        @Implementation
        protected void playSoundEffect(int effect, float volume) {
            ShadowKeyClick.volume = volume;
        }
    }

    @Test
    @Config(shadows = ShadowKeyClick.class)
    public void savedSettingsOnClickPreviewAndVibrate() {
        // previewtextcolor is a list separated by commas, and theme_no 1 picks its second entry.
        // The expected preview colour is therefore #445566 with full alpha, which is 0xff445566.
        prefs().putBoolean("soundEnable", true).putFloat("soundLevel", 0.75f).putBoolean("vibEnable", true)
                .putBoolean("prevEnable", true).putString("previewtextcolor", "#112233,#445566,").putInt("theme_no", 1).commit();
        ViewGroup keyboard = startKeypad();
        key(keyboard, "ખ").performClick();
        assertEquals(0.75f, ShadowKeyClick.volume, 0);
        // The shadow vibrator records a 40 ms vibration from the single key press.
        assertEquals(40, shadowOf((Vibrator) keypad.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(View.VISIBLE, keypad.preview.getVisibility());
        assertEquals("ખ", keypad.preview.getText().toString());
        assertEquals(0xff445566, keypad.preview.getCurrentTextColor());
        // Within one second of looper time the preview is hidden again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, keypad.preview.getVisibility());
    }

    @Test
    @Config(shadows = ShadowKeyClick.class)
    public void switchedOffSettingsGiveNoFeedback() {
        // Reset because the static volume may still hold a value from an earlier test.
        ShadowKeyClick.volume = -1;
        prefs().putBoolean("soundEnable", false).putBoolean("vibEnable", false).putBoolean("prevEnable", false).commit();
        ViewGroup keyboard = startKeypad();
        key(keyboard, "ખ").performClick();
        assertEquals(-1f, ShadowKeyClick.volume, 0);
        assertFalse(shadowOf((Vibrator) keypad.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(View.GONE, keypad.preview.getVisibility());
        // With all feedback switched off, the tap still types the letter.
        assertEquals("ખ", editor.getText().toString());
    }

    @Test
    public void savedThemeImageHeightAndTextColourAreDrawn() {
        // This static is reset before the first start; the plain keyboard then takes its height
        // from R.dimen.keyboard_height and has a ColorDrawable background.
        GujaratiUtils.DynamicKeyboardHeight = -1;
        ViewGroup plain = startKeypad();
        assertEquals(keypad.getResources().getDimensionPixelSize(R.dimen.keyboard_height), plain.getLayoutParams().height);
        assertTrue(String.valueOf(plain.getBackground()), plain.getBackground() instanceof ColorDrawable);

        // The theme screen writes the keyboard image and the theme's text colour.
        GujaratiUtils.screenWidth = 300;
        // Choosing item 2 on the theme screen stores the keyboard image and the theme's text
        // colour that the next startKeypad reads. With screenWidth set to 300, the background
        // bitmap is 300 pixels wide.
        Robolectric.buildActivity(ApplyKeypadTheme.class, new Intent().putExtra("flgbool", true)).setup().get().onItemClick(null, null, 2, 2);
        // A saved keyboardHeight of 321 replaces the height from the dimension resource.
        prefs().putInt("keyboardHeight", 321).commit();
        ViewGroup themed = startKeypad();
        assertEquals(321, themed.getLayoutParams().height);
        assertEquals(300, ((BitmapDrawable) themed.getBackground()).getBitmap().getWidth());
        assertEquals(0xffffeb3b, ((TextView) key(themed, "ક")).getCurrentTextColor());
    }

    /**
     * Returns an editor for the default preferences; callers must commit before startKeypad for
     * the keypad to see the values.
     */
    SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(editor.getContext()).edit();
    }
}
