/*
 * Shows the splash layout and records in GujaratiUtils.emojisupport whether the device runs KitKat
 * or later. After 3 seconds it opens StartActivity and finishes. A back press sets backPressed, so
 * the delayed task does nothing, then finishes and ends the process.
 */
package com.obverex.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {
	public static Activity act;
	boolean backPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new Handler().postDelayed(new StartRunnable(), 3000);
		emojiSupported();
	}

	@SuppressLint("NewApi")
	private void emojiSupported() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				GujaratiUtils.emojisupport = true;
			else
				GujaratiUtils.emojisupport = false;
		} catch (Exception e) {
			GujaratiUtils.emojisupport = false;
		}
	}

	class StartRunnable implements Runnable {
		@Override
		public void run() {
			// Without this flag, the pending task would still open StartActivity after the user
			// backed out.
			if (!backPressed) {
				Intent i = new Intent(getApplicationContext(), StartActivity.class);
				startActivity(i);
				finish();

			}

		}
	}

	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
		finish();
		System.exit(0);
	}
}
