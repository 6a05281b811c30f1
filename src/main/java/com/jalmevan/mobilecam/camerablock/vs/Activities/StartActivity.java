/*
 * Runs the app's start screen, where almost all setup happens in onResume rather than onCreate, so
 * views are looked up, listeners attached and a billing connection started each time the screen
 * returns to the foreground. Purchase results come back through onPurchasesUpdated. That method
 * consumes unacknowledged purchases. For an acknowledged remove-ads item it sets the REMOVE_ADS
 * flag and hides the ad views. That flag, together with EEA_USER, ADS_CONSENT_SET and
 * GOOGLE_PLAY_STORE_USER_ONLY, decides in onResume, loadBannerAd and onBackPressed whether a
 * banner loads, whether consent is requested, and which exit screen appears.
 */
package com.jalmevan.mobilecam.camerablock.vs.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.Purchase;
import com.jalmevan.mobilecam.camerablock.vs.CreateActivity.CurrentActivityService;
import com.jalmevan.mobilecam.camerablock.vs.EUGeneralHelper;
import com.jalmevan.mobilecam.camerablock.vs.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import o.AdFreeClickListener;
import o.AdsUtils;
import o.AppContextHolder;
import o.BillingClient;
import o.BillingClientImpl;
import o.BillingResult;
import o.BillingSetupListener;
import o.BundleUtils;
import o.CameraController;
import o.ConsumeListener;
import o.ConsumeParams;
import o.DisableClickListener;
import o.EnableSwitchListener;
import o.FeatureFlags;
import o.InfoClickListener;
import o.PasswordClickListener;
import o.PurchasesUpdatedListener;
import o.QueryPurchasesListener;
import o.SetTimeClickListener;
import o.SettingsStore;
import o.SkuDetailsListener;
import o.SkuDetailsParams;
import o.WhitelistClickListener;

import rb.exit.nativelibrary.Exit_CommonHelper;
import rb.exit.nativelibrary.MyExitView;

/**
 * Implements PurchasesUpdatedListener and hands itself to the billing client, which is how
 * purchase updates can reach onPurchasesUpdated on this instance.
 */
public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * prefs here, and clickPrefs, settingsPrefs and disablePrefs below, all come from
     * getDefaultSharedPreferences, so they read and write one shared key space. passwordPrefs
     * reads a separate private file.
     */
    public SharedPreferences prefs, disablePrefs, passwordPrefs;
    public SharedPreferences.Editor disableEditor;
    public AlertDialog.Builder alertBuilder;
    public SharedPreferences clickPrefs, settingsPrefs;
    public CameraController cameraController;
    public PackageManager packageManager;
    public ImageView infoButton, adFreeButton;
    public LinearLayout disableLayout, setTimeLayout, whitelistLayout, passwordLayout;
    public Animation pushAnimation;
    public AdRequest adRequest;
    /**
     * Static reference set to the activity on each onResume and passed to the exit dialog in
     * onBackPressed. Being static, it keeps pointing at this instance until the next onResume
     * overwrites it.
     */
    public static Activity currentActivity;

    /**
     * Mirrors the "Click" preference, which defaults to true. On API 30 and above it picks whether
     * the status label offers to disable or to enable the camera.
     */
    public boolean clickEnabled;
    public SettingsStore settingsStore;
    public String password;

    public SwitchCompat enableSwitch;

    public SharedPreferences.Editor clickEditor;
    public SharedPreferences.Editor settingsEditor;
    public TextView statusText;
    public RelativeLayout adLayout;
    public BillingClient billingClient;

    /**
     * Builds an in-app SKU query for the single remove-ads product and passes it to the activity's
     * billing client. The results go to a SkuDetailsListener bound to the activity. billingClient
     * is only assigned in onResume, so this needs at least one onResume to have run first.
     */
    public static void querySkuDetails(StartActivity activity) {
        ArrayList<String> skuList = new ArrayList<>();
        String sku = EUGeneralHelper.removeAdsSku;
        skuList.add("ad.free_remove.ads");
        ArrayList<String> skus = new ArrayList<>(skuList);
        BillingClient client = activity.billingClient;
        SkuDetailsParams params = new SkuDetailsParams();
        params.skuType = "inapp";
        params.skusList = skus;
        client.querySkuDetailsAsync(params, new SkuDetailsListener(activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Published first so that the exit dialog and static helpers see the current instance.
        currentActivity = StartActivity.this;

        Exit_CommonHelper.activity = StartActivity.this;

        // Installs a VM policy built with no detections enabled, replacing whatever VM policy the
        // process had.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        pushAnimation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.view_push);
        infoButton = findViewById(R.id.img_info);
        adFreeButton = findViewById(R.id.img_ad_free);

        // A new billing client is built on every resume, with this activity passed in twice. Since
        // the activity is a PurchasesUpdatedListener, this is the route purchase updates can take
        // back to onPurchasesUpdated.
        BillingClientImpl billingClientImpl = new BillingClientImpl(null, true, this, this);
        billingClient = billingClientImpl;
        billingClientImpl.startConnection(new BillingSetupListener(StartActivity.this));
        // Existing in-app purchases are queried and delivered to a QueryPurchasesListener that
        // holds this activity.
        billingClient.queryPurchasesAsync("inapp", new QueryPurchasesListener(StartActivity.this));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        clickPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        disablePrefs = PreferenceManager.getDefaultSharedPreferences(this);

        statusText = findViewById(R.id.txt_);

        // The password sits in its own private preferences file under "password"; getString falls
        // back to an empty string when the key is absent.
        passwordPrefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        password = passwordPrefs.getString("password", "");
        settingsStore = new SettingsStore(StartActivity.this);

        passwordLayout = findViewById(R.id.ll_password);
        whitelistLayout = findViewById(R.id.ll_whitelist);
        setTimeLayout = findViewById(R.id.ll_settime);
        disableLayout = findViewById(R.id.ll_disable);
        clickEditor = clickPrefs.edit();
        settingsEditor = settingsPrefs.edit();
        disableEditor = disablePrefs.edit();

        clickEnabled = clickPrefs.getBoolean("Click", true);

        // The label is only set on API 30 (R) and above. On older versions it keeps the text the
        // layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (clickEnabled) {
                statusText.setText(R.string.disable_camera);
            } else {
                statusText.setText(R.string.enable_camera);
            }
        }

        // getDataString returns null when the intent carries no data URI; putting the constant
        // first in equals keeps that case from throwing.
        String action = getIntent().getDataString();
        if ("sampleapp://shortcut".equals(action)) {
            AdsUtils.logMessage(this, "App started from shortcut!");
        }

        alertBuilder = new AlertDialog.Builder(StartActivity.this);

        packageManager = getApplicationContext().getPackageManager();

        cameraController = new CameraController(StartActivity.this);

        PreferenceManager.getDefaultSharedPreferences(this);

        enableSwitch = findViewById(R.id.swEnabled);
        // The stored "enabled" value is applied first, but the accessibility check below always
        // overrides it. The switch therefore ends up showing whether that check passes.
        enableSwitch.setChecked(prefs.getBoolean("enabled", false));

        if (AppContextHolder.isAccessibilityEnabled(this)) {
            enableSwitch.setChecked(true);
        } else {
            enableSwitch.setChecked(false);
        }

        // On the first resume no listener is attached yet when setChecked runs above, so those
        // calls do not fire it. On later resumes the listener from the previous pass is still
        // attached when setChecked runs.
        enableSwitch.setOnCheckedChangeListener(new EnableSwitchListener(this));


        // Lists every activity that answers an image-capture intent and logs each package name at
        // error level. The list is not used for anything else here.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        List<ResolveInfo> listCam = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo res : listCam) {
            Log.e("Package Name", res.activityInfo.packageName);
        }

        // Each click listener receives the activity, giving it access to the public fields above.
        disableLayout.setOnClickListener(new DisableClickListener(this));
        setTimeLayout.setOnClickListener(new SetTimeClickListener(this));
        whitelistLayout.setOnClickListener(new WhitelistClickListener(this));
        passwordLayout.setOnClickListener(new PasswordClickListener(this));
        infoButton.setOnClickListener(new InfoClickListener(this));
        adFreeButton.setOnClickListener(new AdFreeClickListener(this));

        // No ads load once REMOVE_ADS is set or the device is offline. EEA users without stored
        // consent get the consent request instead of a banner. Everyone else reaches loadBannerAd,
        // which applies its own GOOGLE_PLAY_STORE_USER_ONLY check.
        if (!FeatureFlags.getInstance().getFlag("REMOVE_ADS", false)) {
            if (AdsUtils.isConnected(this)) {
                if (FeatureFlags.getInstance().getFlag("EEA_USER", false)) {
                    if (FeatureFlags.getInstance().getFlag("ADS_CONSENT_SET", false)) {
                        loadBannerAd();
                    } else {
                        AdsUtils.requestConsent(this, this);
                    }
                } else {
                    loadBannerAd();
                }
            } else {
                hideAds();
            }
        } else {
            hideAds();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.responseCode;
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == 1) {
                    ConsumeListener listener = new ConsumeListener(StartActivity.this);
                    if (!purchase.isAcknowledged()) {
                        String purchaseToken = purchase.getPurchaseToken();
                        // A consume request needs a token, so a missing one throws immediately
                        // instead of building empty ConsumeParams.
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        ConsumeParams consumeParams = new ConsumeParams();
                        consumeParams.purchaseToken = purchaseToken;

                        billingClient.consumeAsync(consumeParams, listener);
                    } else {
                        ArrayList<String> skus = purchase.getSkus();
                        String sku = EUGeneralHelper.removeAdsSku;
                        // Only the remove-ads product switches ads off; other acknowledged
                        // products leave the flag as it is.
                        if (skus.contains("ad.free_remove.ads")) {
                            FeatureFlags.getInstance().setFlag("REMOVE_ADS", true);
                            hideAds();
                        }
                    }
                }
            }
        } else if (responseCode == 1) {
            // purchase flow cancelled by the user: nothing to do
        } else if (responseCode == 7) {
            // Storing the flag in FeatureFlags makes later onResume and onBackPressed passes skip
            // ads, and hideAds removes the ad views right away.
            FeatureFlags.getInstance().setFlag("REMOVE_ADS", true);
            hideAds();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 654) {
            recreate();
        } else if (requestCode == 5469 && Settings.canDrawOverlays(this)) {
            if (AppContextHolder.isAccessibilityEnabled(StartActivity.this)) {
                Log.d("Enable","enable");
            } else {
                // Reuses the alertBuilder made in onResume, so its message and button are set
                // again on each use.
                AlertDialog.Builder builder = alertBuilder;
                builder.setMessage("To enable Accessibility permission");
                builder.setCancelable(false);
                DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AppContextHolder.canStartService(StartActivity.this)) {
                            startService(new Intent(StartActivity.this, CurrentActivityService.class).putExtra("COMMAND", "COMMAND_OPEN"));
                        }
                    }
                };
                builder.setPositiveButton("Accept", acceptListener);
                builder.create().show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        boolean removeAds = FeatureFlags.getInstance().getFlag("REMOVE_ADS", false);
        if (!removeAds) {
            if (AdsUtils.isConnected(this)) {
                if (FeatureFlags.getInstance().getFlag("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    boolean eea = FeatureFlags.getInstance().getFlag("EEA_USER", false);
                    boolean set = FeatureFlags.getInstance().getFlag("ADS_CONSENT_SET", false);
                    boolean showNonPersonalized = FeatureFlags.getInstance().getFlag("SHOW_NON_PERSONALIZE_ADS", false);
                    String tos = EUGeneralHelper.tos;
                    // removeAds is always false at this point, because this branch is only reached
                    // when the flag is unset.
                    Exit_CommonHelper.removeAds = removeAds;
                    Exit_CommonHelper.eeaUser = eea;
                    Exit_CommonHelper.adsConsentSet = set;
                    Exit_CommonHelper.showNonPersonalizeAds = showNonPersonalized;
                    Exit_CommonHelper.tos = tos.trim();
                    // Connectivity is checked again against Exit_CommonHelper.activity, which
                    // onResume set to this activity.
                    if (AdsUtils.isConnected(Exit_CommonHelper.activity)) {
                        MyExitView.showOnline();
                    } else {
                        MyExitView.showOffline();
                    }
                } else {
                    AdsUtils.showExitDialog(this, StartActivity.currentActivity);
                }
            } else {
                AdsUtils.showExitDialog(this, StartActivity.currentActivity);
            }
        } else {
            AdsUtils.showExitDialog(this, StartActivity.currentActivity);
        }
    }

    /**
     * Loads a medium-rectangle banner into ad_layout, clearing any earlier child first so repeated
     * resumes do not stack banners. With SHOW_NON_PERSONALIZE_ADS set, the request carries the
     * AdMob extra npa=1, which asks for non-personalized ads. Without GOOGLE_PLAY_STORE_USER_ONLY,
     * nothing loads and the ad views are hidden instead.
     */
    public final void loadBannerAd() {
        if (FeatureFlags.getInstance().getFlag("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            Bundle extras = BundleUtils.createBundle("npa", "1");
            if (FeatureFlags.getInstance().getFlag("SHOW_NON_PERSONALIZE_ADS", false)) {
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }

            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);

            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(EUGeneralHelper.rectangleBannerId);
            adView.loadAd(adRequest);

            adLayout.removeAllViews();
            adLayout.addView(adView);
        } else {
            hideAds();
        }
    }

    /**
     * Looks both views up again rather than relying on the fields, so it works even when
     * loadBannerAd never assigned adLayout. It hides both the ad area and the ad-free button.
     */
    public final void hideAds() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);

        adFreeButton = findViewById(R.id.img_ad_free);
        adFreeButton.setVisibility(View.GONE);
    }
}
