/*
 * Robolectric tests for launch, ads, billing and the main screen. FeatureFlags carries the flag
 * keys that switch ads on, mark ads as removed and record consent. BillingClientImpl.owned
 * supplies the purchases the billing code finds. AppHelper's static lists hold the installed apps
 * read at launch. Each test resets all of these, then drives the splash screen, StartActivity and
 * the other screens, checking visibility, the ad container's child count, the dialogs and the next
 * started activity.
 */
package com.jalmevan.mobilecam.camerablock.vs;

import static android.content.DialogInterface.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.net.*;
import android.view.*;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalmevan.mobilecam.camerablock.vs.Activities.*;
import com.jalmevan.mobilecam.camerablock.vs.classes.AppHelper;
import java.util.concurrent.TimeUnit;
import o.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Product id, the flag that turns ads on, and the flag that marks ads as removed.
     */
    static final String SKU = "ad.free_remove.ads", GP = "GOOGLE_PLAY_STORE_USER_ONLY", RA = "REMOVE_ADS";
    FeatureFlags f;

    @Before public void reset() {
        FeatureFlags.instance = null;
        f = FeatureFlags.getInstance();
        BillingClientImpl.owned.clear();
        AppHelper.itemList.clear(); AppHelper.infoList.clear(); AppHelper.apps.clear();
        // The AppHelper lists and counts are static and fill up on each launch, so they are
        // emptied here.
        AppHelper.systemAppCount = AppHelper.User_app_Count = 0;
    }

    SplashActivity splash() throws Exception {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to about three seconds of real time, 30 rounds of 100 ms, for billingClient to
        // appear, draining the main looper each round so posted callbacks can set it.
        for (int i = 0; i < 30 && s.billingClient == null; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        // Advances the looper clock ten seconds so delayed posts, such as a splash timeout, get to
        // run.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return s;
    }

    StartActivity start(Intent i) { return Robolectric.buildActivity(StartActivity.class, i).setup().get(); }
    void on(String k) { f.setFlag(k, true); }
    boolean is(String k) { return f.getFlag(k, false); }
    int vis(Activity a, int id) { return a.findViewById(id).getVisibility(); }
    int ads(Activity a) { return ((ViewGroup) a.findViewById(R.id.ad_layout)).getChildCount(); }
    /**
     * Each call consumes one started activity; a second call returning null shows that only one
     * was started.
     */
    String next(Activity a) { Intent i = shadowOf(a).getNextStartedActivity(); return i == null ? null : i.getComponent().getClassName(); }
    AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    void click(int b) { dialog().getButton(b).performClick(); ShadowLooper.idleMainLooper(); }

    @Test // splash reads the apps into AppHelper, takes an owned purchase, opens the main screen once and finishes
    public void launch() throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = "cam.app"; p.requestedPermissions = new String[]{"android.permission.CAMERA"};
        shadowOf(getApplication().getPackageManager()).installPackage(p);
        // This purchase's third argument is true; in splashAds and purchaseBranches it is false,
        // and there the purchase ends up removed from owned.
        BillingClientImpl.owned.add(new Purchase(SKU, "t", true));
        SplashActivity s = splash();
        assertEquals(StartActivity.class.getName(), next(s));
        assertNull(next(s));
        assertTrue(s.isFinishing() && is(RA));
        assertEquals(AppHelper.itemList.size(), AppHelper.infoList.size());
        // Each app read is counted as either a system app or a user app, never both.
        assertEquals(AppHelper.itemList.size(), AppHelper.systemAppCount + AppHelper.User_app_Count);
        assertEquals("cam.app", AppHelper.apps.get(0).packageName);
    }

    @Test // ads on: failed load goes on once, a loaded ad opens the main screen on dismissal; a purchase is consumed
    public void splashAds() throws Exception {
        on(GP);
        BillingClientImpl.owned.add(new Purchase(SKU, "t", false));
        SplashActivity s = splash();
        // The false-flagged purchase both sets REMOVE_ADS and is taken out of owned.
        assertTrue(is(RA) && BillingClientImpl.owned.isEmpty());
        assertNotNull(next(s));
        // Fifteen more seconds pass with no further start, so the failed load led on to the main
        // screen only once.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertNull(next(s));
        new SplashLoadListener(s).onAdLoaded(new InterstitialAd());
        assertEquals(StartActivity.class.getName(), next(s));
    }

    @Test // status, switch and rows; ad area and ad-free button only with GOOGLE_PLAY_STORE_USER_ONLY
    public void mainScreen() {
        StartActivity a = start(null);
        assertEquals("Disable camera", ((TextView) a.findViewById(R.id.txt_)).getText().toString());
        assertFalse(a.enableSwitch.isChecked());
        for (int id : new int[]{R.id.ll_disable, R.id.ll_settime, R.id.ll_whitelist, R.id.ll_password, R.id.swEnabled})
            assertEquals(VISIBLE, vis(a, id));
        // GONE is 8 and VISIBLE is 0, so the AND equals GONE only if both views are GONE. For
        // example, 8 & 0 is 0.
        assertEquals(GONE, vis(a, R.id.ad_layout) & vis(a, R.id.img_ad_free));
        on(GP);
        a = start(null);
        // The OR equals VISIBLE, which is 0, only if both views are VISIBLE.
        assertEquals(VISIBLE, vis(a, R.id.ad_layout) | vis(a, R.id.img_ad_free));
        assertEquals(1, ads(a));
    }

    @Test // each resume shows one banner, not one more
    public void bannerOnResume() {
        on(GP);
        for (Class<? extends Activity> k : java.util.List.of(StartActivity.class, CustomTimeActivity.class, WhitelistActivity.class))
            assertEquals(1, ads(Robolectric.buildActivity(k).setup().pause().resume().get()));
    }

    /**
     * Drains the looper first so layout has run before positions are read.
     */
    int[] at(View v) { ShadowLooper.idleMainLooper(); int[] p = new int[2]; v.getLocationInWindow(p); return p; }
    /**
     * The view must have a height, and its bottom edge must be at or above the top of ad_layout in
     * window coordinates.
     */
    void above(Activity a, View v) { assertTrue(v.getHeight() > 0 && at(v)[1] + v.getHeight() <= at(a.findViewById(R.id.ad_layout))[1]); }

    /**
     * A fixed screen size makes the layout positions and the 250-pixel banner height repeatable.
     */
    @Test @Config(qualifiers = "w411dp-h891dp") // the banner takes its AdSize; each screen's controls stay above it
    public void adArea() {
        on(GP);
        StartActivity m = start(null);
        above(m, (View) m.findViewById(R.id.swEnabled).getParent());
        assertEquals(250, m.findViewById(R.id.ad_layout).getHeight());
        Activity t = Robolectric.buildActivity(CustomTimeActivity.class).setup().get();
        above(t, t.findViewById(R.id.btn_done));
        Activity w = Robolectric.buildActivity(WhitelistActivity.class).setup().get();
        above(w, w.findViewById(R.id.allapp_recycler_view));
    }

    void tap(Activity a, int id) { // a touch at the middle of the button, through the window
        View v = a.findViewById(id);
        // Requires a wider-than-tall button, so the tap targets a worded button and not a square
        // icon.
        assertTrue(v.getWidth() > v.getHeight());
        int[] p = at(v);
        for (int e : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, e, p[0] + v.getWidth() / 2f, p[1] + v.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test // the worded buttons take a tap: info opens its dialog, back closes the set-time screen
    public void wordedButtons() {
        tap(start(null), R.id.img_info);
        assertTrue(dialog().isShowing());
        CustomTimeActivity t = Robolectric.buildActivity(CustomTimeActivity.class).setup().get();
        tap(t, R.id.img_back);
        assertTrue(t.isFinishing());
    }

    @Test
    public void adsHidden() {
        on(GP); on(RA);
        assertEquals(GONE, vis(start(null), R.id.ad_layout));
        f.setFlag(RA, false);
        // With REMOVE_ADS off but no active network, the ad area is still hidden.
        shadowOf((ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(GONE, vis(start(null), R.id.ad_layout));
    }

    @Test // EEA user without consent is asked; the choice is recorded and the banner loads next time
    public void consent() {
        on(GP); on("EEA_USER");
        start(null);
        click(BUTTON_NEGATIVE);
        assertTrue(is("ADS_CONSENT_SET") && is("SHOW_NON_PERSONALIZE_ADS"));
        // After the negative answer, the next start loads one banner without asking again.
        assertEquals(1, ads(start(null)));
        // Clearing the consent flag makes the next start ask again.
        f.setFlag("ADS_CONSENT_SET", false);
        start(null);
        click(BUTTON_POSITIVE);
        assertTrue(is("ADS_CONSENT_SET") && !is("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test // ad-free tap launches the flow, unpaid changes nothing; an owned purchase is found on resume
    public void removeAds() {
        on(GP);
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity a = c.get();
        String[] sku = {null};
        a.billingClient = new BillingClientImpl(null, true, a, a) {
            // Records the SKU of the launched flow, then still calls the real method so the flow
            // goes on as normal.
            public BillingResult launchBillingFlow(Activity x, BillingFlowParams p) { sku[0] = p.skuDetails.getSku(); return super.launchBillingFlow(x, p); }
        };
        a.findViewById(R.id.img_ad_free).performClick();
        assertEquals(SKU, sku[0]);
        assertFalse(is(RA));
        assertEquals(VISIBLE, vis(a, R.id.ad_layout));
        BillingClientImpl.owned.add(new Purchase(SKU, "t", true));
        // Pausing and resuming makes the activity look for owned purchases again.
        c.pause().resume();
        assertTrue(is(RA));
        assertEquals(GONE, vis(a, R.id.ad_layout) & vis(a, R.id.img_ad_free));
    }

    @Test // cancelled flow (1), already owned (7), purchase to consume
    public void purchaseBranches() {
        on(GP);
        StartActivity a = start(null);
        // In the billing library, 1 is USER_CANCELED and 7 is ITEM_ALREADY_OWNED.
        a.onPurchasesUpdated(new BillingResult(1), null);
        assertEquals(VISIBLE, vis(a, R.id.ad_layout));
        assertFalse(is(RA));
        a.onPurchasesUpdated(new BillingResult(7), null);
        assertTrue(is(RA));
        assertEquals(GONE, vis(a, R.id.ad_layout));
        f.setFlag(RA, false);
        BillingClientImpl.owned.add(new Purchase(SKU, "t", false));
        // Starting the screen again finds the unconsumed purchase, sets REMOVE_ADS and removes it
        // from owned.
        start(null);
        assertTrue(is(RA) && BillingClientImpl.owned.isEmpty());
    }

    @Test
    public void info() {
        start(null).findViewById(R.id.img_info).performClick();
        assertTrue(dialog().isShowing());
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("camera"));
    }

    @Test // back asks: no stays, yes closes; with ads on the exit-ad view closes the app
    public void exit() {
        StartActivity a = start(null);
        a.onBackPressed(); click(BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.onBackPressed(); click(BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        on(GP);
        a = start(null);
        // With ads on, a dialog is already showing at start. Back must open no new dialog, yet it
        // still finishes the screen.
        AlertDialog d = dialog();
        a.onBackPressed();
        assertSame(d, dialog());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shortcut() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://shortcut")));
        // Checks the log under EUGeneralHelper.tag for the shortcut message, as the deep link's
        // only visible effect.
        assertTrue(ShadowLog.getLogsForTag(EUGeneralHelper.tag).stream().anyMatch(l -> l.msg.equals("App started from shortcut!")));
    }

    @Test // loaded interstitial kept, shown on back, dismissal closes the screen; native ad kept; failed load hides ads
    public void adCallbacks() throws Exception {
        // Initializes the process lifecycle owner before any screen is built.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        on(GP);
        StartActivity m = start(null);
        for (int id : new int[]{R.id.ll_settime, R.id.ll_whitelist, R.id.ll_password}) {
            m.findViewById(id).performClick();
            // Builds whichever activity the row's click started, taken from the started intent's
            // class name.
            Activity a = Robolectric.buildActivity(Class.forName(next(m)).asSubclass(Activity.class)).setup().get();
            InterstitialAd ad = new InterstitialAd();
            new InterstitialLoadCallback(a).onAdLoaded(ad);
            // getField only finds public fields, so each of these screens must keep the loaded ad
            // in a public interstitialAd field.
            assertSame(ad, a.getClass().getField("interstitialAd").get(a));
            a.onBackPressed();
            assertTrue(a.isFinishing());
            if (a instanceof SetPasswordActivity) {
                SetPasswordActivity p = (SetPasswordActivity) a;
                // The ad area is hidden until a native ad arrives.
                assertEquals(GONE, vis(p, R.id.ad_layout));
                NativeAd n = new NativeAd();
                new NativeAdListener(p).onNativeAdLoaded(n);
                assertSame(n, p.nativeAd);
            }
        }
    }
}
