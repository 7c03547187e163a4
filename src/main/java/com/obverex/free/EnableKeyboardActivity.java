/*
 * Guides the user through turning on this app's keyboard: a button opens the system input-method
 * settings, and on each resume the activity checks whether the app's package is among the enabled
 * input methods while the GujaratiKeypad component is not yet the default, then hands off to
 * SetInputMethodActivity and finishes. onCreate creates sharePrefrClass before bindAdvertisement
 * and setupInterstialAd because both read ad unit ids from it. Back press either shows a loaded
 * interstitial, whose close listener then opens StartActivity, or opens StartActivity directly.
 */
package com.obverex.free;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obverex.free.Util.ClsCommon;
import com.obverex.free.Util.SharePrefrClass;

import java.util.List;

public class EnableKeyboardActivity extends Activity {


    /**
     * Request code for the settings screen; the enabled and default checks run in onResume, which
     * fires when the user returns from it.
     */
    int ResultCODE = 56;
    LinearLayout EnableKeyboard;

    AdView mAdView;
    RelativeLayout rlAdContainer;
    SharePrefrClass sharePrefrClass;
    InterstitialAd mInterstitialAd;

    FirebaseAnalytics mFirebaseAnalytics;
    public static EnableKeyboardActivity act;

    private void setupInterstialAd() {
        mInterstitialAd = new InterstitialAd(this);
        // A stored interstitial id from sharePrefrClass is used when isContains reports one,
        // otherwise the ClsCommon default id.
        if (sharePrefrClass.isContains()) {
            mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());
        } else {
            mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
        }
        AdRequest adRequest = ClsCommon.GetAdRequest();
        mInterstitialAd.loadAd(adRequest);
        // Closing the interstitial finishes the back navigation begun in onBackPressed, so showing
        // the ad defers leaving this screen until the ad is dismissed.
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
                Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Three outcomes: online with a loaded ad shows it and leaves navigation to onAdClosed;
        // online without a loaded ad, or offline even with one loaded, goes straight to
        // StartActivity.
        if (ClsCommon.isNetworkAvailable(EnableKeyboardActivity.this)) {
            Log.e("1", "1");
            if (mInterstitialAd.isLoaded()) {
                Log.e("2", "2");
                mInterstitialAd.show();
            } else {
                startActivity(new Intent(getApplicationContext(), StartActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), StartActivity.class));
            finish();
        }

    }

    public void bindAdvertisement() {
        mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        Log.e("Check", " Check " + sharePrefrClass.isContains());
        if (sharePrefrClass.isContains()) {
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        } else {
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
        }
        // A banner tap that leaves the app is logged to Firebase as an ADD_TO_CART event whose
        // item id, name and content type are all the app name plus " Banner".
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name) + " Banner");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name) + " Banner");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getResources().getString(R.string.app_name) + " Banner");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // rlAdContainer must already be looked up, which is why onCreate assigns it before calling
        // this method.
        rlAdContainer.addView(mAdView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_keyboard);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonanimation);
        act=this;


        EnableKeyboard = (LinearLayout) this.findViewById(R.id.enableKeyboardButton);
        EnableKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivityForResult(intent, ResultCODE);
            }
        });
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        sharePrefrClass = new SharePrefrClass(this);
        rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
        bindAdvertisement();
        setupInterstialAd();
    }

    @Override
    protected void onResume() {
        // Only the enabled-but-not-default case redirects; if the keyboard is neither enabled nor
        // default, or already default, the user stays here.
        if (KeyboardIsEnabled() && !KeyboardIsSet()) {
            Intent intent = new Intent(getApplicationContext(),
                    SetInputMethodActivity.class);
            startActivity(intent);
            finish();
        }
        super.onResume();
    }

    private boolean KeyboardIsEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mList = imm.getEnabledInputMethodList();

        String packageName = getApplicationContext().getPackageName();

        // Matches on the text of the whole list, so this is true if the package name appears
        // anywhere in any entry's string form, e.g. after enabling the keyboard in settings the
        // entry for com.obverex.free makes it true.
        if (mList.toString().contains(packageName)) {
            return true;
        } else
            return false;
    }

    private boolean KeyboardIsSet() {

        ContentResolver resolver = getApplicationContext().getContentResolver();
        String defaultInputMethod =
                Settings.Secure.getString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD);
        // The secure setting holds a flattened "package/class" name; when unflattenFromString
        // cannot parse it and returns null, equals gives false, so the keyboard counts as not set.
        return new ComponentName(getApplicationContext(), GujaratiKeypad.class)
                .equals(ComponentName.unflattenFromString(defaultInputMethod));

    }

}
