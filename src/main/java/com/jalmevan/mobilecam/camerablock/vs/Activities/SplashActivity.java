/*
 * Runs the launch screen. A background task reads each package returned by getInstalledPackages
 * into the static lists of AppHelper and the entries of AppContextHolder, split into system and
 * user apps. Back on the main thread, it starts a billing connection, queries purchases and
 * schedules SplashNavigateTask five seconds later. loadInterstitialAd either loads an interstitial
 * with a fifteen-second timeout task pending, or falls through to proceedToStart, which opens
 * StartActivity after delaySeconds. onPurchasesUpdated turns an acknowledged ad-removal purchase,
 * or a response code of 7, into the REMOVE_ADS flag, and consumes purchases that are not yet
 * acknowledged.
 */
package com.jalmevan.mobilecam.camerablock.vs.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.android.billingclient.api.Purchase;
import com.jalmevan.mobilecam.camerablock.vs.EUGeneralHelper;
import com.jalmevan.mobilecam.camerablock.vs.R;
import com.jalmevan.mobilecam.camerablock.vs.classes.AppHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import o.AppContextHolder;
import o.AppInfoItem;
import o.BillingClient;
import o.BillingClientImpl;
import o.BillingResult;
import o.BillingSetupListener;
import o.BundleUtils;
import o.ConsumeListener;
import o.ConsumeParams;
import o.FeatureFlags;
import o.PurchasesUpdatedListener;
import o.QueryPurchasesListener;
import o.SplashLoadListener;
import o.SplashNavigateTask;
import o.SplashTimeoutTask;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends Activity implements PurchasesUpdatedListener {
    public String logTag = "SplashActivity :";
    public InterstitialAd interstitialAd;
    /**
     * This is the number of seconds proceedToStart waits before opening StartActivity; 3 gives a
     * 3000 ms delay.
     */
    public int delaySeconds = 3;
    public AdRequest adRequest;
    /**
     * Set to true when the interstitial load starts, and back to false in openStartActivity.
     */
    public boolean isLoadingAd = false;
    public boolean adCompleted = false;
    public BillingClient billingClient;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The task is sent to the back and finished, then the process is killed and exits, so back
        // on the splash ends the whole app rather than returning to another screen.
        moveTaskToBack(true);
        finish();

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {

        // Window flags are set before super.onCreate and setContentView. On API R and later the
        // layout is drawn edge to edge, while older versions use FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            getWindow().setDecorFitsSystemWindows(false);
        } else {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The scan runs off the main thread because it loads a label and an icon for every
        // installed package.
        new SplashTask().execute("");

    }

    public class SplashTask extends AsyncTask<String,Void,String>{

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... strings) {
            // The activity is stored in the static holder before the scan, and its package manager
            // is kept in AppHelper for the whole loop.
            AppContextHolder.appContext = SplashActivity.this;
            Resources res = AppContextHolder.appContext.getResources();
            res.getStringArray(R.array.All_Permission);
            AppHelper.packageManager = AppContextHolder.appContext.getPackageManager();
            AppHelper.installedPackages = AppHelper.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            // Both counters and all three lists are reset first, so running the task again
            // rebuilds them instead of appending duplicates.
            AppHelper.systemAppCount = AppHelper.User_app_Count = 0;
            AppHelper.itemList.clear();
            AppHelper.infoList.clear();
            AppHelper.apps.clear();
            for (PackageInfo packageInfo : AppHelper.installedPackages) {
                // FLAG_SYSTEM in the application flags picks the branch. Both branches build the
                // same item and differ only in which counter grows and the system value passed on;
                // for example, a flagged package adds 1 to systemAppCount and is stored with
                // isSystemApp true.
                boolean isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (isSystemApp) {
                    AppHelper.systemAppCount++;
                    String appName = AppHelper.packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                    String packageName = packageInfo.packageName;
                    String installDate = AppHelper.formatDate(packageInfo.firstInstallTime);
                    String updateDate = AppHelper.formatDate(packageInfo.lastUpdateTime);
                    Drawable appIcon = AppHelper.packageManager.getApplicationIcon(packageInfo.applicationInfo);

                    AppHelper.currentItem = new AppInfoItem();
                    AppHelper.currentItem.setAppName(appName.trim());
                    AppHelper.currentItem.setPackageName(packageName.trim());
                    AppHelper.currentItem.setInstallTime(installDate.trim());
                    AppHelper.currentItem.setUpdateTime(updateDate.trim());
                    AppHelper.currentItem.setAppIcon(appIcon);
                    AppHelper.currentItem.setIsSystemApp(true);
                    // The per-day value starts at 0 for every scanned app.
                    AppHelper.currentItem.setperDay(0);

                    // itemList and infoList each get one entry per package in the same iteration,
                    // so an index in one matches the same app in the other.
                    AppHelper.itemList.add(AppHelper.currentItem);
                    AppHelper.infoList.add(packageInfo);
                    AppContextHolder.addAppEntry(appName, packageName, true, appIcon);
                } else {
                    AppHelper.User_app_Count++;
                    String appName = AppHelper.packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                    String packageName = packageInfo.packageName;
                    String installDate = AppHelper.formatDate(packageInfo.firstInstallTime);
                    String updateDate = AppHelper.formatDate(packageInfo.lastUpdateTime);
                    Drawable appIcon = AppHelper.packageManager.getApplicationIcon(packageInfo.applicationInfo);

                    AppHelper.currentItem = new AppInfoItem();
                    AppHelper.currentItem.setAppName(appName.trim());
                    AppHelper.currentItem.setPackageName(packageName.trim());
                    AppHelper.currentItem.setInstallTime(installDate.trim());
                    AppHelper.currentItem.setUpdateTime(updateDate.trim());
                    AppHelper.currentItem.setAppIcon(appIcon);
                    AppHelper.currentItem.setIsSystemApp(false);
                    AppHelper.currentItem.setperDay(0);

                    AppHelper.itemList.add(AppHelper.currentItem);
                    AppHelper.infoList.add(packageInfo);
                    AppContextHolder.addAppEntry(appName, packageName, false, appIcon);
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(String s) {
            // Billing setup and the purchase query start together; their results go to
            // BillingSetupListener and QueryPurchasesListener.
            BillingClientImpl client = new BillingClientImpl(null, true, SplashActivity.this, SplashActivity.this);
            billingClient = client;
            client.startConnection(new BillingSetupListener(SplashActivity.this));
            billingClient.queryPurchasesAsync("inapp", new QueryPurchasesListener(SplashActivity.this));

            // Navigation is posted 5000 ms after the scan ends, whether or not billing has
            // answered by then.
            new Handler(Looper.getMainLooper()).postDelayed(new SplashNavigateTask(SplashActivity.this), 5000);
        }
    }

    public static void loadInterstitialAd(SplashActivity activity) {
        // With GOOGLE_PLAY_STORE_USER_ONLY set, a SplashTimeoutTask is posted 15000 ms ahead
        // before the load starts, so a timeout is pending while the ad loads. Otherwise no ad is
        // requested and proceedToStart runs.
        if (FeatureFlags.getInstance().getFlag("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            new Handler(Looper.getMainLooper()).postDelayed(new SplashTimeoutTask(activity), 15000);
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // The "npa" extra is attached only when SHOW_NON_PERSONALIZE_ADS is set.
            if (FeatureFlags.getInstance().getFlag("SHOW_NON_PERSONALIZE_ADS", false)) {
                activity.adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                activity.adRequest = new AdRequest.Builder().build();
            }
            activity.isLoadingAd = true;
            InterstitialAd.load(activity, EUGeneralHelper.interstitialAdUnitId, activity.adRequest, new SplashLoadListener(activity));
        } else {
            activity.proceedToStart();
        }
    }

    public final void proceedToStart() {
        // The launch is posted on the main looper after delaySeconds * 1000 ms, which is 3000 ms
        // by default.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                openStartActivity(SplashActivity.this);
            }
        }, this.delaySeconds * 1000);
    }

    public static void openStartActivity(SplashActivity activity){
        // isLoadingAd is cleared before leaving, and finish keeps the splash from being returned
        // to with back from StartActivity.
        activity.isLoadingAd = false;
        Intent intent = new Intent(activity, StartActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        int responseCode = billingResult.responseCode;
        // Only response code 0 with a non-null list is processed, and within it only purchases in
        // state 1 are handled; the others are skipped.
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) {
                    ConsumeListener consumeListener = new ConsumeListener(this);

                    // An acknowledged purchase whose SKUs include "ad.free_remove.ads" sets
                    // REMOVE_ADS to true; an acknowledged purchase of any other SKU changes
                    // nothing.
                    if (purchase.isAcknowledged()) {
                        ArrayList<String> skus = purchase.getSkus();
                        String str = EUGeneralHelper.tag;
                        if (skus.contains("ad.free_remove.ads")) {
                            FeatureFlags firebaseRemoteConfig = FeatureFlags.getInstance();

                            firebaseRemoteConfig.setFlag("REMOVE_ADS", true);

                        }
                    } else {
                        // An unacknowledged purchase is consumed by its token. A null token throws
                        // IllegalArgumentException before consumeAsync, which also leaves the
                        // remaining purchases unprocessed.
                        String purToken = purchase.getPurchaseToken();

                        if (purToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        ConsumeParams consumeParams = new ConsumeParams();
                        consumeParams.purchaseToken = purToken;
                        billingClient.consumeAsync(consumeParams, consumeListener);
                    }
                }
            }
        } else if (responseCode == 1) {

            // Code 1 is only logged, with the code appended to the message.
            Log.d(logTag, BundleUtils.buildMessage("User Canceled").append(billingResult.responseCode).toString());

        } else if (responseCode == 7) {
            // Response code 7 also sets REMOVE_ADS to true, without checking which SKU is
            // involved.
            FeatureFlags firebaseRemoteConfig = FeatureFlags.getInstance();
            firebaseRemoteConfig.setFlag("REMOVE_ADS", true);

        }
    }

}
