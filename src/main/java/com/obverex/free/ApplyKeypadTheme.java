/*
 * Lets the user pick a keyboard theme from preview images in the themes asset folder, shown in a
 * ListView where the current choice is dimmed and marked. A tap stores the theme index and
 * comma-joined colour lists in default shared preferences. It may also render the matching
 * background asset to a PNG in app storage, then returns the index to the caller through setResult
 * and finishes. onCreate must create SharePrefrClass before the banner and interstitial are set
 * up, because both read ad unit IDs from it. Back navigation shows a loaded interstitial when
 * online, and every path ends by starting GujaratiStartingActivity and finishing.
 */
package com.obverex.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obverex.free.Util.ClsCommon;
import com.obverex.free.Util.SharePrefrClass;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ApplyKeypadTheme extends Activity implements AdapterView.OnItemClickListener
{
	ListView listView;
	/**
	 * Set by onCreate from the screen-width tier; of these, getView reads padding as the top and
	 * bottom padding of each row.
	 */
	int pad, itemHeight, padding;
	/**
	 * Read from the flgbool extra in onCreate.
	 */
	boolean tmpflg;
	AdView mAdView;
	RelativeLayout rlAdContainer;
	ArrayList<String> gridArray = new ArrayList<String>();
	/**
	 * Built in onCreate alongside gridArray; setDefaultPhoto lists the background folder again
	 * instead of reading this.
	 */
	ArrayList<String> backgroundArray = new ArrayList<String>();
	/**
	 * Built once in onCreate and passed to every preview load in getView.
	 */
	DisplayImageOptions options;
	String[] themeNames, backgroundNames;
	/**
	 * Configures the shared ImageLoader singleton with lowered thread priority, one cached size
	 * per image in memory, MD5-named disk cache files and last-in-first-out task order, so the
	 * most recently requested rows load first. It must run before any displayImage call.
	 */
	public static void initImageLoader(Context context)
	{
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The editor is opened once in onCreate; onItemClick stages theme_no, textcolor,
	 * previewtextcolor and savephoto on it, and they persist only at commit.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	FirebaseAnalytics mFirebaseAnalytics;
	InterstitialAd mInterstitialAd;
	SharePrefrClass sharePrefrClass;
	/**
	 * Creates the interstitial and starts loading it, using the stored unit ID when isContains is
	 * true and otherwise the ClsCommon default. Its close listener starts GujaratiStartingActivity
	 * and finishes, which completes the back navigation that showed the ad.
	 */
	private void setupInterstialAd() {

		mInterstitialAd = new InterstitialAd(this);

		if (sharePrefrClass.isContains()) {
			mInterstitialAd.setAdUnitId(sharePrefrClass.getAdvInterId());

		} else {
			mInterstitialAd.setAdUnitId(ClsCommon.ADV_INTERSTITIAL_ID);
		}

		AdRequest adRequest = ClsCommon.GetAdRequest();
		mInterstitialAd.loadAd(adRequest);

		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded()
			{
				Log.e("onAdLoaded","onAdLoaded");
				super.onAdLoaded();
			}
			public void onAdClosed()
			{
				Log.e("onAdClosed","onAdClosed");
				super.onAdClosed();
				Intent intent = new Intent(getApplicationContext(), GujaratiStartingActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Online with a loaded interstitial, this only shows the ad and leaves navigation to its close
	 * listener. Online without a loaded ad, or offline, it navigates and finishes at once. The
	 * BackButton also routes here.
	 */
	@Override
	public void onBackPressed() {
		if (ClsCommon.isNetworkAvailable(this))
		{
			Log.e("1","1");
			if (mInterstitialAd.isLoaded())
			{
				Log.e("2","2");
				mInterstitialAd.show();

			}else{
				Intent intent = new Intent(getApplicationContext(), GujaratiStartingActivity.class);
				startActivity(intent);
				finish();
			}
		}
		else{
			Intent intent = new Intent(getApplicationContext(), GujaratiStartingActivity.class);
			startActivity(intent);
			finish();
		}
	}



	/**
	 * Builds a smart banner with the stored or default unit ID and adds it to rlAdContainer, so
	 * rlAdContainer and sharePrefrClass must be set first. When a banner tap leaves the app, an
	 * ADD_TO_CART event is logged with the app name plus Banner in all three params.
	 */
	public void bindAdvertisement() {

		mAdView = new AdView(getApplicationContext());
		mAdView.setAdSize(AdSize.SMART_BANNER);
		Log.e("Check"," Check "+sharePrefrClass.isContains());
		if (sharePrefrClass.isContains())
		{
			mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());

		} else
		{
			mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);
		}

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

		// A plain request, unlike the interstitial, which takes its request from
		// ClsCommon.GetAdRequest.
		AdRequest	adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		rlAdContainer.addView(mAdView);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gujarati_applytheme_activity);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null when the Intent carries no extras, so callers must supply a
		// bundle; a missing flgbool key reads as false.
		tmpflg = bundle.getBoolean("flgbool");
		// Layout values are tiered by GujaratiUtils.screenWidth: below 480, below 700, and everything
		// else.
		if (GujaratiUtils.screenWidth < 480) {
			pad = 5;
			padding = 5;
			itemHeight = 197;
		} else if (GujaratiUtils.screenWidth < 700) {
			pad = 5;
			padding = 7;
			itemHeight = 290;
		} else {
			pad = 6;
			padding = 12;
			itemHeight = 430;
		}
		((ImageButton) findViewById(R.id.BackButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						onBackPressed();
					}
				});

		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();
		// Must precede setAdapter, since getView loads every preview through this loader.
		initImageLoader(getApplicationContext());

		// Rows still loading show no placeholder, an empty URI shows green, and a failed load
		// shows black. RGB_565 uses two bytes per pixel and drops alpha.
		options = new DisplayImageOptions.Builder().showImageOnLoading(0)
				.showImageForEmptyUri(new ColorDrawable(Color.GREEN))
				.showImageOnFail(new ColorDrawable(Color.BLACK))
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		try {
			themeNames = getAssetNames("themes");

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Each asset file name becomes a loader asset URI; listing order fixes row order and
		// therefore the theme number each row stands for.
		for (String m : themeNames) {
			gridArray.add("assets://themes/" + m);
		}

		try {
			backgroundNames = getAssetNames("background");

		} catch (IOException e) {
			e.printStackTrace();
		}

		for (String m : backgroundNames) {
			backgroundArray.add("assets://background/" + m);
		}

		listView = (ListView) findViewById(R.id.listView1);

		listView.setAdapter(new CustomAdapter());
		listView.setOnItemClickListener(this);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


		sharePrefrClass = new SharePrefrClass(ApplyKeypadTheme.this);
		// Find Layout and Add AdMOB Banner
		rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
		bindAdvertisement();
		setupInterstialAd();

	}

	/**
	 * Returns entry names relative to the given folder, so callers prepend the folder path
	 * themselves.
	 */
	private String[] getAssetNames(String s) throws IOException
	{
		return getAssets().list(s);

	}

	/**
	 * One row per entry of gridArray; getItemId is the position, which doubles as the theme
	 * number.
	 */
	class CustomAdapter extends BaseAdapter
	{

		public CustomAdapter() {

		}

		@Override
		public int getCount() {

			return gridArray.size();

		}

		@Override
		public Object getItem(int position) {
			return gridArray.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Builds a fresh view tree on every call and ignores convertView, so no row reuses another
		 * row's image or selection overlay. The nesting is pl, then rr, then rlChk with the
		 * theme_box frame and side margins, then rl, with rr and rl both keyboard_height tall.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LinearLayout pl = new LinearLayout(getApplicationContext());
			pl.setPadding(0, padding, 0, padding);
			RelativeLayout rl, rr, rlChk;
			rl = new RelativeLayout(getApplicationContext());
			rlChk = new RelativeLayout(getApplicationContext());
			rr = new RelativeLayout(getApplicationContext());

			RelativeLayout.LayoutParams rrLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(
							R.dimen.keyboard_height));
			rr.setLayoutParams(rrLp);

			rlChk.setBackgroundResource(R.drawable.theme_box);
			rl.setGravity(Gravity.CENTER);
			// Only imgRepeat1 receives an image; imgRepeat2 is added first and sits beneath it.
			ImageView imgRepeat1 = new ImageView(getApplicationContext());
			ImageView imgRepeat2 = new ImageView(getApplicationContext());

			imgRepeat1.setScaleType(ImageView.ScaleType.FIT_XY);
			imgRepeat2.setScaleType(ImageView.ScaleType.FIT_XY);

			LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.keyboard_height));
			LayoutParams rlChekParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Margins are in pixels, insetting the preview by one pixel inside its frame.
			rlParams.setMargins(1, 1, 1, 1);
			rlChekParams.setMargins((int) getResources().getDimension(R.dimen.preview_left_right_margin), 0, (int) getResources().getDimension(R.dimen.preview_left_right_margin), 0);
			rl.setLayoutParams(rlParams);
			rlChk.setLayoutParams(rlChekParams);
			imgRepeat1.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imgRepeat2.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			// Loads asynchronously; when the bitmap is ready, the loaded view plays the
			// buttonanimation animation.
			ImageLoader.getInstance().displayImage(gridArray.get(position),
					imgRepeat1, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View view)

						{

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2)

						{

						}

						@Override
						public void onLoadingComplete(String arg0, View view,
								Bitmap arg2)

						{
							Animation animZoomIn = AnimationUtils.loadAnimation(
									ApplyKeypadTheme.this, R.anim.buttonanimation);
							view.setAnimation(animZoomIn);
							animZoomIn.start();

						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}

					});

			ImageView selectArrow = new ImageView(getApplicationContext());
			selectArrow.setBackgroundResource(R.drawable.selectarrow);
			RelativeLayout.LayoutParams imgRe = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgRe.addRule(RelativeLayout.CENTER_IN_PARENT);
			selectArrow.setLayoutParams(imgRe);

			RelativeLayout dimLayer = new RelativeLayout(getApplicationContext());

			RelativeLayout.LayoutParams imgmatch = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// Alpha 0x66 is 102 of 255, about 40 percent black over the selected preview.
			dimLayer.setBackgroundColor(Color.parseColor("#66000000"));
			dimLayer.setLayoutParams(imgmatch);

			rl.addView(imgRepeat2);
			rl.addView(imgRepeat1);
			// Only the row matching selectedThemeNo gets the overlay, and adding it after both
			// images draws the dim layer and centred arrow on top.
			if(position == GujaratiUtils.selectedThemeNo){
				rl.addView(dimLayer);
				rl.addView(selectArrow);
			}
			rlChk.addView(rl);

			rr.addView(rlChk);
			pl.addView(rr);

			return pl;

		}

	}

	/**
	 * Stores the tapped position as theme_no and in the static selectedThemeNo. With savephoto
	 * false it renders the theme background, writes savephoto false and returns the position. With
	 * savephoto true it asks first and sets the result only from a dialog button, so the early
	 * return keeps the result from being set twice.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			long arg3)
	{
		editor.putInt("theme_no", position);
		GujaratiUtils.selectedThemeNo = position;

		// Assignment shares the same objects as the current colour lists rather than copying them.
		GujaratiUtils.tmpthemeTextColor = GujaratiUtils.themeTextColor;

		GujaratiUtils.tmppreviewTextColor = GujaratiUtils.previewTextColor;
		try {

			// Each entry is followed by a comma, so entries red and blue are stored as red,blue,
			// with a trailing comma. Any exception skips the remaining colour writes without
			// notice.
			StringBuilder builder = new StringBuilder();
			for (String s : GujaratiUtils.tmpthemeTextColor) {
				builder.append(s).append(",");
			}
			editor.putString("textcolor", builder.toString());
			StringBuilder previewbuilder = new StringBuilder();
			for (String s : GujaratiUtils.tmppreviewTextColor) {
				previewbuilder.append(s).append(",");
			}
			editor.putString("previewtextcolor", previewbuilder.toString());
		} catch (Exception e) {
		}

		if (GujaratiUtils.savephoto == false)
		{
			setDefaultPhoto(position);
		}
		if (GujaratiUtils.savephoto == true)
		{
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setCancelable(false);
			dlg.setMessage(R.string.Alert_string)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Yes replaces the saved photo with the theme background and
									// clears the flag before committing.
									setDefaultPhoto(position);
									GujaratiUtils.savephoto = false;
									editor.putBoolean("savephoto",
											GujaratiUtils.savephoto);
									editor.commit();
									Intent intent = new Intent();
									intent.putExtra("selected", position);
									setResult(RESULT_OK, intent);
									finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// No keeps the user's photo: no background is rendered, and
									// savephoto stays true alongside the staged theme values.
									editor.putBoolean("savephoto", true);
									editor.commit();
									Intent intent = new Intent();
									intent.putExtra("selected", position);
									setResult(RESULT_OK, intent);
									finish();
								}
							}).show();
			return;

		}
		// Commits every value staged above in one write.
		editor.putBoolean("savephoto", false);
		editor.commit();

		// The caller reads the chosen index from the selected extra.
		Intent intent = new Intent();
		intent.putExtra("selected", position);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * Renders the chosen background asset to exactly GujaratiUtils.screenWidth by keyboard_height pixels
	 * and writes it as a PNG to keyboard_image.png in the app files directory, replacing any
	 * earlier file there. The position is an index into the themes listing, so it is also used as
	 * an index into the background listing. Both folders must list matching entries in the same
	 * order, and background must hold at least position + 1 entries. Otherwise the array lookup
	 * throws, and only IOException is caught here.
	 */
	private void setDefaultPhoto(int position) {
		File storageDir = new File(getFilesDir() + "/keyboard_image.png");
		Bitmap image = null;
		try {
			// Opens and closes the asset only so an unreadable entry fails early with IOException.
			getAssets().open(
					"background/"
							+ getAssets().list("background")[position]).close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads dimensions only, so calculateInSampleSize can choose a
			// subsampling factor from the source size and the target size.
			options.inJustDecodeBounds = true;
			InputStream bounds = getAssets().open(
					"background/"
							+ getAssets().list("background")[position]);
			BitmapFactory.decodeStream(bounds, new Rect(0, 0, 0, 0), options);
			bounds.close();

			options.inSampleSize = GujaratiUtils.calculateInSampleSize(options,
					GujaratiUtils.screenWidth,
					(int) getResources().getDimension(R.dimen.keyboard_height));

			options.inJustDecodeBounds = false;

			InputStream pixels = getAssets().open(
					"background/"
							+ getAssets().list("background")[position]);
			// The second pass decodes real pixels using the sample size chosen above.
			image = BitmapFactory.decodeStream(pixels, new Rect(0, 0, 0, 0), options);
			pixels.close();

			// Stretches to the exact target size with filtering off, ignoring the source aspect
			// ratio.
			Bitmap scale = Bitmap.createScaledBitmap(image, GujaratiUtils.screenWidth,(int) getResources().getDimension(R.dimen.keyboard_height), false);

			FileOutputStream fs = new FileOutputStream(storageDir);
			scale.compress(Bitmap.CompressFormat.PNG, 100, fs);
			fs.close();

		} catch (IOException e)
		{
			// Any read or write failure ends here with a generic toast.
			Toast.makeText(getApplicationContext(),"Exception",Toast.LENGTH_SHORT).show();
		}
	}
}
