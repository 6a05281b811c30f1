/*
 * Shows, in a vertical RecyclerView, the installed apps from AppHelper.apps whose category is
 * Camera and that are not hidden. onCreate starts a LoadAppsTask. In the background, the task
 * fills appList and the static whitelistedApps package list, then sends message 0 to the handler,
 * which on the main thread attaches a WhitelistAdapter or shows the no-data label. onResume loads
 * an adaptive banner and an interstitial when the ad flags allow. On back, onBackPressed shows a
 * loaded interstitial while the app is in the foreground and otherwise closes the screen.
 */
package com.jalmevan.mobilecam.camerablock.vs.Activities;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalmevan.mobilecam.camerablock.vs.EUGeneralHelper;
import com.jalmevan.mobilecam.camerablock.vs.R;
import com.jalmevan.mobilecam.camerablock.vs.classes.AppHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

import o.AdsUtils;
import o.AppInfo;
import o.BundleUtils;
import o.FeatureFlags;
import o.FullScreenCallback;
import o.InterstitialLoadCallback;
import o.WhitelistAdapter;

public class WhitelistActivity extends AppCompatActivity {

    public ArrayList<AppInfo> appList = new ArrayList<>();
    public WhitelistAdapter whitelistAdapter;
    public ImageView backButton;

    /**
     * Static and holding package names only. It is cleared at the start of each load and used
     * during the scan to skip packages already added.
     */
    public static ArrayList<String> whitelistedApps = new ArrayList<>();
    public RecyclerView appRecyclerView;

    public LottieAnimationView loadingAnimation;
    public TextView noDataLabel;
    public LoadAppsTask loadTask;
    public RelativeLayout adLayout;
    public Animation buttonAnimation;
    public AdRequest bannerAdRequest, interstitialAdRequest;
    public InterstitialAd interstitialAd;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99: {
                    hideLoading();
                    break;
                }
                case 0: {
                    try {
                        // A null or empty list only shows the no-data label, and onPostExecute
                        // hides the loader. A non-empty list hides both the label and the loader
                        // and attaches a new adapter over appList.
                        if (appList != null && appList.size() > 0) {
                            noDataLabel.setVisibility(View.GONE);
                            hideLoading();
                            whitelistAdapter = new WhitelistAdapter(WhitelistActivity.this, appList);
                            appRecyclerView.setAdapter(whitelistAdapter);
                            whitelistAdapter.notifyDataSetChanged();
                        } else {
                            noDataLabel.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        BackPressTracker.track();
        boolean removeAds = FeatureFlags.getInstance().getFlag("REMOVE_ADS", false);
        if (!removeAds) {
            if (interstitialAd != null) {
                boolean isActive = true;
                // A negative compareTo means the process is at CREATED or earlier, i.e. not
                // visible, so the ad is skipped.
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) < 0) {
                    isActive = false;
                }
                if (isActive) {
                    if (interstitialAd != null) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenCallback(WhitelistActivity.this));
                    }
                    interstitialAd.show(WhitelistActivity.this);
                } else {
                    closeActivity();
                }
            } else {
                closeActivity();
            }
        } else {
            closeActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation: this screen slides in from the right while the previous one slides out
        // to the left. closeActivity plays the mirror pair.
        overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
        setContentView(R.layout.activity_whitelist);

        buttonAnimation = AnimationUtils.loadAnimation(WhitelistActivity.this, R.anim.button_push);

        loadingAnimation = findViewById(R.id.lottie_animation_view);
        // The loader starts visible and the no-data label hidden; both change once loading
        // finishes.
        loadingAnimation.setVisibility(View.VISIBLE);

        noDataLabel = findViewById(R.id.lbl_no_data);
        noDataLabel.setVisibility(View.GONE);

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                // Routes the on-screen back button through the same path as system back, so the
                // interstitial logic applies to it too.
                onBackPressed();
            }
        });
        getPackageManager();

        appRecyclerView = findViewById(R.id.allapp_recycler_view);
        // Tells RecyclerView that adapter content changes do not change its own size.
        appRecyclerView.setHasFixedSize(true);

        getApplicationContext();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        appRecyclerView.setLayoutManager(mLayoutManager);

        loadTask = new LoadAppsTask();
        // An AsyncTask instance can only be executed once, so each onCreate builds a new one.
        loadTask.execute();
    }

    public class LoadAppsTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            if (loadingAnimation != null) {
                loadingAnimation.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public String doInBackground(String... params) {
            try {
                whitelistedApps.clear();
                ArrayList<AppInfo> apps = AppHelper.apps;
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).category.equalsIgnoreCase("Camera")) {
                        if (!apps.get(i).hidden && !whitelistedApps.contains(apps.get(i).packageName)) {
                            whitelistedApps.add(apps.get(i).packageName);
                            appList.add(apps.get(i));
                        }
                    }

                }

                handler.sendMessage(handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            hideLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!FeatureFlags.getInstance().getFlag("REMOVE_ADS", false)) {
            if (AdsUtils.isConnected(this)) {
                if (FeatureFlags.getInstance().getFlag("EEA_USER", false)) {
                    if (FeatureFlags.getInstance().getFlag("ADS_CONSENT_SET", false)) {
                        loadAds();
                    } else {
                        AdsUtils.requestConsent(this, WhitelistActivity.this);
                    }
                } else {
                    loadAds();
                }
            } else {
                hideAds();
            }
        } else {
            hideAds();
        }
    }

    public final void loadAds() {
        // Without GOOGLE_PLAY_STORE_USER_ONLY the ad area is hidden and no banner or interstitial
        // load is started.
        if (FeatureFlags.getInstance().getFlag("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            Bundle extras = BundleUtils.createBundle("npa", "1");
            if (FeatureFlags.getInstance().getFlag("SHOW_NON_PERSONALIZE_ADS", false)) {
                bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                bannerAdRequest = new AdRequest.Builder().build();
            }

            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);

            AdView adView = new AdView(this);
            // The adaptive banner size needs the width in dp. On API 30 and above it comes from
            // the configuration's screenWidthDp. Older versions divide the pixel width by density,
            // e.g. 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392 dp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Configuration configuration = getResources().getConfiguration();
                int adWidth = configuration.screenWidthDp;
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

                adView.setAdSize(adSize);
            } else {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;

                int adWidth = (int) (widthPixels / density);
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

                adView.setAdSize(adSize);
            }


            adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
            adView.loadAd(bannerAdRequest);

            // Clearing the container first replaces any banner from an earlier resume instead of
            // stacking a new one beside it.
            adLayout.removeAllViews();
            adLayout.addView(adView);

            // The interstitial gets its own request built the same way, with npa=1 when
            // non-personalized ads are wanted. A failure while building the request or starting
            // the load is printed and leaves the banner in place.
            try {
                Bundle extras2 = new Bundle();
                extras2.putString("npa", "1");
                if (FeatureFlags.getInstance().getFlag("SHOW_NON_PERSONALIZE_ADS", false)) {
                    interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras2).build();
                } else {
                    interstitialAdRequest = new AdRequest.Builder().build();
                }
                InterstitialAd.load(this, EUGeneralHelper.interstitialAdUnitId, interstitialAdRequest, new InterstitialLoadCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideAds();
        }
    }

    public final void closeActivity() {
        // overridePendingTransition right after finish sets the exit animation: this screen slides
        // out to the right while the previous one returns from the left.
        finish();
        overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }

    /**
     * Hides only the banner area, since this screen has no ad-free button.
     */
    public final void hideAds() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    /**
     * Null-checked because it is reached from the handler as well as from onPostExecute.
     */
    public void hideLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.GONE);
        }
    }
}
