/*
 * Lets the user choose a daily start time, an end time and a set of weekdays, saves them as
 * settings, and shows a banner ad plus an interstitial ad on back press when flags and
 * connectivity allow. onCreate binds views and registers this activity as the click listener.
 * onStart copies stored hours, minutes and day flags into the pickers and day rows. onClick
 * toggles a day, switches which picker is visible, or checks and saves the time range. Reads go
 * through the SettingsStore built in onCreate, and writes go through SettingsStore.instance.
 * onResume decides whether ads load, and onBackPressed either shows the interstitial or closes
 * with a slide transition.
 */
package com.jalmevan.mobilecam.camerablock.vs.Activities;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.jalmevan.mobilecam.camerablock.vs.EUGeneralHelper;
import com.jalmevan.mobilecam.camerablock.vs.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import o.AdsUtils;
import o.BundleUtils;
import o.FeatureFlags;
import o.FullScreenCallback;
import o.InterstitialLoadCallback;
import o.SettingsStore;

/**
 * One activity serves as the click listener for every interactive view, and onClick tells the
 * views apart by id.
 */
public class CustomTimeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read-only view of the settings, used by onStart and by the day toggles to learn the current
     * state.
     */
    public SettingsStore prefs;
    public TimePicker startTimePicker, endTimePicker;
    public Button startTimeButton, endTimeButton, doneButton;
    public static final int NO_VALUE = 0;
    /**
     * Encoded times (hour times 100 plus minute). They are set only when Done is pressed and are
     * also written to the store under "startTime" and "endTime".
     */
    public int startTime;
    public int endTime;
    /**
     * All three SharedPreferences fields come from PreferenceManager.getDefaultSharedPreferences,
     * so both editors below write into the same default preferences file.
     */
    public SharedPreferences defaultPrefs;
    public SharedPreferences settingsPrefs;
    public SharedPreferences manualPrefs;
    /**
     * Created once in onCreate and reused on every Done press.
     */
    public SharedPreferences.Editor settingsEditor;
    public SharedPreferences.Editor manualEditor;
    public LinearLayout sundayLayout, mondayLayout, tuesdayLayout, wednesdayLayout, thursdayLayout, fridayLayout, saturdayLayout;
    public ImageView sundayImage, mondayImage, tuesdayImage, wednesdayImage, thursdayImage, fridayImage, saturdayImage;
    public ImageView backButton;
    public TextView tvSunday, tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday;
    /**
     * Shared by the Done and back buttons as press feedback.
     */
    public Animation pushAnimation;
    public AdRequest bannerRequest;
    public RelativeLayout adLayout;
    public AdRequest interstitialRequest;
    /**
     * Checked for null before showing on back press. Nothing in this class assigns it.
     */
    public InterstitialAd interstitialAd;

    /**
     * Shows the interstitial only when ads are not removed, an ad object exists, and the process
     * lifecycle is at least STARTED. Otherwise it closes the screen directly. On the ad path this
     * method does not call closeScreen; the FullScreenCallback it installs receives this activity.
     */
    @Override
    public void onBackPressed() {
        BackPressTracker.track();
        // compareTo >= 0 accepts STARTED and RESUMED, so an app in the background never tries to
        // show the ad.
        if (!FeatureFlags.getInstance().getFlag("REMOVE_ADS", false) && this.interstitialAd != null
                && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this));
            }
            interstitialAd.show(this);
        } else {
            closeScreen();
        }
    }

    /**
     * Runs on every resume, so the ad decision is made again each time the screen comes back. The
     * checks run in order: removed ads, then no connection, then EEA users without consent, who
     * get a consent request instead of ads. Everyone else reaches loadAds, which can still hide
     * the layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((FeatureFlags.getInstance().getFlag("REMOVE_ADS", false))) {
            hideAdLayout();
        } else if (!AdsUtils.isConnected(this)) {
            hideAdLayout();
        } else {
            if (FeatureFlags.getInstance().getFlag("EEA_USER", false)) {
                if (!FeatureFlags.getInstance().getFlag("ADS_CONSENT_SET", false)) {
                    AdsUtils.requestConsent(this, this);
                } else {
                    loadAds();
                }
            } else {
                loadAds();
            }
        }
    }

    /**
     * Runs after onCreate on every start, so the views must already be bound. Any picker changes
     * that were not saved with Done are replaced by the stored values.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // With nothing stored, both pickers default to 12:00. That gives 1200 for both times,
            // which Done rejects because start must be strictly less than end.
            startTimePicker.setHour(prefs.getInt("startHour", 12));
            startTimePicker.setMinute(prefs.getInt("startMinute", 0));
            endTimePicker.setHour(prefs.getInt("endHour", 12));
            endTimePicker.setMinute(prefs.getInt("endMinute", 0));
            // Each day row shows the selected colour and drawable when its flag is true. A missing
            // key counts as not selected.
            if (prefs.getBoolean("Sunday", false)) {
                tvSunday.setTextColor(getColor(R.color.selected_text_color));
                sundayImage.setBackgroundResource(R.drawable.selected);
            } else {
                tvSunday.setTextColor(getColor(R.color.text_color));
                sundayImage.setBackgroundResource(R.drawable.not_selected);
            }
            if (prefs.getBoolean("Monday", false)) {
                tvMonday.setTextColor(getColor(R.color.selected_text_color));
                mondayImage.setBackgroundResource(R.drawable.selected);
            } else {
                tvMonday.setTextColor(getColor(R.color.text_color));
                mondayImage.setBackgroundResource(R.drawable.not_selected);
            }
            if (prefs.getBoolean("Tuesday", false)) {
                tvTuesday.setTextColor(getColor(R.color.selected_text_color));
                tuesdayImage.setBackgroundResource(R.drawable.selected);
            } else {
                tvTuesday.setTextColor(getColor(R.color.text_color));
                tuesdayImage.setBackgroundResource(R.drawable.not_selected);
            }
            if (prefs.getBoolean("Wednesday", false)) {
                tvWednesday.setTextColor(getResources().getColor(R.color.selected_text_color));
                wednesdayImage.setBackgroundResource(R.drawable.selected);
            } else {
                tvWednesday.setTextColor(getResources().getColor(R.color.text_color));
                wednesdayImage.setBackgroundResource(R.drawable.not_selected);
            }
            if (prefs.getBoolean("Thursday", false)) {
                tvThursday.setTextColor(getResources().getColor(R.color.selected_text_color));
                thursdayImage.setBackgroundResource(R.drawable.selected);
            } else {
                tvThursday.setTextColor(getResources().getColor(R.color.text_color));
                thursdayImage.setBackgroundResource(R.drawable.not_selected);
            }
            if (prefs.getBoolean("Friday", false)) {
                tvFriday.setTextColor(getResources().getColor(R.color.selected_text_color));
                fridayImage.setBackgroundResource(R.drawable.selected);
            } else {
                tvFriday.setTextColor(getResources().getColor(R.color.text_color));
                fridayImage.setBackgroundResource(R.drawable.not_selected);
            }
            if (prefs.getBoolean("Saturday", false)) {
                tvSaturday.setTextColor(getResources().getColor(R.color.selected_text_color));
                saturdayImage.setBackgroundResource(R.drawable.selected);
            } else {
                tvSaturday.setTextColor(getResources().getColor(R.color.text_color));
                saturdayImage.setBackgroundResource(R.drawable.not_selected);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and registers listeners. Every id must exist in activity_custom_time,
     * because nothing is null-checked before setOnClickListener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the right; closeScreen plays the reverse slide on exit.
        overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
        setContentView(R.layout.activity_custom_time);
        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        defaultPrefs.edit();
        // These two lookups return the same default preferences as defaultPrefs, so the editors
        // created next share one file.
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        manualPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        settingsEditor = settingsPrefs.edit();
        manualEditor = manualPrefs.edit();
        // prefs is read for the stored times and day flags. Writes from this screen go through
        // SettingsStore.instance.
        prefs = new SettingsStore(this);
        startTimePicker = findViewById(R.id.tp_start_time);
        endTimePicker = findViewById(R.id.tp_end_time);
        startTimeButton = findViewById(R.id.btn_start_time);
        endTimeButton = findViewById(R.id.btn_end_time);
        sundayImage = findViewById(R.id.img_sunday);
        tvSunday = findViewById(R.id.tv_sunday);
        tvMonday = findViewById(R.id.tv_monday);
        tvTuesday = findViewById(R.id.tv_tuesday);
        tvWednesday = findViewById(R.id.tv_wednesday);
        tvThursday = findViewById(R.id.tv_thursday);
        tvFriday = findViewById(R.id.tv_friday);
        tvSaturday = findViewById(R.id.tv_saturday);
        sundayLayout = findViewById(R.id.ll_sunday);
        mondayLayout = findViewById(R.id.ll_monday);
        tuesdayLayout = findViewById(R.id.ll_tuesday);
        wednesdayLayout = findViewById(R.id.ll_wednesday);
        thursdayLayout = findViewById(R.id.ll_thursday);
        fridayLayout = findViewById(R.id.ll_friday);
        saturdayLayout = findViewById(R.id.ll_saturday);
        mondayImage = findViewById(R.id.img_monday);
        tuesdayImage = findViewById(R.id.img_tuesday);
        wednesdayImage = findViewById(R.id.img_wednesday);
        thursdayImage = findViewById(R.id.img_thursday);
        fridayImage = findViewById(R.id.img_friday);
        saturdayImage = findViewById(R.id.img_saturday);
        doneButton = findViewById(R.id.btn_done);
        backButton = findViewById(R.id.img_back);
        // The start and end buttons act as tabs, switching which picker is shown.
        startTimeButton.setOnClickListener(this);
        endTimeButton.setOnClickListener(this);
        tvSunday.setOnClickListener(this);
        tvMonday.setOnClickListener(this);
        tvTuesday.setOnClickListener(this);
        tvWednesday.setOnClickListener(this);
        tvThursday.setOnClickListener(this);
        tvFriday.setOnClickListener(this);
        tvSaturday.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The whole row of each day toggles it, and so does the day's name, which shares its case
        // in onClick.
        sundayLayout.setOnClickListener(this);
        mondayLayout.setOnClickListener(this);
        tuesdayLayout.setOnClickListener(this);
        wednesdayLayout.setOnClickListener(this);
        thursdayLayout.setOnClickListener(this);
        fridayLayout.setOnClickListener(this);
        saturdayLayout.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. Ids with no case fall through the switch and do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Done saves the time range, but only if start is earlier than end.
            case R.id.btn_done:
                view.startAnimation(pushAnimation);
                // Both flags are committed synchronously before the range is checked, so an
                // invalid range still sets "settime" true and "manually" false.
                settingsEditor.putBoolean("settime", true);
                settingsEditor.commit();
                manualEditor.putBoolean("manually", false);
                manualEditor.commit();
                // Times are encoded as the hour digits followed by two minute digits (9:05 gives 905)
                startTime = startTimePicker.getHour() * 100 + startTimePicker.getMinute();
                endTime = endTimePicker.getHour() * 100 + endTimePicker.getMinute();
                // The comparison is strict and the end must fall on the same day. For example,
                // 22:00 to 06:00 gives 2200 versus 600 and shows the error, and 09:00 to 09:00 is
                // also rejected.
                if (startTime < endTime) {
                    // Hour and minute are stored separately, because onStart rebuilds the pickers
                    // from these four keys. The encoded totals are stored alongside them.
                    SettingsStore.instance.put("startHour", startTimePicker.getHour());
                    SettingsStore.instance.put("startMinute", startTimePicker.getMinute());
                    SettingsStore.instance.put("endHour", endTimePicker.getHour());
                    SettingsStore.instance.put("endMinute", endTimePicker.getMinute());
                    SettingsStore.instance.put("startTime", startTime);
                    SettingsStore.instance.put("endTime", endTime);
                    Log.v("EndTime", "" + endTime);
                    Log.v("StartTime", "" + startTime);
                    AdsUtils.showSuccess(this, getResources().getString(R.string.time_saved));
                } else {
                    AdsUtils.showError(this, getResources().getString(R.string.start_should_less));
                }
                break;
            // The end tab styles itself as selected, styles the start tab as unselected, and hides
            // the start picker, so only one picker is visible at a time.
            case R.id.btn_end_time:
                startTimeButton.setTextColor(getColor(R.color.black));
                startTimeButton.setBackground(getDrawable(R.drawable.btn_start_unselected));
                endTimeButton.setTextColor(getColor(R.color.white));
                endTimeButton.setBackground(getDrawable(R.drawable.btn_end_selected));
                startTimePicker.setVisibility(View.GONE);
                endTimePicker.setVisibility(View.VISIBLE);
                break;
            // Mirror of the end-tab case: the start picker is shown and the end picker is hidden.
            case R.id.btn_start_time:
                startTimeButton.setTextColor(getColor(R.color.white));
                startTimeButton.setBackground(getDrawable(R.drawable.btn_start_selected));
                endTimeButton.setTextColor(getColor(R.color.black));
                endTimeButton.setBackground(getDrawable(R.drawable.btn_end_unselected));
                startTimePicker.setVisibility(View.VISIBLE);
                endTimePicker.setVisibility(View.GONE);
                break;
            // Goes through onBackPressed so the back icon follows the same interstitial rule as
            // the system back action.
            case R.id.img_back:
                view.startAnimation(pushAnimation);
                onBackPressed();
                break;
            case R.id.tv_friday:
            case R.id.ll_friday:
                // The new state is the opposite of what prefs reports. It is written through
                // SettingsStore.instance, so a second tap flips the day back only if that write
                // is visible to prefs.
                if (prefs.getBoolean("Friday", false)) {
                    tvFriday.setTextColor(getColor(R.color.text_color));
                    fridayImage.setBackgroundResource(R.drawable.not_selected);
                    SettingsStore.instance.put("Friday", false);
                } else {
                    tvFriday.setTextColor(getColor(R.color.selected_text_color));
                    fridayImage.setBackgroundResource(R.drawable.selected);
                    SettingsStore.instance.put("Friday", true);
                }
                break;
            // Same toggle pattern as Friday. The row's look is set from the value read from prefs,
            // not from how the row currently looks.
            case R.id.tv_monday:
            case R.id.ll_monday:
                if (prefs.getBoolean("Monday", false)) {
                    tvMonday.setTextColor(getColor(R.color.text_color));
                    mondayImage.setBackgroundResource(R.drawable.not_selected);
                    SettingsStore.instance.put("Monday", false);
                } else {
                    tvMonday.setTextColor(getColor(R.color.selected_text_color));
                    mondayImage.setBackgroundResource(R.drawable.selected);
                    SettingsStore.instance.put("Monday", true);
                }
                break;
            case R.id.tv_saturday:
            case R.id.ll_saturday:
                if (prefs.getBoolean("Saturday", false)) {
                    tvSaturday.setTextColor(getColor(R.color.text_color));
                    saturdayImage.setBackgroundResource(R.drawable.not_selected);
                    SettingsStore.instance.put("Saturday", false);
                } else {
                    tvSaturday.setTextColor(getColor(R.color.selected_text_color));
                    saturdayImage.setBackground(getDrawable(R.drawable.selected));
                    SettingsStore.instance.put("Saturday", true);
                }
                break;
            case R.id.tv_sunday:
            case R.id.ll_sunday:
                if (prefs.getBoolean("Sunday", false)) {
                    tvSunday.setTextColor(getColor(R.color.text_color));
                    sundayImage.setBackgroundResource(R.drawable.not_selected);
                    SettingsStore.instance.put("Sunday", false);
                } else {
                    tvSunday.setTextColor(getColor(R.color.selected_text_color));
                    sundayImage.setBackground(getDrawable(R.drawable.selected));
                    SettingsStore.instance.put("Sunday", true);
                }
                break;
            case R.id.tv_thursday:
            case R.id.ll_thursday:
                if (prefs.getBoolean("Thursday", false)) {
                    tvThursday.setTextColor(getColor(R.color.text_color));
                    thursdayImage.setBackgroundResource(R.drawable.not_selected);
                    SettingsStore.instance.put("Thursday", false);
                } else {
                    tvThursday.setTextColor(getColor(R.color.selected_text_color));
                    thursdayImage.setBackground(getDrawable(R.drawable.selected));
                    SettingsStore.instance.put("Thursday", true);
                }
                break;
            case R.id.tv_tuesday:
            case R.id.ll_tuesday:
                if (prefs.getBoolean("Tuesday", false)) {
                    tvTuesday.setTextColor(getColor(R.color.text_color));
                    tuesdayImage.setBackgroundResource(R.drawable.not_selected);
                    SettingsStore.instance.put("Tuesday", false);
                } else {
                    tvTuesday.setTextColor(getColor(R.color.selected_text_color));
                    tuesdayImage.setBackgroundResource(R.drawable.selected);
                    SettingsStore.instance.put("Tuesday", true);
                }
                break;
            case R.id.tv_wednesday:
            case R.id.ll_wednesday:
                if (prefs.getBoolean("Wednesday", false)) {
                    tvWednesday.setTextColor(getColor(R.color.text_color));
                    wednesdayImage.setBackgroundResource(R.drawable.not_selected);
                    SettingsStore.instance.put("Wednesday", false);
                } else {
                    tvWednesday.setTextColor(getColor(R.color.selected_text_color));
                    wednesdayImage.setBackgroundResource(R.drawable.selected);
                    SettingsStore.instance.put("Wednesday", true);
                }
                break;
        }
    }

    /**
     * Ads load only when the GOOGLE_PLAY_STORE_USER_ONLY flag is true; otherwise the ad layout is
     * hidden. The banner is placed first, then the interstitial load is started.
     */
    public final void loadAds() {
        if (FeatureFlags.getInstance().getFlag("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            // The "npa"="1" extra asks AdMob for non-personalized ads. It is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set; otherwise a plain request is built.
            Bundle bannerExtras = BundleUtils.createBundle("npa", "1");
            if(FeatureFlags.getInstance().getFlag("SHOW_NON_PERSONALIZE_ADS",false))
                bannerRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bannerExtras).build();
            else bannerRequest = new AdRequest.Builder().build();
            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            AdView adView = new AdView(this);
            AdSize adSize;
            // The adaptive banner needs the screen width in dp. On R and later this comes from the
            // configuration. Earlier versions divide the pixel width by density, so 1080 px at
            // density 2.75 gives 392.7, which the int cast truncates to 392.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
            } else {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / density));
            }
            adView.setAdSize(adSize);
            adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
            adView.loadAd(bannerRequest);
            // Old children are cleared before the new banner is added, so repeated onResume calls
            // do not stack banners.
            adLayout.removeAllViews();
            adLayout.addView(adView);
            // Any failure while building or starting the interstitial request is printed and
            // swallowed; the banner already placed stays in place.
            try {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                if(FeatureFlags.getInstance().getFlag("SHOW_NON_PERSONALIZE_ADS",false))
                    interstitialRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                else interstitialRequest = new AdRequest.Builder().build();
                // The load result is handed to InterstitialLoadCallback together with this
                // activity.
                InterstitialAd.load(this, EUGeneralHelper.interstitialAdUnitId, interstitialRequest, new InterstitialLoadCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hideAdLayout();
        }
    }

    /**
     * Finishes the activity, then overrides the exit transition with the left-to-right slide, the
     * reverse of the entry slide set in onCreate.
     */
    public final void closeScreen() {
        finish();
        overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }

    /**
     * Looks up the layout again because this can run from onResume before loadAds has ever
     * assigned adLayout.
     */
    public final void hideAdLayout() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }
}
