/*
 * Lets the user set a password or remove the saved one, and manages the ads shown on the way out.
 * onCreate reads the "password" entry of "MySharedPref" once into savedPassword and shows the set
 * screen when there is no entry, or the remove screen when there is one. Each button handler
 * writes through the same editor and then leaves through onBackPressed. onResume uses feature
 * flags, connectivity and consent to decide whether to call loadAds, which requests a native ad
 * and an interstitial. onBackPressed shows the interstitial when one is held; otherwise
 * closeActivity finishes with a reverse slide.
 */
package com.jalmevan.mobilecam.camerablock.vs.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.jalmevan.mobilecam.camerablock.vs.EUGeneralHelper;
import com.jalmevan.mobilecam.camerablock.vs.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import o.AdLoadListener;
import o.AdsUtils;
import o.BundleUtils;
import o.FeatureFlags;
import o.FullScreenCallback;
import o.InterstitialLoadCallback;
import o.NativeAdListener;

public class SetPasswordActivity extends AppCompatActivity {


    public EditText passwordInput, retypePasswordInput, unlockPasswordInput;

    public String password,retypedPassword,unlockPassword;

    public SharedPreferences prefs;
    /**
     * One editor is shared by the submit and apply handlers, and each handler commits right after
     * its change.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * This is a snapshot taken in onCreate, and the apply handler compares against it, so a change
     * to the stored password is not seen until the activity is created again.
     */
    public String savedPassword;

    public Button submitButton,applyButton;
    public RelativeLayout firstScreen,secondScreen;
    public ImageView backButton,backButton1;
    public Animation pushAnimation;
    public NativeAd nativeAd;
    public AdRequest nativeRequest;
    public InterstitialAd interstitialAd;
    public AdRequest interstitialRequest;
    public RelativeLayout adLayout;

    @Override
    public void onBackPressed() {
        BackPressTracker.track();
        FeatureFlags remoteConfig = FeatureFlags.getInstance();
        boolean removeAds = remoteConfig.getFlag("REMOVE_ADS", false);
        if (!removeAds) {
            // The interstitial is shown only when one is held and the app process is at least
            // STARTED, so it never appears while the app is in the background. In every other
            // case, including REMOVE_ADS being true, the activity closes directly.
            if (interstitialAd != null && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                if (interstitialAd != null) {
                    // The callback is attached before show, so it is in place when the ad raises
                    // its full-screen events.
                    interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this));
                }
                interstitialAd.show(this);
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
        // The screen slides in from the right; closeActivity uses the mirrored pair when leaving.
        overridePendingTransition(R.anim.activity_slide_from_right,R.anim.activity_slide_to_left);
        setContentView(R.layout.activity_set_password);
        pushAnimation=  AnimationUtils.loadAnimation(this, R.anim.button_push);

        submitButton=findViewById(R.id.btn_submit);
        passwordInput=findViewById(R.id.edt_pwd);
        retypePasswordInput=findViewById(R.id.edt_retypepwd);
        firstScreen=findViewById(R.id.firstscreen);
        secondScreen=findViewById(R.id.secondscreen);
        unlockPasswordInput=findViewById(R.id.edt_unlockpwd);
        applyButton=findViewById(R.id.btn_apply);
        backButton=findViewById(R.id.img_back);
        backButton1=findViewById(R.id.img_back1);


        prefs= getSharedPreferences("MySharedPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // A missing entry reads back as an empty string, and that case selects the set-password
        // screen below.
        savedPassword=prefs.getString("password","");
        if (savedPassword.equals("")){  //user set password screen
            firstScreen.setVisibility(View.VISIBLE);
            secondScreen.setVisibility(View.GONE);
        }
        else {  //user remove password screen
            firstScreen.setVisibility(View.GONE);
            secondScreen.setVisibility(View.VISIBLE);
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushAnimation);
                password=passwordInput.getText().toString();
                retypedPassword=retypePasswordInput.getText().toString();
                // The mismatch check runs first, so two empty fields pass it and reach the empty
                // check. For example, "ab" and "ab" saves, "ab" and "a" shows the mismatch toast,
                // and "" and "" shows the empty toast.
                if (!password.equals(retypedPassword))
                {
                    AdsUtils.showToast(SetPasswordActivity.this,"Password not matching!");
                }else if (password.isEmpty())
                {
                    AdsUtils.showToast(SetPasswordActivity.this,"Password is empty!");
                }else
                {
                    prefsEditor.putString("password",password);
                    // commit writes synchronously, so the password is stored before onBackPressed
                    // can show an ad or finish.
                    prefsEditor.commit();
                    // The handler leaves through onBackPressed, so saving can be followed by an
                    // interstitial instead of an immediate close.
                    onBackPressed();
                }


            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushAnimation);
                unlockPassword=unlockPasswordInput.getText().toString();
                // The input is compared with the value loaded in onCreate, and the match is exact
                // and case-sensitive. On a match the entry is removed, so the next visit to this
                // screen shows the set screen again.
                if (savedPassword.equals(unlockPassword))
                {
                    prefsEditor.remove("password");
                    prefsEditor.commit();
                    onBackPressed();
                }else
                    {
                        AdsUtils.showToast(SetPasswordActivity.this,"Password was wrong!");
                    }


            }
        });

        // Both back images take the same path as the system back key, including the possible
        // interstitial.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushAnimation);
                onBackPressed();
            }
        });

        backButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(pushAnimation);
                onBackPressed();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            Log.e("Destroy :","Native Ad destroyed...");
            nativeAd.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nativeAd != null) {
            Log.e("Pause :", "Native Ad paused...");
            nativeAd.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FeatureFlags firebaseRemoteConfig = FeatureFlags.getInstance();
        boolean removeBanner = firebaseRemoteConfig.getFlag("REMOVE_ADS", false);
        // Ads are hidden when REMOVE_ADS is set or the device is offline. When EEA_USER is set,
        // loading waits on ADS_CONSENT_SET; without it, consent is requested through AdsUtils
        // instead of loading. This check runs on every resume, so ads can be requested again each
        // time the activity returns.
        if (!removeBanner) {
            boolean isNetworkConnected = AdsUtils.isConnected(this);
            if (isNetworkConnected) {
                boolean isEEAUser = firebaseRemoteConfig.getFlag("EEA_USER", false);
                if (isEEAUser) {
                    boolean isAdsConsent = firebaseRemoteConfig.getFlag("ADS_CONSENT_SET", false);

                    if (isAdsConsent) {
                        loadAds();
                    } else {
                        AdsUtils.requestConsent(SetPasswordActivity.this,this);
                    }
                } else {
                    loadAds();
                }
            } else {
                hideAdLayout();
            }
        } else {
            hideAdLayout();
        }


    }
    public final void loadAds() {
        FeatureFlags featureFlags = FeatureFlags.getInstance();
        boolean playStoreUserOnly = featureFlags.getFlag("GOOGLE_PLAY_STORE_USER_ONLY", false);
        // All loading depends on GOOGLE_PLAY_STORE_USER_ONLY; when it is false, the ad area is
        // hidden and neither ad is requested.
        if (playStoreUserOnly) {
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, EUGeneralHelper.nativeAdId);
            adLoaderBuilder.forNativeAd(new NativeAdListener(this));
            // Video inside the native ad starts muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            adLoaderBuilder.withNativeAdOptions(adOptions);
            AdLoader adLoader = adLoaderBuilder.withAdListener(new AdLoadListener(this)).build();
            // The "npa" extra is attached only when SHOW_NON_PERSONALIZE_ADS is set; otherwise a
            // plain request is sent. The interstitial request below repeats the same pattern.
            Bundle extras = BundleUtils.createBundle("npa", "1");
            boolean nonPersonalizedAds = featureFlags.getFlag("SHOW_NON_PERSONALIZE_ADS", false);
            if (nonPersonalizedAds) {
                nativeRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                nativeRequest = new AdRequest.Builder().build();
            }
            adLoader.loadAd(nativeRequest);
            // An exception while loading the interstitial is printed and does not stop the
            // activity; the native request has already been sent by this point.
            try {
                Bundle extra = new Bundle();
                extra.putString("npa", "1");
                boolean nonPersonalizedAd = featureFlags.getFlag("SHOW_NON_PERSONALIZE_ADS", false);
                if (nonPersonalizedAd) {
                    interstitialRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extra).build();
                } else {
                    interstitialRequest = new AdRequest.Builder().build();
                }
                InterstitialAd.load(this, EUGeneralHelper.interstitialAdUnitId, interstitialRequest, new InterstitialLoadCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideAdLayout();
        }
    }

    public final void closeActivity(){
        finish();
        // This runs after finish, so the exit uses the reverse of the slide set in onCreate.
        overridePendingTransition(R.anim.activity_slide_from_left,R.anim.activity_slide_to_right);
    }


    public final void hideAdLayout() {
        // The layout is looked up on each call rather than in onCreate, so the field is only set
        // once ads are hidden.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }
}
