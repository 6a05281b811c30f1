/*
 * Robolectric tests for the blocking feature. The switch flow is driven through StartActivity's
 * activity results, the overlay dialog and CurrentActivityService. The service's accessibility
 * handling is driven with synthetic window events, in manual mode and in scheduled mode. The block
 * screen it launches is checked as well. Preferences are written with commit() so the code under
 * test reads them at once. Static flag and billing state is cleared before each test.
 */
package com.jalmevan.mobilecam.camerablock.vs;

import static android.provider.Settings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.content.pm.*;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import com.jalmevan.mobilecam.camerablock.vs.Activities.*;
import com.jalmevan.mobilecam.camerablock.vs.CreateActivity.CurrentActivityService;
import com.jalmevan.mobilecam.camerablock.vs.Receivers.CameraAdminReceiver;
import java.util.Calendar;
import o.*;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class BlockingTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
    String blk = BlockScreenActivity.class.getName(), cam = "com.cam";
    int posted;

    /**
     * Counts each PackageEvent the service posts on the default EventBus; it only receives events
     * while the test is registered.
     */
    @Subscribe public void on(CurrentActivityService.PackageEvent e) { posted++; }

    /**
     * FeatureFlags.instance and BillingClientImpl.owned are static, so without this they would
     * keep one test's state in the next test in the same JVM.
     */
    @Before public void setUp() {
        FeatureFlags.instance = null;
        BillingClientImpl.owned.clear();
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = cam;
        // Registers com.cam as the package that answers the image-capture intent. The tests expect
        // events from that package, and not from com.other, to lead to the block screen.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ri);
    }

    ActivityController<StartActivity> start(boolean overlay) {
        // Set before setup() so the overlay answer is already in place when the activity is
        // created and when the switch is tapped.
        ShadowSettings.setCanDrawOverlays(overlay);
        return Robolectric.buildActivity(StartActivity.class).setup();
    }

    SwitchCompat sw(Activity a) { return a.findViewById(R.id.swEnabled); }

    void idle() { shadowOf(app.getMainLooper()).idle(); }

    Intent event(String pkg, String cls) {
        // A fresh service per call, so each event is judged against whatever preferences are
        // current.
        CurrentActivityService s = Robolectric.buildService(CurrentActivityService.class).create().get();
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        e.setPackageName(pkg);
        e.setClassName(cls);
        s.onAccessibilityEvent(e);
        // Null when the event started no activity, which is how the tests tell "not blocked".
        return shadowOf(s).getNextStartedActivity();
    }

    void manual(boolean click) { p.edit().putBoolean("manually", true).putBoolean("Click", click).commit(); }

    void window(int from, int to) { p.edit().putInt("startTime", from).putInt("endTime", to).commit(); }

    // now+add minutes as hour*100+minute (-1/2400 off the day)
    int hm(int add) {
        // Example: at 13:05, hm(-1) is 784 minutes, giving 1304, and hm(1) gives 1306. At 00:00,
        // hm(-1) is -1; at 23:59, hm(1) is 2400.
        Calendar c = Calendar.getInstance();
        int m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + add;
        return m < 0 ? -1 : m >= 1440 ? 2400 : m / 60 * 100 + m % 60;
    }

    // Job 1: no overlay right -> 5469; back, service off -> dialog; Accept -> overlay, a tap removes it
    @Test public void switchAsksOverlayThenDialogOpensOverlay() {
        StartActivity a = start(false).get();
        assertFalse(sw(a).isChecked());
        sw(a).performClick();
        assertTrue(p.getBoolean("enabled", false));
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTION_MANAGE_OVERLAY_PERMISSION, r.intent.getAction());
        assertEquals("package:" + app.getPackageName(), r.intent.getDataString());
        assertEquals(5469, r.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        // -1 is Activity.RESULT_OK. The overlay right is granted just before the result comes
        // back, as if the user had allowed it in settings.
        shadowOf(a).receiveResult(r.intent, -1, null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("To enable Accessibility permission", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) d).getButton(-1).performClick();
        idle();
        Intent si = shadowOf(a).getNextStartedService();
        assertEquals(CurrentActivityService.class.getName(), si.getComponent().getClassName());
        // The service is built from the intent the activity started, so it sees the same extras
        // the app sent.
        CurrentActivityService s = Robolectric.buildService(CurrentActivityService.class, si).create().startCommand(0, 1).get();
        idle();
        ShadowWindowManagerImpl wm = Shadow.extract(s.getSystemService(Context.WINDOW_SERVICE));
        View o = s.blockController.overlay;
        // The overlay must be in the shadow window manager's view list while blocking, and a tap
        // on it must take it out again.
        assertTrue(wm.getViews().contains(o));
        o.performClick();
        assertFalse(wm.getViews().contains(o));
    }

    // Overlay allowed: a11y settings (654), back recreates, switch on; 5469 with service on: no dialog
    @Test public void switchOpensAccessibilitySettingsAndRecreates() {
        ActivityController<StartActivity> c = start(true);
        StartActivity a = c.get();
        sw(a).performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ACTION_ACCESSIBILITY_SETTINGS, r.intent.getAction());
        assertEquals(654, r.requestCode);
        // Marks the service as enabled in the "package/class" form that Settings uses, before the
        // result is delivered.
        Secure.putString(app.getContentResolver(), Secure.ENABLED_ACCESSIBILITY_SERVICES, app.getPackageName() + "/" + CurrentActivityService.class.getName());
        shadowOf(a).receiveResult(r.intent, -1, null);
        idle();
        // A different activity object proves the result recreated the activity rather than
        // updating it in place.
        assertNotSame(a, c.get());
        assertTrue(sw(c.get()).isChecked());
        c.get().onActivityResult(5469, -1, null);
        // Null means the dialog shown when the accessibility service is off did not appear.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Job 2 manual: camera app blocked only while Click false, no other app; events with pkg+class posted
    @Test public void manualModeBlocksCameraAppWhileClickFalse() {
        EventBus.getDefault().register(this);
        manual(false);
        assertEquals(blk, event(cam, "C").getComponent().getClassName());
        assertNull(event("com.other", "C"));
        // A null class name: this event is not counted. The other three events carry both package
        // and class, which is why posted ends at 3.
        event(cam, null);
        manual(true);
        assertNull(event(cam, "C"));
        EventBus.getDefault().unregister(this);
        assertEquals(3, posted);
    }

    // Job 2 schedule: blocked inside startTime..endTime; outside, camera enabled again
    @Test public void scheduleBlocksInsideWindowAndEnablesCameraOutside() {
        // A window from one minute ago to one minute from now always contains the current minute.
        window(hm(-1), hm(1));
        assertEquals(blk, event(cam, "C").getComponent().getClassName());
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, CameraAdminReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
        dpm.setCameraDisabled(admin, true);
        // The window ends two minutes ago, so now is outside it; the camera policy the test set
        // just above must be lifted.
        window(0, hm(-2));
        assertNull(event(cam, "C"));
        assertFalse(dpm.getCameraDisabled(admin));
    }

    // Job 3: block screen says camera is blocked; back goes home
    @Test public void blockScreenSaysBlockedAndBackGoesHome() {
        manual(false);
        // The block screen is started with the very intent the service produced.
        Activity b = Robolectric.buildActivity(BlockScreenActivity.class, event(cam, "C")).setup().get();
        assertEquals(app.getString(R.string.camera_blocked), ((TextView) b.findViewById(R.id.txt_blocked)).getText().toString());
        b.onBackPressed();
        assertTrue(shadowOf(b).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(b.isFinishing());
    }
}
