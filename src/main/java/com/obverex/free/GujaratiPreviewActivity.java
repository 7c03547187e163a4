/*
 * Shows a text box in the font named by GujaratiUtils.fontfilename, asks for the soft keyboard,
 * and sets GujaratiUtils.previewActivityisOpen while the screen is open. It has the same banner
 * and interstitial setup as the crop screen, and leaving goes back to GujaratiStartingActivity.
 * Back presses clear the open flag and hide the keyboard before any ad or navigation.
 */
package com.obverex.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obverex.free.Util.ClsCommon;
import com.obverex.free.Util.SharePrefrClass;

public class GujaratiPreviewActivity extends Activity {
	/**
	 * Holds the most recent instance; onCreate sets it and onDestroy clears it.
	 */
	public static GujaratiPreviewActivity act;
	EditText editor;
	RelativeLayout rlAdContainer;
	AdView mAdView;
	SharePrefrClass sharePrefrClass;
	InterstitialAd mInterstitialAd;
	FirebaseAnalytics mFirebaseAnalytics;

	ImageButton moretheme;
	String[] arr = {"Tell your friend","Rate Us"};
	int res[] = { R.drawable.kbd_trans, R.drawable.kbd_trans1,R.drawable.kbd_trans2, R.drawable.kbd_trans3, R.drawable.kbd_trans4,R.drawable.kbd_trans5, R.drawable.kbd_trans6 };

	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Same interstitial setup as the crop screen: the unit id comes from SharePrefrClass when
	 * isContains is true and from ClsCommon otherwise, and closing the ad opens
	 * GujaratiStartingActivity and finishes this one.
	 */
	private void setupInterstialAd() {
		mInterstitialAd = new InterstitialAd(this);
		if(sharePrefrClass.isContains()){
			mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
		}else{
			mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
		}
		AdRequest adRequest = ClsCommon.GetAdRequest();
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener(){
			 @Override
			 public void onAdLoaded() {
				 Log.e("onAdLoaded", "onAdLoaded");
       super.onAdLoaded();
			}
			@Override
			public void onAdClosed() {
				 Log.e("onAdClosed", "onAdClosed");
				super.onAdClosed();
				Intent i = new Intent(getApplicationContext(),
						GujaratiStartingActivity.class);
				startActivity(i);
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The open flag is cleared and the keyboard is hidden through editor's window token first,
		// so neither is left behind when this screen goes.
		GujaratiUtils.previewActivityisOpen = false;
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editor.getWindowToken(), 0);
		if(ClsCommon.isNetworkAvailable(this)) {
			Log.e("1", "1");
			if(mInterstitialAd.isLoaded())
			{
				Log.e("2", "2");
				mInterstitialAd.show();
			}
			else
			{
				mInterstitialAd.isLoaded();
				mInterstitialAd.show();
				Intent i = new Intent(getApplicationContext(),
				GujaratiStartingActivity.class);
				startActivity(i);
				finish();
			}
		}else{
			// Without a network the interstitial is not tried, and the starting screen opens at
			// once.
			Intent i = new Intent(getApplicationContext(),
					GujaratiStartingActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Adds a banner to rlAdContainer; a tap that leaves the app through it is logged to Firebase
	 * Analytics as ADD_TO_CART.
	 */
	public void bindAdvertisement(){
		mAdView = new AdView(getApplicationContext());
		mAdView.setAdSize(AdSize.SMART_BANNER);
		Log.e("Check", " Check "+sharePrefrClass.isContains());
		if(sharePrefrClass.isContains()){
			mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());	
		}else{
			mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
		}
        mAdView.setAdListener(new AdListener() {
         	@Override
        	public void onAdLeftApplication() {
        		super.onAdLeftApplication();
        		Bundle bundle = new Bundle();
        		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name)+" Banner");
        		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name)+" Banner");
        		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,getResources().getString(R.string.app_name)+" Banner");
        		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
        	}
		});
        AdRequest request = new AdRequest.Builder().build();
        mAdView.loadAd(request);
        rlAdContainer.addView(mAdView);
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	  setContentView(R.layout.gujarati_preview_activity);
	  act = this;
	  PreferenceManager.getDefaultSharedPreferences(this);
	  // The font file must exist under the assets fonts folder, because createFromAsset throws
	  // when it cannot load it.
	  Typeface type = Typeface.createFromAsset(getAssets(),"fonts/" + GujaratiUtils.fontfilename);

	  editor = (EditText) findViewById(R.id.editors);
	  editor.setTypeface(type);
	  GujaratiUtils.previewActivityisOpen = true;

	  ImageButton backBtn = (ImageButton) findViewById(R.id.BackButton);
	 backBtn.setOnClickListener(new BackClickListener());
 	  InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
 	  // SHOW_IMPLICIT asks for the keyboard without marking it as an explicit user request.
 	  imm.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
 	mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// sharePrefrClass has to exist before the two ad helpers, which both read it;
		// onBackPressed in turn needs the mInterstitialAd that setupInterstialAd creates.
		sharePrefrClass = new SharePrefrClass(this);
	 rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner); 
	 bindAdvertisement();
	 setupInterstialAd();
	
	}

	@Override
	protected void onDestroy() {
		// Drops the static reference, so the finished screen can be freed.
		if (act == this)
			act = null;
		super.onDestroy();
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clears the flag before handing off to onBackPressed, which clears it as well and
			// then deals with the ad and navigation.
			GujaratiUtils.previewActivityisOpen = false;
			onBackPressed();
		}
	}
	
}
