/*
 * Walks the app as a user would. Fake packages go into Robolectric's package manager, the splash
 * is launched and followed into StartActivity, and rows there are clicked to open
 * WhitelistActivity or SetPasswordActivity. Each screen is built from the intent the previous one
 * recorded. App lists, the whitelist, owned purchases, FeatureFlags.instance and the MySharedPref
 * preferences live outside the test instance, so reset clears them before each test.
 */
package com.jalmevan.mobilecam.camerablock.vs;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.os.AsyncTask;
import android.view.View;
import android.widget.*;
import com.jalmevan.mobilecam.camerablock.vs.Activities.*;
import com.jalmevan.mobilecam.camerablock.vs.classes.AppHelper;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.concurrent.TimeUnit;
import o.*;

@RunWith(RobolectricTestRunner.class)
public class WhitelistPasswordTest {
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE, and the tests read the stored password from the "password" key of
     * this file.
     */
    SharedPreferences sp = ctx.getSharedPreferences("MySharedPref", 0);

    @Before
    public void reset() {
        // Static state survives from one test to the next in the same JVM, so without this a
        // package installed earlier could still be listed.
        AppHelper.apps.clear(); AppHelper.itemList.clear(); AppHelper.infoList.clear();
        WhitelistActivity.whitelistedApps.clear(); BillingClientImpl.owned.clear();
        FeatureFlags.instance = null;
        sp.edit().clear().commit();
    }

    /**
     * The label becomes "App " + pkg, e.g. "App a.cam"; camera=false leaves requestedPermissions
     * null rather than empty.
     */
    void install(String pkg, boolean camera, boolean system) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        ApplicationInfo a = p.applicationInfo = new ApplicationInfo();
        a.nonLocalizedLabel = "App " + pkg;
        a.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        p.requestedPermissions = camera ? new String[]{"android.permission.CAMERA"} : null;
        shadowOf(ctx.getPackageManager()).installPackage(p);
    }

    void pause() throws Exception {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    StartActivity start() throws Exception {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (int i = 0; i < 30 && s.billingClient == null; i++) pause();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // Row 0 clicks nothing and just follows the splash's intent; the cast fails if the splash
        // opened anything but StartActivity.
        return (StartActivity) open(s, 0);
    }

    Activity open(Activity from, int row) throws Exception {
        if (row != 0) from.findViewById(row).performClick();
        // Reading the next started activity removes it from the shadow's queue, so each open sees
        // only the intent its own click produced.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    WhitelistActivity whitelist() throws Exception {
        WhitelistActivity w = (WhitelistActivity) open(start(), R.id.ll_whitelist);
        // Waits up to 30 pauses, about three seconds, for the list to load; the assert then checks
        // that the loading animation was hidden.
        for (int i = 0; i < 30 && w.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) pause();
        assertEquals(GONE, w.loadingAnimation.getVisibility());
        return w;
    }

    void closed(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(R.anim.activity_slide_to_right, shadowOf(a).getPendingTransitionExitAnimationResourceId());
    }

    // Job 1: the splash's camera app is a row (icon, name); arrow closes it
    @Test
    public void whitelistShowsApp() throws Exception {
        install("a.cam", true, false);
        WhitelistActivity w = whitelist();
        assertEquals(R.anim.activity_slide_from_right, shadowOf(w).getPendingTransitionEnterAnimationResourceId());
        assertEquals(1, w.appRecyclerView.getAdapter().getItemCount());
        View row = w.appRecyclerView.getChildAt(0);
        assertEquals("App a.cam", ((TextView) row.findViewById(R.id.txt_app_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.img_app_icon)).getDrawable());
        assertEquals(GONE, w.noDataLabel.getVisibility());
        w.backButton.performClick();
        closed(w);
    }

    // System app, app without camera permission left out; a second launch lists each app once
    @Test
    public void whitelistRules() throws Exception {
        install("a.cam", true, false);
        install("b.sys", true, true);
        install("c.none", false, false);
        start();
        // Three packages are installed and two request CAMERA. After two launches apps holds 2,
        // not 4, so no app is added twice, and the list drops the system app b.sys.
        WhitelistActivity w = whitelist();
        assertEquals(2, AppHelper.apps.size());
        assertEquals(1, w.appRecyclerView.getAdapter().getItemCount());
        assertEquals("a.cam", w.appList.get(0).packageName);
    }

    // No camera app: lbl_no_data shows; back key closes
    @Test
    public void whitelistNoData() throws Exception {
        install("c.none", false, false);
        WhitelistActivity w = whitelist();
        // With no camera app no adapter is set, rather than an empty one.
        assertNull(w.appRecyclerView.getAdapter());
        assertEquals(VISIBLE, w.noDataLabel.getVisibility());
        w.onBackPressed();
        closed(w);
    }

    void submit(SetPasswordActivity p, String... t) {
        // One text means the unlock screen: it goes in edt_unlockpwd and applyButton is pressed.
        // Two texts fill edt_pwd and edt_retypepwd, e.g. ("12","13"), and submitButton is pressed.
        int[] ids = {t.length == 1 ? R.id.edt_unlockpwd : R.id.edt_pwd, R.id.edt_retypepwd};
        for (int i = 0; i < t.length; i++) ((EditText) p.findViewById(ids[i])).setText(t[i]);
        (t.length == 1 ? p.applyButton : p.submitButton).performClick();
    }

    void denied(SetPasswordActivity p, String toast, String stored) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        // A null stored value means no password is stored.
        assertEquals(stored, sp.getString("password", null));
    }

    // Job 2: mismatch refused, equal stored; wrong refused, right removes
    @Test
    public void passwordSetAndRemove() throws Exception {
        StartActivity s = start();
        SetPasswordActivity p = (SetPasswordActivity) open(s, R.id.ll_password);
        assertEquals(VISIBLE, p.firstScreen.getVisibility());
        submit(p, "12", "13");
        denied(p, "Password not matching!", null);
        submit(p, "12", "12");
        assertEquals("12", sp.getString("password", null));
        closed(p);
        // A password is now stored, so the same row opens the screen in its second, unlock state.
        p = (SetPasswordActivity) open(s, R.id.ll_password);
        assertEquals(VISIBLE, p.secondScreen.getVisibility());
        submit(p, "99");
        denied(p, "Password was wrong!", "12");
        submit(p, "12");
        // The right password removes the key, so the null default comes back.
        assertNull(sp.getString("password", null));
        closed(p);
    }
}
