/*
 * Settings screen for the keyboard that loads current values from static fields of GujaratiUtils
 * into check boxes and seek bars. It then attaches listeners that write each change both to the
 * default SharedPreferences, committed at once, and back to the same static fields. The height and
 * suggestion-text-size bars map a small progress index to stored values, and two colour buttons
 * open a ColorDialog whose result is saved per theme. A banner and an interstitial ad are loaded,
 * and leaving through onBackPressed returns to GujaratiStartingActivity, after the interstitial
 * closes when one is ready and the network is up.
 */
package com.obverex.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obverex.free.Util.ClsCommon;
import com.obverex.free.Util.SharePrefrClass;
import com.obverex.free.adapter.ColorDialog;

public class KeyboardSettingActivity extends Activity {
	ImageButton btnBack;
	String[] arr = { "Tell Your Friend", "Rate Us" };
	CheckBox chkSuggestionOnOff, chkSoundOnOff, chkVibrateOnOff,
			chkPreviewOnOff, chkCapsOnOff;
	SeekBar soundVolume, heightSeeker, SuggetionTextSize, landheightSeeker;
	SharedPreferences.Editor edit;
	SharedPreferences prefs;
	/**
	 * Colour handed to the next ColorDialog; each colour button reseeds it from the selected theme
	 * and onOk overwrites it with the user's pick before displayColor formats it.
	 */
	int color = 0xffffff00;
	/**
	 * Portrait height used for bar position 1 and the default case: one third of the screen
	 * height, set in onCreate.
	 */
	int defaultKeyboardHeight = 0;
	int defaultKeyboardHeightland = 0;
	boolean flag = false;
	int landscapeKeyboardHeight = 0;
	int screenHieght = 0;
	InterstitialAd mInterstitialAd;
	AdView mAdView;
	RelativeLayout rlAdContainer;
	FirebaseAnalytics mFirebaseAnalytics;

	SharePrefrClass sharePrefrClass;

	/**
	 * Creates the interstitial used by onBackPressed and starts loading it; the unit id comes from
	 * SharePrefrClass when it holds one, else from ClsCommon, so sharePrefrClass must be assigned
	 * first.
	 */
	private void setupInterstialAd() {
		mInterstitialAd = new InterstitialAd(KeyboardSettingActivity.this);

		if (sharePrefrClass.isContains()) {
			mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
		} else {
			mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
		}

		AdRequest adRequest = ClsCommon.GetAdRequest();
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("onAdLoaded", "onAdLoaded");
				super.onAdLoaded();
			}

			@Override
			public void onAdClosed() {
				Log.e("onAdClosed", "onAdClosed");
				super.onAdClosed();
				Intent intent = new Intent(getApplicationContext(), GujaratiStartingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}

		});
	}

	/**
	 * Every path ends by starting GujaratiStartingActivity as a new task and finishing this one;
	 * only with network and a loaded interstitial is that delayed until onAdClosed.
	 */
	@Override
	public void onBackPressed() {
		if (ClsCommon.isNetworkAvailable(KeyboardSettingActivity.this)) {
			Log.e("1", "1");

			if (mInterstitialAd.isLoaded()) {
				Log.e("2", "2");

				mInterstitialAd.show();
			} else {
				Intent intent = new Intent(getApplicationContext(), GujaratiStartingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		} else {

			Intent intent = new Intent(getApplicationContext(), GujaratiStartingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Builds a smart-size banner, picks its unit id the same way as the interstitial and adds it
	 * to rlAdContainer; sharePrefrClass and rlAdContainer must both be assigned before this runs.
	 */
	public void bindAdvertisement() {
		mAdView = new AdView(getApplicationContext());
		mAdView.setAdSize(AdSize.SMART_BANNER);

		Log.e("Check", " Check " + sharePrefrClass.isContains());

		if (sharePrefrClass.isContains()) {
			mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
		} else {
			mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
		}

		mAdView.setAdListener(new AdListener() {
			// When a banner click leaves the app, logs an analytics event whose item id, name and
			// content type are all the app name plus " Banner".
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Bundle mBundle = new Bundle();
				mBundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name) + " Banner");
				mBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name) + " Banner");
				mBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getResources().getString(R.string.app_name) + " Banner");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, mBundle);

			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		rlAdContainer.addView(mAdView);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Screen metrics are read before the views are bound because FindViewByIDs and the height
	 * listener use the derived heights. Views are set from the static values before any listener
	 * is attached, so those initial setChecked and setProgress calls write nothing to preferences.
	 */
	@Override
	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keypad_setting_activity);
		Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		defaultKeyboardHeight = metrics.heightPixels / 3; // default
																	// height
		defaultKeyboardHeightland = metrics.widthPixels / 2;
		// Both orientations use the same metrics; on a 1080x1920 screen the portrait default is
		// 1920 / 3 = 640 and the landscape default 1080 / 2 = 540.
		landscapeKeyboardHeight = metrics.widthPixels;
		screenHieght = metrics.heightPixels;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();
		// The launching intent must carry extras; getBoolean returns false when "backflg" is
		// absent from them.
		flag = getIntent().getExtras().getBoolean("backflg");
		findViewByID();
		FindViewByIDs();
		// Sugestion View On/off
		CompoundButton.OnCheckedChangeListener mlistener = new CompoundButton.OnCheckedChangeListener() {
			// Each check box listener commits its key at once and mirrors the value into the
			// matching static GujaratiUtils flag, so code reading that flag sees the change
			// without rereading preferences.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edit.putBoolean("suggestionEnable", isChecked);
				edit.commit();
				GujaratiUtils.isSuggestionView = isChecked;
			}
		};

		chkSuggestionOnOff.setOnCheckedChangeListener(mlistener);

		// Sound OnOff
		mlistener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edit.putBoolean("soundEnable", isChecked);
				edit.commit();
				GujaratiUtils.isSoundOn = isChecked;
			}
		};

		chkSoundOnOff.setOnCheckedChangeListener(mlistener);

		// Vibration OnOff
		mlistener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edit.putBoolean("vibEnable", isChecked);
				edit.commit();
				GujaratiUtils.isVibrateOn = isChecked;

			}
		};

		chkVibrateOnOff.setOnCheckedChangeListener(mlistener);

		// Preview popup OnOff
		mlistener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edit.putBoolean("prevEnable", isChecked);
				edit.commit();
				GujaratiUtils.isPreviewEnabled = isChecked;

			}
		};

		chkPreviewOnOff.setOnCheckedChangeListener(mlistener);

		// Caps on/off
		mlistener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edit.putBoolean("capsEnable", isChecked);
				edit.commit();
				GujaratiUtils.isCapsOn = isChecked;
			}
		};

		chkCapsOnOff.setOnCheckedChangeListener(mlistener);

		// VolumeSetter
		SeekBar.OnSeekBarChangeListener mSeekbarchangelistner = new SeekBar.OnSeekBarChangeListener() {

			// Saves only when the drag ends: progress 0-100 is stored as is and also scaled to a
			// 0.0-1.0 volume, e.g. 75 becomes 0.75, and both are committed together.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				GujaratiUtils.progress = soundVolume.getProgress();
				GujaratiUtils.mFxVolume = GujaratiUtils.progress / 100.0f;
				edit.putInt("progress", GujaratiUtils.progress);
				edit.putFloat("soundLevel", GujaratiUtils.mFxVolume);
				edit.commit();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		};

		soundVolume.setOnSeekBarChangeListener(mSeekbarchangelistner);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// size of keyboard
		heightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Maps the five bar positions to a pixel height. Position 1 and any other value give
			// one third of the screen, 0 divides the screen minus 140 dp by 2.5, and 2, 3 and 4
			// subtract 350, 280 and 240 dp, so higher positions give taller keyboards.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int position = heightSeeker.getProgress();
				switch (position) {
				case 0:
					// Example: with a screen height of 1920 and 140 dp converting to 420 px, (1920
					// - 420) / 2.5 = 600, truncated to an int.
					GujaratiUtils.DynamicKeyboardHeight = (int) ((screenHieght - GujaratiUtils.DpToPx(getApplicationContext(), 140)) / 2.5);
					break;
				case 1:
					GujaratiUtils.DynamicKeyboardHeight = defaultKeyboardHeight;
					break;
				case 2:
					GujaratiUtils.DynamicKeyboardHeight = screenHieght - GujaratiUtils.DpToPx(getApplicationContext(), 350);
					break;
				case 3:
					GujaratiUtils.DynamicKeyboardHeight = screenHieght - GujaratiUtils.DpToPx(getApplicationContext(), 280);
					break;
				case 4:
					GujaratiUtils.DynamicKeyboardHeight = screenHieght - GujaratiUtils.DpToPx(getApplicationContext(), 240);
					break;
				default:
					GujaratiUtils.DynamicKeyboardHeight = defaultKeyboardHeight;
					break;
				}
				// The position is stored beside the height so FindViewByIDs can restore the bar
				// without reversing the mapping.
				GujaratiUtils.progressDefault = position;
				edit.putInt("keyboardHeight", GujaratiUtils.DynamicKeyboardHeight);
				edit.putInt("progressDefault", position);
				edit.commit();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});

		((ImageButton) findViewById(R.id.BackButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		landheightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

		});

		// textsize
		SuggetionTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Bar range 0-9 plus 10 gives a stored size of 10-19; FindViewByIDs reverses this with
			// modulo 10, so 15 returns to position 5.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				GujaratiUtils.suggestiontextsize = KeyboardSettingActivity.this.SuggetionTextSize.getProgress() + 10;
				edit.putInt("suggetiontextsize", GujaratiUtils.suggestiontextsize);
				edit.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});

		// Analytics, the preferences helper and the ad container are assigned before the two ad
		// methods, which read them.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(KeyboardSettingActivity.this);

		sharePrefrClass = new SharePrefrClass(this);
		rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
		bindAdvertisement();
		setupInterstialAd();
	}

	/**
	 * Binds the five check boxes and the volume bar and sets each from its static GujaratiUtils
	 * value.
	 */
	private void findViewByID() {
		btnBack = (ImageButton) findViewById(R.id.BackButton);
		chkCapsOnOff = (CheckBox) findViewById(R.id.checkBox1); // Caps on off
		chkPreviewOnOff = (CheckBox) findViewById(R.id.checkBox2); // Preview
																	// popup
																	// on off
		chkVibrateOnOff = (CheckBox) findViewById(R.id.checkBox3); // Vibrate on
																	// off
		chkSoundOnOff = (CheckBox) findViewById(R.id.checkBox4); // Sound on off
		chkSuggestionOnOff = (CheckBox) findViewById(R.id.checkBox5); // Suggestion
																		// View
																		// on
																		// off
		soundVolume = (SeekBar) findViewById(R.id.seekBar1);
		if (GujaratiUtils.isSuggestionView) {
			// On
			chkSuggestionOnOff.setChecked(true);

		} else {
			chkSuggestionOnOff.setChecked(false);
		}

		if (GujaratiUtils.isSoundOn) {
			chkSoundOnOff.setChecked(true);
		} else {
			chkSoundOnOff.setChecked(false);
		}

		if (GujaratiUtils.isVibrateOn) {
			chkVibrateOnOff.setChecked(true);
		} else {
			chkVibrateOnOff.setChecked(false);
		}

		if (GujaratiUtils.isPreviewEnabled) {
			chkPreviewOnOff.setChecked(true);
		} else {
			chkPreviewOnOff.setChecked(false);
		}

		if (GujaratiUtils.isCapsOn) {
			chkCapsOnOff.setChecked(true);
		} else {
			chkCapsOnOff.setChecked(false);
		}

		soundVolume.setMax(100);
		soundVolume.setProgress(GujaratiUtils.progress);
	}

	/**
	 * Binds the two height bars and the text size bar, paints the two colour swatches for the
	 * selected theme and wires the colour buttons to openDialog.
	 */
	private void FindViewByIDs() {
		heightSeeker = (SeekBar) findViewById(R.id.seekBarHeight);
		heightSeeker.setMax(4);
		GujaratiUtils.DpToPx(getApplicationContext(), 20);
		// -1 marks a height never chosen: the portrait height falls back to one third of the
		// screen and the bar to position 1, matching the listener's mapping for that position.
		if (GujaratiUtils.DynamicKeyboardHeight == -1) {
			GujaratiUtils.DynamicKeyboardHeight = defaultKeyboardHeight;
			heightSeeker.setProgress(1);
		} else {
			heightSeeker.setProgress(GujaratiUtils.progressDefault);
		}
		/*landheightSeeker*/
		landheightSeeker = (SeekBar) findViewById(R.id.seekBarLandHeight);
		landheightSeeker.setMax(4);
		GujaratiUtils.DpToPx(getApplicationContext(), 20);
		// Same sentinel for landscape, whose default is half the screen width shown at bar
		// position 2.
		if (GujaratiUtils.DynamicKeyboardHeightLandScape == -1) {
			GujaratiUtils.DpToPx(getApplicationContext(), 20);
			GujaratiUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
			landheightSeeker.setProgress(2);
		} else {
			landheightSeeker.setProgress(GujaratiUtils.progressDefaultLand);
		}
		SuggetionTextSize = (SeekBar) findViewById(R.id.seekBarTextSize);
		SuggetionTextSize.setMax(9);
		SuggetionTextSize.setProgress(((GujaratiUtils.suggestiontextsize) % 10));
		textColorview = findViewById(R.id.textColorview);
		previewTextColorview = findViewById(R.id.previewColorview);
		// The swatch background is replaced with the roundrect drawable before the cast, so it
		// must inflate to a GradientDrawable; its colour is the tmp array entry for the selected
		// theme, parsed by Color.parseColor.
		textColorview.setBackgroundResource(R.drawable.roundrect);
		((GradientDrawable) textColorview.getBackground()).setColor(Color.parseColor(GujaratiUtils.tmpthemeTextColor[GujaratiUtils.selectedThemeNo]));
		previewTextColorview
				.setBackgroundResource(R.drawable.roundrect);
		((GradientDrawable) previewTextColorview.getBackground()).setColor(Color.parseColor(GujaratiUtils.tmppreviewTextColor[GujaratiUtils.selectedThemeNo]));
		((ImageButton) findViewById(R.id.textColorBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The text colour button seeds the dialog from themeTextColor while the swatch
				// shows tmpthemeTextColor; the preview button does the same with the preview
				// arrays.
				color = Color.parseColor(GujaratiUtils.themeTextColor[GujaratiUtils.selectedThemeNo]);
				openDialog(false, true);
			}
		});

		((ImageButton) findViewById(R.id.ChngePreviewColorBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				color = Color.parseColor(GujaratiUtils.previewTextColor[GujaratiUtils.selectedThemeNo]);
				openDialog(false, false);
			}
		});
	}

	View textColorview;
	View previewTextColorview;

	/**
	 * isTextColor true edits the text colour, false the preview colour. Both callers pass
	 * supportsAlpha as false.
	 */
	void openDialog(boolean supportsAlpha, final boolean isTextColor) {
		// Only onOk has an effect: it stores the chosen colour in the field and lets displayColor
		// save and show it, while cancelling leaves everything as it was.
		ColorDialog dialog = new ColorDialog(this, color, supportsAlpha, new ColorDialog.OnAmbilWarnaListener() {

			@Override
			public void onOk(ColorDialog dialog, int color) {
				Toast.makeText(getApplicationContext(), "Color Successfully Set", Toast.LENGTH_SHORT).show();
				KeyboardSettingActivity.this.color = color;
				KeyboardSettingActivity.this.displayColor(isTextColor);
			}

			@Override
			public void onCancel(ColorDialog dialog) {
			}
		});
		dialog.show();
	}

	/**
	 * Converts the chosen ARGB int to a "#rrggbb" string for the selected theme, saves every
	 * theme's colour as one comma-joined string and repaints the matching swatch.
	 */
	void displayColor(boolean isTextColor) {
		if (isTextColor) {
			// %08x yields eight hex digits for any int, so the last six are the RGB part and alpha
			// is dropped; 0xff3366cc gives "Current color: ff3366cc" and then "#3366cc".
			String colorname = String.format("Current color: %08x", KeyboardSettingActivity.this.color);
			GujaratiUtils.tmpthemeTextColor[GujaratiUtils.selectedThemeNo] = "#" + colorname.substring(colorname.length() - 6, colorname.length());
			StringBuilder builder = new StringBuilder();
			// Joins all entries with a trailing comma, e.g. two themes give "#3366cc,#000000,", so
			// the stored string holds every theme, not just the edited one.
			for (String string : GujaratiUtils.tmpthemeTextColor) {
				builder.append(string);
				builder.append(",");
			}
			// Only the text colour branch sets the isTextColorSet flag; the preview branch saves
			// its string alone.
			edit.putBoolean("isTextColorSet", true);
			GujaratiUtils.isTextColorSet = true;
			edit.putString("textcolor", builder.toString());
			edit.commit();
			((GradientDrawable) textColorview.getBackground()).setColor(Color.parseColor(GujaratiUtils.tmpthemeTextColor[GujaratiUtils.selectedThemeNo]));
		} else {
			String colorname = String.format("Current color: %08x", KeyboardSettingActivity.this.color);
			GujaratiUtils.tmppreviewTextColor[GujaratiUtils.selectedThemeNo] = "#"
					+ colorname.substring(colorname.length() - 6, colorname.length());
			StringBuilder builder = new StringBuilder();
			for (String string : GujaratiUtils.tmppreviewTextColor) {
				builder.append(string);
				builder.append(",");
			}
			edit.putString("previewtextcolor", builder.toString());
			edit.commit();
			((GradientDrawable) previewTextColorview.getBackground())
					.setColor(Color.parseColor(GujaratiUtils.tmppreviewTextColor[GujaratiUtils.selectedThemeNo]));

		}
	}

}
