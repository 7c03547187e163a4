/*
 * Runs the launch screen. Once storage permission is settled, initView wires a start button that
 * moves to GujaratiStartingActivity and a more button that opens a bottom sheet grid of other apps
 * fetched from a web service. It also sets up mobile ads, a banner, analytics and the image
 * loader, and handles a notification payload passed in the launch intent. After a three second
 * delay it registers the device token that tokenReceiver stores in regid. Two AsyncTasks call the
 * service through ClsCommon: getHomeAppData fills the shared AppJsonArray that AppListAdapter
 * shows, and RegisterDeviceTask only logs its result.
 */
package com.obverex.free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obverex.free.Util.AdverticementAPICallingService;
import com.obverex.free.Util.ClsCommon;
import com.obverex.free.Util.MarginDecoration;
import com.obverex.free.Util.MyService;
import com.obverex.free.Util.SharePrefrClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {

    /**
     * btn_more is shown or hidden by comparing the fixed day in date with today inside initView.
     */
    ImageView btn_start, btn_more;

    /**
     * Created anew on every tap of btn_more, so it always refers to the most recently opened
     * sheet; loadAppList and getHomeAppData dismiss the sheet through this field.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * regid is filled by tokenReceiver and read only when the delayed registration runs; date
     * holds a fixed day in dd/MM/yyyy form that decides whether btn_more shows.
     */
    String regid = "", date = "";

    //App list shown in the bottom sheet
    JSONArray AppJsonArray = new JSONArray();
    /**
     * adapterApp, mListViewbottomSheet, gLayout and progress_containerAppList are replaced each
     * time the sheet is built, so getHomeAppData updates the views of the latest sheet.
     */
    AppListAdapter adapterApp;
    RecyclerView mListViewbottomSheet;
    GridLayoutManager gLayout;
    RelativeLayout progress_containerAppList;


    FirebaseAnalytics mFirebaseAnalytics;

    RelativeLayout rlAdContainer;
    AdView mAdView;
    /**
     * Tells whether ad ids were saved; when it holds none, the ClsCommon constants are used for
     * both the app id and the banner unit.
     */
    SharePrefrClass sharePrefrClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startactivity);
        // Runtime permissions start at Android M (API 23); below it storage access is granted at
        // install, so the view is built at once. On M and later, a missing permission leaves the
        // screen empty until onRequestPermissionsResult calls initView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initView();
        } else if (checkIfAlreadyhavePermission()) {
            initView();
        } else {
            requestForSpecificPermission();
        }
    }

    /**
     * Does all setup for the screen, run from onCreate or after permission is granted. If
     * permission is denied it never runs, so no buttons, ads or token receiver are set up.
     */
    public void initView() {
        btn_start = (ImageView) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StartActivity.this, GujaratiStartingActivity.class);
                startActivity(i);
                // finish removes this screen, so back from the next screen does not return here.
                finish();
            }
        });

        btn_more = (ImageView) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show App List
                bottomSheetDialog = new BottomSheetDialog(StartActivity.this);
                // Inflated with no parent because the dialog takes the view in setContentView.
                View disView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
                mListViewbottomSheet = (RecyclerView) disView.findViewById(R.id.rvAppNavigations);

                TextView txtCancel = (TextView) disView.findViewById(R.id.txtCancel);
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                    }
                });

                progress_containerAppList = (RelativeLayout) disView.findViewById(R.id.progress_container);

                // The grid shows three columns; setHasFixedSize tells the view its own size does
                // not change with the item count.
                mListViewbottomSheet.addItemDecoration(new MarginDecoration(1, 1, false));
                mListViewbottomSheet.setHasFixedSize(true);
                gLayout = new GridLayoutManager(StartActivity.this, 3);
                mListViewbottomSheet.setLayoutManager(gLayout);
                bottomSheetDialog.setContentView(disView);
                bottomSheetDialog.show();

                // A list fetched earlier is reused, so the service is called only while
                // AppJsonArray is still empty; an empty result keeps later taps fetching again.
                if (AppJsonArray.length() > 0) {
                    mListViewbottomSheet.setVisibility(View.VISIBLE);
                    adapterApp = new AppListAdapter(StartActivity.this, AppJsonArray);
                    mListViewbottomSheet.setAdapter(adapterApp);
                } else {
                    //call webservice
                    loadAppList();
                }
            }
        });

        date = "15/11/2017";

        // sharePrefrClass must exist before bindAdvertisement, which reads the banner id from it.
        sharePrefrClass = new SharePrefrClass(getApplicationContext());
        if (sharePrefrClass.isContains())
            MobileAds.initialize(this, sharePrefrClass.getAdvAppId());
        else
            MobileAds.initialize(this, ClsCommon.ADV_APP_ID);

        Intent serviceObject = new Intent(StartActivity.this, AdverticementAPICallingService.class);
        startService(serviceObject);

        // Set before bindAdvertisement because the ad listener logs through it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        rlAdContainer = (RelativeLayout) findViewById(R.id.adViewBanner);
        bindAdvertisement();

        // This must be registered before registerDevice fires, or a token broadcast in the
        // next three seconds is lost and regid stays "".
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));

        Intent intent = getIntent();
        if (intent != null) {
            // hasExtra is checked first so equals is not called on a null extra; only launches
            // marked as coming from a notification go further.
            if (intent.hasExtra("From") && intent.getStringExtra("From").equals("NotiticationPage")) {
                try {
                    JSONObject jsonobject = new JSONObject(intent.getStringExtra("NotificationJSONObject"));
                    // An empty AppURL opens nothing, but the notification is still reported to
                    // MyService below.
                    if (!jsonobject.getString("AppURL").equals("")) {
                        if (jsonobject.getString("AppURL").contains("play.google.com") && jsonobject.getString("AppURL").contains("=")) {
                            // This takes the text after the first "=" up to the first "&" as the
                            // package id. For example, "...details?id=com.a.b&hl=en" gives
                            // "com.a.b". A store link without "=" opens as any other address.
                            shareApp(jsonobject.getString("AppURL").split("=")[1].split("&")[0]);
                        } else {
                            // Any other address opens in whatever app handles ACTION_VIEW for it.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(jsonobject.getString("AppURL")));
                            startActivity(i);
                        }
                    }

                    // Reports the opened notification by its NotificationID with type
                    // Notification. A missing AppURL key skips both the link and this report; a
                    // missing NotificationID still lets the link open first.
                    Intent Service = new Intent(StartActivity.this, MyService.class);
                    Service.putExtra("KEY1", jsonobject.getString("NotificationID"));
                    Service.putExtra("type", "Notification");
                    startService(Service);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Both days use the same pattern, and today is formatted then parsed back so its time of
        // day is dropped and only calendar days are compared.
        SimpleDateFormat simple = new SimpleDateFormat("dd/MM/yyyy");
        Date lastHiddenDay = null;
        Date today = null;
        try {
            lastHiddenDay = simple.parse(date);
            today = simple.parse(simple.format(new Date()));
            // btn_more shows only after the fixed day has passed: if date is yesterday, compareTo
            // is negative and the button is visible; if date is today or later, it is gone. On a
            // parse failure the layout's own visibility stays.
            if (lastHiddenDay.compareTo(today) < 0) {
                btn_more.setVisibility(View.VISIBLE);
            } else {
                btn_more.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The image loader must be initialised before AppListAdapter calls displayImage; the sheet
        // can only open from a click after initView returns, so this order holds.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(ContextCompat.getDrawable(StartActivity.this, R.mipmap.ic_launcher))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);

        //call webservice to register the device token
        registerDevice();

    }

    private void requestForSpecificPermission() {
        // Request code 101 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Only the first result, for READ_EXTERNAL_STORAGE, decides; an empty array, which
                // the platform returns when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initView();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean checkIfAlreadyhavePermission() {
        // Only the write permission is checked; when it is granted, initView runs without asking.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /*
       * Call webservice to register the device ID
       * */
    public void registerDevice() {
        // Offline, the token is never registered and no retry is scheduled.
        if (isInternetAvailable()) {
            // The Handler is tied to the main thread's looper, so the runnable runs on the UI
            // thread three seconds later. regid is read then, not now, so a token broadcast during
            // the delay is sent; otherwise the empty string goes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The arguments go to ClsCommon.CallWebservice in this order; 394 is the same
                    // AppID value the app list request sends.
                    new RegisterDeviceTask().execute("InsertDeviceID", "DeviceID", regid, "DeviceType", "Android", "AppID", "394");
                }
            }, 3000);
        }
    }

    /*
   * Call webservices & get App List
   * */
    public void loadAppList() {
        // Requires the bottom sheet to be built already, since it touches
        // progress_containerAppList and bottomSheetDialog.
        if (isInternetAvailable()) {
            Log.e("Netowrk available", "available");
            try {
                // The spinner stays visible until getHomeAppData's onPostExecute or onCancelled
                // hides it.
                progress_containerAppList.setVisibility(View.VISIBLE);
                new getHomeAppData().execute("getAPPList", "AppID", "394");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Offline, the sheet closes with no message, unlike the connection failure path in
            // getHomeAppData, which shows a toast.
            bottomSheetDialog.dismiss();
            progress_containerAppList.setVisibility(View.GONE);
        }
    }

    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A network still connecting counts as available; a call that then fails is caught by the
        // tasks' NetworkException check.
        return (info != null && info.isConnectedOrConnecting());
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the dialog decides.
        ExitAlertDialogBox();
    }

    //Exit Application
    public void ExitAlertDialogBox() {
        // Later closes this activity and every activity below it in the task; Rate opens the store
        // listing but leaves the app running.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Like " + getResources().getString(R.string.app_name) + "? Please share it with your friends.")
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        finishAffinity();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        rateApp();
                        dialog.cancel();
                    }
                })
                .show();
    }

    //Make Rate link by package name
    public void rateApp() {
        try {
            // The market scheme opens the store app; when no app handles it, startActivity throws
            // ActivityNotFoundException and the web page address is used instead.
            startActivity(rateIntentForUrl("market://details"));
        } catch (Exception anfe) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"));
        }
    }

    @SuppressLint("InlinedApi")
    private Intent rateIntentForUrl(String url) {
        // The base url gets ?id= and this app's package name appended.
        Log.e("rateIntentForUrl", "" + Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page out of the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT open it as its own task; NEW_DOCUMENT dates from API 21, which is why the
        // lint warning is suppressed.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

    public void shareApp(String AppID) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Used by both the notification path and the app grid to open a package's store page by
        // its id.
        i.setData(Uri.parse("market://details?id=" + AppID));
        startActivity(i);
    }

    /*
      Broadcast receiver that gets the device token
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so regid is written on the same
            // thread that later reads it for registration.
            String intentToken = intent.getStringExtra("token");
            if (intentToken != null) {
                regid = intentToken;// save as regid
            } else {
                regid = intentToken;// save as regid
            }
        }
    };

    /*
        * Bind banner advertisement
        * */
    public void bindAdvertisement() {
        // The banner uses the application context, and SMART_BANNER sizes it to the screen width.
        mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);

        Log.e("Check", " Check " + sharePrefrClass.isContains());
        if (sharePrefrClass.isContains())
            mAdView.setAdUnitId(sharePrefrClass.getAdvBannerId());
        else
            mAdView.setAdUnitId(ClsCommon.ADV_BANNER_ID);

        // Only the moment the user leaves the app through the banner is logged, as an ADD_TO_CART
        // event with the app name plus Banner in all three params.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                //Firebase
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.app_name) + " Banner");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getResources().getString(R.string.app_name) + " Banner");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
            }
        });
        mAdView.loadAd(ClsCommon.GetAdRequest());
        // The view is added after loadAd is called; the ad fills in once it loads.
        rlAdContainer.addView(mAdView);
    }

    public class getHomeAppData extends AsyncTask<String, Void, Boolean> {
        /**
         * noInternet separates failures that get a toast from parse errors that fail silently.
         */
        boolean noInternet = false;
        JSONObject ResultJsonObject = new JSONObject();

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                String Response = ClsCommon.CallWebserviceApps(args);
                // Both the error marker and NetworkException are treated as no connection and set
                // noInternet.
                if (Response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (Response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                }
                noInternet = false;

                ResultJsonObject = new JSONObject(Response);
                // An empty Message means success and Data holds the list; any other Message yields
                // an empty list. A missing Message or Data key throws and returns false without
                // setting noInternet.
                if (ResultJsonObject.getString("Message").equals("")) {
                    // This assigns a new array to the activity's AppJsonArray from the background
                    // thread; onPostExecute reads it afterwards on the main thread.
                    AppJsonArray = new JSONArray(ResultJsonObject.getJSONArray("Data").toString());
                } else {
                    AppJsonArray = new JSONArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                // Success with an empty list closes the sheet; a failure that is not a connection
                // problem leaves the sheet open with the spinner hidden and no message.
                if (AppJsonArray.length() > 0) {
                    progress_containerAppList.setVisibility(View.GONE);
                    mListViewbottomSheet.setVisibility(View.VISIBLE);
                    adapterApp = new AppListAdapter(StartActivity.this, AppJsonArray);
                    mListViewbottomSheet.setAdapter(adapterApp);
                } else
                    bottomSheetDialog.dismiss();

            } else {
                // On a connection failure the sheet stays open and empty with a toast; the return
                // skips the last line, which would only hide the spinner again.
                if (noInternet) {
                    progress_containerAppList.setVisibility(View.GONE);
                    Toast.makeText(StartActivity.this, "Internet connection not available. Please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            progress_containerAppList.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            // Hides the spinner if the task is cancelled before onPostExecute.
            progress_containerAppList.setVisibility(View.GONE);
        }
    }

    /*
     * Shows the app names and images from the API list
     * */
    public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.MyViewHolder> {

        private Context mContext;
        /**
         * The adapter keeps the array it is given; getHomeAppData assigns a new array to
         * AppJsonArray rather than changing this one.
         */
        JSONArray array;

        AppListAdapter(Context mContext, JSONArray array) {
            this.mContext = mContext;
            this.array = array;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView grid;
            LinearLayout cardView;
            ImageView imgView;

            MyViewHolder(View view) {
                super(view);
                grid = (TextView) view.findViewById(R.id.grid_text);
                cardView = (LinearLayout) view.findViewById(R.id.cardView);
                imgView = (ImageView) view.findViewById(R.id.imgView);
            }
        }

        @Override
        public AppListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_single_app_list, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Binds the name and image of the entry at position and sets the same tap action on the
         * image and the card; a JSON error leaves the row partly bound.
         */
        @Override
        public void onBindViewHolder(AppListAdapter.MyViewHolder holder, final int position) {
            try {
                holder.grid.setText(array.getJSONObject(position).getString("AppName"));
                loadImageHorizontalList(array.getJSONObject(position).getString("ImagePath"), holder.imgView);

                holder.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // This uses the same split as the notification path: the package id
                            // sits between the first "=" and the first "&" of AppURL. An AppURL
                            // without "=" has no package id, so the tap does nothing.
                            String[] strAppID = array.getJSONObject(position).getString("AppURL").split("=")[1].split("&");
                            shareApp(strAppID[0]);

                            // The tap is reported to MyService with the entry's AppID and an empty
                            // type, which sets it apart from the Notification type used for
                            // notification opens.
                            Intent Service = new Intent(StartActivity.this, MyService.class);
                            Service.putExtra("KEY1", array.getJSONObject(position).getString("AppID"));
                            Service.putExtra("type", "");
                            startService(Service);

                        } catch (JSONException | ArrayIndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // The card repeats the image action, so a tap anywhere on the row opens the same
                // store page.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String[] strAppID = array.getJSONObject(position).getString("AppURL").split("=")[1].split("&");
                            shareApp(strAppID[0]);

                            Intent Service = new Intent(StartActivity.this, MyService.class);
                            Service.putExtra("KEY1", array.getJSONObject(position).getString("AppID"));
                            Service.putExtra("type", "");
                            startService(Service);
                        } catch (JSONException | ArrayIndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Load image From String
        public void loadImageHorizontalList(String imageUrl, ImageView imageView) {
            try {

                // A null URL clears the view, so a recycled row does not keep an earlier app's
                // image; an empty string shows the launcher icon through showImageForEmptyUri.
                if (imageUrl != null) {

                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.ic_launcher)
                            .showImageForEmptyUri(R.mipmap.ic_launcher)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
                    ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
                } else {
                    imageView.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Read from the array given at construction, so the count matches the list shown.
            return array.length();
        }
    }

    /*
    * Registers the device ID with the web service.
    * */
    public class RegisterDeviceTask extends AsyncTask<String, Void, Boolean> {
        /**
         * noInternet is set the same way as in getHomeAppData, but only the success flag is used
         * below.
         */
        boolean noInternet = false;
        String response = "";

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                // Sends InsertDeviceID with the token read from regid; the response is kept for
                // the log.
                response = ClsCommon.CallWebservice(args);
                Log.d("response", "RESPONSE " + response);
                if (response.contains("[{'Error':'Error'}]")) {
                    noInternet = true;
                    return false;
                } else if (response.equals("NetworkException")) {
                    noInternet = true;
                    return false;
                }
                noInternet = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Nothing on screen changes either way; the outcome only goes to the log.
            if (success) {
                Log.e("1", "Updated");
            } else {
                Log.e("2", "not Updated");
            }
        }

        /**
         * No UI was shown, so there is nothing to undo on cancel.
         */
        @Override
        protected void onCancelled() {
        }

        /**
         * Returns true if the intent started and false when no activity handles it; any other
         * exception still propagates.
         */
        private boolean MyStartActivity(Context context, Intent aIntent) {
            try {
                context.startActivity(aIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
