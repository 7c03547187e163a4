package com.obverex.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;

/**
 * The keyboard's state shared by the screens and the keypad. The screens write each setting both
 * here and to the default shared preferences; loadPreferences reads them back.
 */
public class GujaratiUtils {
	// Screen width in px, set by the home screen.
	public static int screenWidth;
	// Size of the photo overlay; nothing sets them, so the crop screen uses the display size.
	public static int w, h;
	// -1 until a height is chosen in the settings.
	public static int DynamicKeyboardHeight = -1;
	public static int DynamicKeyboardHeightLandScape = -1;
	public static boolean emojisupport;
	public static boolean isUpHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static boolean previewActivityisOpen;
	public static String fontfilename = "Lohit-Gujarati.ttf";

	// One colour a theme, in the order of assets/themes and assets/background.
	public static String[] themeTextColor = { "#FFFFFF", "#000000", "#FFEB3B", "#FFFFFF" };
	public static String[] previewTextColor = { "#FFEB3B", "#D50000", "#FFFFFF", "#00E5FF" };
	// The colours in use: the theme's, or the ones chosen in the settings.
	public static String[] tmpthemeTextColor = themeTextColor.clone();
	public static String[] tmppreviewTextColor = previewTextColor.clone();
	public static int selectedThemeNo;
	public static boolean savephoto;
	public static boolean isTextColorSet;

	public static boolean isSuggestionView = true, isSoundOn, isVibrateOn, isPreviewEnabled = true, isCapsOn;
	public static int progress = 50;
	public static float mFxVolume = 0.5f;
	public static int progressDefault = 1, progressDefaultLand = 2;
	public static int suggestiontextsize = 15;

	public static int DpToPx(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * The largest power of two that keeps the decoded image at least reqWidth by reqHeight.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Reads back every setting that the theme, photo and settings screens saved.
	 */
	public static void loadPreferences(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		selectedThemeNo = prefs.getInt("theme_no", 0);
		savephoto = prefs.getBoolean("savephoto", false);
		isTextColorSet = prefs.getBoolean("isTextColorSet", false);
		tmpthemeTextColor = colors(prefs.getString("textcolor", null), themeTextColor);
		tmppreviewTextColor = colors(prefs.getString("previewtextcolor", null), previewTextColor);
		isSuggestionView = prefs.getBoolean("suggestionEnable", isSuggestionView);
		isSoundOn = prefs.getBoolean("soundEnable", isSoundOn);
		isVibrateOn = prefs.getBoolean("vibEnable", isVibrateOn);
		isPreviewEnabled = prefs.getBoolean("prevEnable", isPreviewEnabled);
		isCapsOn = prefs.getBoolean("capsEnable", isCapsOn);
		progress = prefs.getInt("progress", progress);
		mFxVolume = prefs.getFloat("soundLevel", mFxVolume);
		DynamicKeyboardHeight = prefs.getInt("keyboardHeight", DynamicKeyboardHeight);
		progressDefault = prefs.getInt("progressDefault", progressDefault);
		suggestiontextsize = prefs.getInt("suggetiontextsize", suggestiontextsize);
	}

	// Saved colours are comma-joined with a trailing comma, one a theme.
	private static String[] colors(String saved, String[] defaults) {
		return saved == null ? defaults.clone() : saved.split(",");
	}
}
