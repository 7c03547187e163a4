/*
 * Lets the user pan, pinch-zoom and rotate a photo behind a fixed overlay, then writes the part
 * inside a keyboard-high window to keyboard_image.png. onCreate decodes the photo from
 * GujaratiStartingActivity.mFileTemp into ivBG, builds an overlay bitmap with a transparent hole
 * at rect, and sets it as rlContent's background. PhotoTouchListener updates the shared matrix and
 * savedMatrix on each touch event. Saving crops ivBG's drawing cache to rect and hands the result
 * to the saveImage task, which writes the PNG and finishes with RESULT_OK. Back and cancel both go
 * through onBackPressed, which may show an interstitial whose close handler opens
 * GujaratiStartingActivity.
 */
package com.obverex.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GujaratiPhotoCropActivity extends Activity implements View.OnClickListener{
	public View.OnTouchListener touch = new PhotoTouchListener();
	/**
	 * Gesture states held in mode; the code only compares them with one another, so only their
	 * being distinct matters.
	 */
	int DRAG = 6;
	int NONE = 5;
	int ZOOM = 7;
	RelativeLayout rlAdContainer;
	AdView mAdView;
	SharePrefrClass sharePrefrClass;
	ImageView ivBG;
	LinearLayout rlContent;
	ImageButton moretheme;
	FirebaseAnalytics mFirebaseAnalytics;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;

	InterstitialAd mInterstitialAd;
	String[] arr = {"Tell your friend","Rate Us"};
	float oldRotation = 0.0f;
	/**
	 * Holds the two finger positions from the moment a second finger goes down; it is cleared on
	 * any finger lift or a new first touch, and while in ZOOM a non-null value lets a move apply
	 * rotation.
	 */
	float[] lastEvent = null;
	/**
	 * matrix is what ivBG shows; savedMatrix snapshots it at the start of each gesture, so every
	 * move rebuilds from that snapshot instead of piling up per-event changes.
	 */
	Matrix matrix = new Matrix();
	PointF mid = new PointF();
	int mode = DRAG;
	float newRot =0.0f;
	float oldDist = 1.0f;
	Matrix savedMatrix = new Matrix();  
	PointF start = new PointF();
	
	/**
	 * Distance between the first two pointers, so the event must carry at least two; pointers at
	 * (0,0) and (30,40) give 50.
	 */
	public static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the midpoint of the first two pointers into the given point, reusing the object;
	 * (0,0) and (30,40) give (15,20).
	 */
	public static void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle in degrees, from -180 to 180, of pointer 0 seen from pointer 1; pointer 0 at (100,100)
	 * and pointer 1 at (0,0) give 45. Only differences between two readings are used, so the zero
	 * direction does not matter.
	 */
	public static float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
	/**
	 * Loads an interstitial whose unit id comes from SharePrefrClass when isContains is true and
	 * from ClsCommon otherwise, so sharePrefrClass must already exist. Closing the ad is what
	 * moves the user on to GujaratiStartingActivity.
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
		// The interstitial is shown only when the network is up and the ad has finished loading;
		// in every other case the starting screen opens at once and this one finishes.
		if(ClsCommon.isNetworkAvailable(this)) {
			Log.e("1", "1");
			if(mInterstitialAd.isLoaded())
			{
				Log.e("2", "2");
				mInterstitialAd.show();
			}
			else
			{
			Intent i = new Intent(getApplicationContext(),
					GujaratiStartingActivity.class);
			startActivity(i);
			finish();
			}
		}else{
			Intent i = new Intent(getApplicationContext(),
					GujaratiStartingActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Adds a smart banner to rlAdContainer, choosing its unit id the same way as the interstitial;
	 * a tap that leaves the app is logged to Firebase Analytics as ADD_TO_CART, tagged with the
	 * app name plus " Banner".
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

	 setContentView(R.layout.gujarati_activity_photocrop);
	 // mFileTemp must already name a decodable image file when this screen starts.
	 Bitmap myBitmap = BitmapFactory.decodeFile(GujaratiStartingActivity.mFileTemp.getAbsolutePath());
	 ivBG = (ImageView) findViewById(R.id.imageView1);
	 ivBG.setImageBitmap(myBitmap);

	 prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	 edit = prefs.edit();
	 ivBG.setOnTouchListener(touch);

	 Bitmap bit = null;
	 // Height of the clear window in pixels, read from the keyboard_height dimension.
	 int h = (int) getResources().getDimension(R.dimen.keyboard_height);
	 DisplayMetrics dm = new DisplayMetrics();
	 getWindowManager().getDefaultDisplay().getMetrics(dm);
	 int screenHeight = dm.heightPixels;
	 int screenWidth = dm.widthPixels;
	 
	 ImageButton backBtn = (ImageButton) findViewById(R.id.BackButton);
	 backBtn.setOnClickListener(new BackClickListener());
	 // the crop area is a keyboard-high strip across the middle of the overlay
	 if(GujaratiUtils.w > 0 && GujaratiUtils.h > 0)
	 {
		 try {
			 // When both GujaratiUtils sizes are positive, the overlay and the window use them. If
			 // creating that bitmap throws, or either size is not positive, the screen size from
			 // dm is used instead.
			 bit = Bitmap.createBitmap(GujaratiUtils.w, GujaratiUtils.h, Bitmap.Config.ARGB_8888);
			 rect = new RectF(0,GujaratiUtils.h/2 - h/2,GujaratiUtils.w,GujaratiUtils.h/2 + h/2);
		 } catch (Exception e) {
			 bit = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
			 rect = new RectF(0,screenHeight/2 - h/2,screenWidth,screenHeight/2 + h/2);
		 }
	 }
	 else
	 {
		 bit = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		 // With a 1920-pixel-high screen and h = 600, the window spans the full width from y 660
		 // to 1260.
		 rect = new RectF(0,screenHeight/2 - h/2,screenWidth,screenHeight/2 + h/2);
	 }
	 Canvas c = new Canvas(bit);
	 
	 Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.main_bg);
	 // The background is stretched to the screen size even when the overlay uses the GujaratiUtils
	 // sizes, and it is drawn from the top-left corner.
	 b = Bitmap.createScaledBitmap(b, screenWidth, screenHeight, false);
	 c.drawBitmap(b, 0, 0, null);
	
	 Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	 p.setStyle(Paint.Style.FILL);
	 // CLEAR makes the pixels under rect fully transparent, cutting a window through which ivBG
	 // shows.
	 p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	 c.drawRect(rect, p);
	
	 c.drawRoundRect(rect, 3, 3, p);
	 // The xfermode is removed before the stroke, so the 3-pixel black outline paints instead of
	 // clearing more pixels.
	 p.setXfermode(null);

	 p.setStyle(Paint.Style.STROKE);
	 p.setColor(Color.BLACK);
	 p.setStrokeWidth(3);
	 c.drawRect(rect, p);
	
	 rlContent = (LinearLayout) findViewById(R.id.rl_content);
	 rlContent.setBackgroundDrawable(new BitmapDrawable(bit));

	 ((ImageButton) findViewById(R.id.save_btn)).setOnClickListener(this);
	 ((ImageButton) findViewById(R.id.cancel_btn)).setOnClickListener(this);

	 mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	 sharePrefrClass = new SharePrefrClass(this);
	 rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner); 
	 // Both ad helpers read sharePrefrClass, so it is created just before them; onBackPressed uses
	 // mInterstitialAd and relies on setupInterstialAd having run.
	 bindAdvertisement();
	 setupInterstialAd();
	 
 }
 
 RectF rect,rect1,rect2;
	/**
	 * Writes the cropped bitmap off the main thread while a non-cancelable progress dialog blocks
	 * the screen. It then records the save and closes this activity with RESULT_OK.
	 */
	class saveImage extends AsyncTask<Void, Void, Void>{
		Bitmap bmp;
		ProgressDialog pd;
		
		public saveImage(Bitmap bit) {
			bmp = bit;
		}
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(GujaratiPhotoCropActivity.this);
			pd.setMessage("Saving...");
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Output always goes to keyboard_image.png in the app's files directory, replacing any
			// earlier file, and the temporary source photo is deleted first. PNG is lossless, so
			// the quality of 100 has no effect.
			File file = new File(getFilesDir().getAbsolutePath() + "/keyboard_image.png");
			try {
				if (GujaratiStartingActivity.mFileTemp.exists()) {
					GujaratiStartingActivity.mFileTemp.delete();
				}
				FileOutputStream out = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);	
				out.close();
			} catch (IOException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			// The savephoto preference and the static GujaratiUtils.savephoto flag are both set to
			// true before the result is returned.
			edit.putBoolean("savephoto", true);
			edit.commit();
			GujaratiUtils.savephoto=true;
			setResult(RESULT_OK);
			finish();
			super.onPostExecute(result);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
public void onClick(View v) {
	switch(v.getId())
	{
		case R.id.cancel_btn:
			onBackPressed();
		break;
		case R.id.save_btn:
			// The drawing cache holds ivBG as displayed, with the touch matrix applied. Copying it
			// with createBitmap keeps the pixels after the cache is switched off and discarded.
			ivBG.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(ivBG.getDrawingCache());
			ivBG.setDrawingCacheEnabled(false);
			// Crops to rect, less the pixel value DpToPx gives for 20 at the bottom. If rect runs
			// from 660 to 1260 and that value is 60, the result is 540 pixels high. rect must lie
			// inside the captured bitmap, or createBitmap throws.
			bitmap = Bitmap.createBitmap(bitmap, (int)rect.left, (int)rect.top, (int)(rect.right-rect.left), (int)(rect.bottom-rect.top)-GujaratiUtils.DpToPx(getApplicationContext(), 20));
			// On newer platforms the task runs on the shared thread pool; on older ones plain
			// execute is used.
			if (GujaratiUtils.isUpHoneycomb) {
   			new saveImage(bitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
   			new saveImage(bitmap).execute();
			}	
		break;
	}
}
	
	class PhotoTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			// ACTION_MASK strips the pointer-index bits, so a second or later finger still matches
			// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				lastEvent = null;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger snapshots the matrix and records the distance, midpoint and
				// angle that later moves compare against.
				oldDist = spacing(event);
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				lastEvent = new float[4];
				lastEvent[0] = event.getX(0);
				lastEvent[1] = event.getX(1);
				lastEvent[2] = event.getY(0);
				lastEvent[3] = event.getY(1);
				oldRotation = rotation(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture; the image keeps its matrix until the next
				// ACTION_DOWN starts a new one.
				mode = NONE;
				lastEvent = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == ZOOM && event.getPointerCount() == 2) {
					float newDist = spacing(event);
					matrix.set(savedMatrix);
					// Finger distances of 10 pixels or less skip scaling, so the scale cannot
					// collapse. Moving from 100 to 150 pixels apart scales by 1.5 about mid.
					if (newDist > 10f) {
						float scale = (newDist / oldDist);
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
					if (lastEvent != null) {
						newRot = rotation(event);
						// The image turns about the view's centre, not the finger midpoint, and
						// the break skips the drag step.
						matrix.postRotate(newRot - oldRotation, (view.getMeasuredWidth()) / 2, (view.getMeasuredHeight()) / 2);
						break;
					}
				}
				// a one-finger move drags the image from where the touch started; after a pinch
				// the image stays as the pinch left it
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				}
				break;
			}
			// The matrix is applied after every event. Returning true keeps the rest of the
			// gesture coming to this listener.
			view.setImageMatrix(matrix);
			return true;
		}
	}
	
	/**
	 * Returns a new ARGB bitmap of the same size with bit drawn at the given alpha, from 0 to 255;
	 * 128 gives about half opacity. The canvas starts fully transparent, so uncovered pixels stay
	 * clear.
	 */
	public Bitmap makeTransparent(Bitmap bit, int alpha) {
		Bitmap myBitmap = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(myBitmap);
		canvas.drawARGB(0, 0, 0, 0);
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		canvas.drawBitmap(bit, 0, 0, paint);
		return myBitmap;
	}
	
	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}
}
