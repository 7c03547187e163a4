/*
 * Plays a short, timed demonstration of long-pressing a key. A hand image slides in, then a frame
 * animation and a shaking popup appear, then a second hand replaces the first, and finally the
 * popup and caption images are swapped. Every step is scheduled from onCreate with delayed Handler
 * posts measured from creation, and the OK button just finishes the activity.
 */
package com.obverex.free;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

public class GujaratiShowCaseActivity extends Activity {
	private AnimationDrawable frameAnimation;
	public static GujaratiShowCaseActivity act;
	ImageButton preview, moretheme;
	EditText editor;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while the timed steps run.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.showcase_popupview);
		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Toast.makeText(GujaratiShowCaseActivity.this, "Long press on Key!!", Toast.LENGTH_SHORT).show();
		final ImageView iv_text = (ImageView) findViewById(R.id.iv_text);
		final ImageView ivHand = (ImageView) findViewById(R.id.img_hand);
		final ImageView ivPopup = (ImageView) findViewById(R.id.img_popup);
		final ImageView img_handpop = (ImageView) findViewById(R.id.img_handpop);
		final ImageView img_longpress = (ImageView) findViewById(R.id.img_longpress);
		final Animation handCome = AnimationUtils.loadAnimation(this, R.anim.hand_come);
		ivHand.startAnimation(handCome);
		// The view's background must be an AnimationDrawable in the layout or this cast fails; the
		// field is shared with the 1500 ms and 3000 ms callbacks that start and stop it.
		frameAnimation = (AnimationDrawable) img_longpress.getBackground();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				frameAnimation.start();
				img_longpress.setVisibility(View.VISIBLE);
				final Animation vibrate = AnimationUtils.loadAnimation(GujaratiShowCaseActivity.this, R.anim.image_vibrate);
				ivPopup.startAnimation(vibrate);
				ivPopup.setVisibility(View.VISIBLE);
			}
		}, 1500);

		// At 3000 ms, 1.5 s after the frames started, the long-press frames stop and the first
		// hand is cleared and removed so the second hand can animate in its place.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				frameAnimation.stop();
				ivHand.clearAnimation();
				ivHand.setVisibility(View.GONE);
				img_longpress.setVisibility(View.GONE);
				img_handpop.setVisibility(View.VISIBLE);
				final Animation handCome = AnimationUtils.loadAnimation(GujaratiShowCaseActivity.this, R.anim.hand_come);
				img_handpop.startAnimation(handCome);
			}
		}, 3000);

		// Last step at 4000 ms swaps in the second popup and caption images, which stay until OK
		// is pressed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ivPopup.setImageResource(R.drawable.sc_popup_2);
				iv_text.setImageResource(R.drawable.sc_search_2);
			}
		}, 4000);

	}
}
