/*
 * Prompts the user to pick this app's keyboard. The button opens the system input method picker.
 * Each time the window regains focus, a check 500 ms later finishes the screen once GujaratiKeypad
 * is the default input method. A banner and an interstitial ad are loaded, with unit ids from
 * shared preferences when present and ClsCommon constants otherwise. onCreate must create
 * sharePrefrClass before the two ad setup calls, since both read it.
 */
package com.obverex.free;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obverex.free.Util.ClsCommon;
import com.obverex.free.Util.SharePrefrClass;

public class SetInputMethodActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance.
	 */
	public static SetInputMethodActivity act;
	AdView mAdView;

	FirebaseAnalytics mFirebaseAnalytics;
	RelativeLayout rlAdContainer;
	LinearLayout setInputMethodButton;
	SharePrefrClass sharePrefrClass;
	InterstitialAd mInterstitialAd;

	private void setupInterstialAd() {
		mInterstitialAd = new InterstitialAd(this);
		if (sharePrefrClass.isContains())
			mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
		else
			mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);

		AdRequest adRequest = ClsCommon.GetAdRequest();
		mInterstitialAd.loadAd(adRequest);
		// The listener is attached after loadAd has been called.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("onAdLoaded", "onAdLoaded");
				super.onAdLoaded();
			}

			// Moving on only after the user dismisses the ad means a back press that shows the ad
			// still ends in StartActivity.
			@Override
			public void onAdClosed() {
				Log.e("onAdClosed", "onAdClosed");
				super.onAdClosed();
				Intent intent = new Intent(getApplicationContext(), StartActivity.class);
				startActivity(intent);
				finish();

			}
		});

	}

	/**
	 * The ad is shown only with a network and a loaded ad; every other case goes straight to
	 * StartActivity and finishes.
	 */
	@Override
	public void onBackPressed() {
		if (ClsCommon.isNetworkAvailable(this)) {
			Log.e("1","1");
			if (mInterstitialAd.isLoaded()) {
				Log.e("2","2");
				mInterstitialAd.show();
			} else {
				Intent intent = new Intent(getApplicationContext(), StartActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			Intent intent = new Intent(getApplicationContext(), StartActivity.class);
			startActivity(intent);
			finish();
		}
	}

	public void bindAdvertisement() {
		mAdView = new AdView(getApplicationContext());
		mAdView.setAdSize(AdSize.SMART_BANNER);
		Log.e("Check", " Check " + sharePrefrClass.isContains());
		if (sharePrefrClass.isContains())
			mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
		else
			mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
		mAdView.setAdListener(new AdListener() {

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Bundle bundle = new Bundle();
				// A click that leaves the app is logged as an ADD_TO_CART event, with the app name
				// plus " Banner" in all three fields.
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name) + " Banner");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name) + " Banner");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getResources().getString(R.string.app_name) + " Banner");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
			}

		});
		// This request is built directly, not through ClsCommon.GetAdRequest as the interstitial
		// is.
		AdRequest request = new AdRequest.Builder().build();
		mAdView.loadAd(request);
		rlAdContainer.addView(mAdView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_input_method);
		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonanimation);
		setInputMethodButton = (LinearLayout) findViewById(R.id.setInputMethodButton);
		act = SetInputMethodActivity.this;
		setInputMethodButton.setOnClickListener(new InputMethodClickListener());
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// Must come before bindAdvertisement and setupInterstialAd, which both call isContains on
		// it.
		sharePrefrClass = new SharePrefrClass(this);
		rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
		bindAdvertisement();
		setupInterstialAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus returns when, for example, the picker dialog closes, so the delayed check sees the
		// latest choice.
		if (hasFocus)
			new Handler().postDelayed(new KeyboardCheckRunnable(), 500);
		super.onWindowFocusChanged(hasFocus);
	}

	// Closes this screen once the keyboard has been chosen as the default input method
	class KeyboardCheckRunnable implements Runnable {
		@Override
		public void run() {
			if (KeyboardIsSet()) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the static reference, so the finished screen can be freed.
		if (act == this)
			act = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private boolean KeyboardIsSet() {
		ComponentName myKeyboard = new ComponentName(getApplicationContext(), GujaratiKeypad.class);
		String defaultKeyboard = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// The stored setting is parsed as a flattened component name and compared with this app's
		// keyboard service.
		if (myKeyboard.equals(ComponentName.unflattenFromString(defaultKeyboard))) {
			return true;
		} else {
			return false;
		}
	}

	class InputMethodClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// If the service is unavailable, a short "Error" toast is shown instead of the picker.
			if (imeManager != null) {
				imeManager.showInputMethodPicker();
			} else {
				Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
