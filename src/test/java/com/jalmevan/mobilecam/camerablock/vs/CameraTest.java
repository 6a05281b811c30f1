/*
 * Robolectric tests for the camera on/off paths: the StartActivity row, with and without device
 * admin and with a stored password, the quick-settings tile with its ongoing notification, the
 * notification's action receiver, and the admin receiver. Each path ends in a check of the
 * DevicePolicyManager camera policy and of the "Click" preference. The shadow device policy
 * manager stands in for a real admin grant. Static flag, billing and notification-builder state is
 * reset before each test.
 */
package com.jalmevan.mobilecam.camerablock.vs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.admin.*;
import android.content.*;
import android.preference.PreferenceManager;
import android.service.quicksettings.Tile;
import android.view.ViewGroup;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import com.jalmevan.mobilecam.camerablock.vs.Activities.StartActivity;
import com.jalmevan.mobilecam.camerablock.vs.Receivers.*;
import com.jalmevan.mobilecam.camerablock.vs.Services.QuickCameraToggleTile;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import o.*;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    Application app = RuntimeEnvironment.getApplication();
    ComponentName cn = new ComponentName(app, CameraAdminReceiver.class);
    DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    NotificationManager nm = app.getSystemService(NotificationManager.class);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void reset() {
        o.FeatureFlags.instance = null;
        BillingClientImpl.owned.clear();
        // Static, so a builder left by one test would otherwise be seen by the next.
        NotificationHelper.notificationBuilder = null;
    }

    void admin(boolean camOff) {
        shadowOf(dpm).setActiveAdmin(cn);
        // Grants admin first, because setting the camera policy needs an active admin.
        dpm.setCameraDisabled(cn, camOff);
    }

    boolean off() { return dpm.getCameraDisabled(cn); }

    /**
     * An absent key reads as true, matching a camera that starts out enabled.
     */
    boolean click() { return prefs.getBoolean("Click", true); }

    String toast() { return ShadowToast.getTextOfLatestToast(); }

    StartActivity start() { return Robolectric.buildActivity(StartActivity.class).setup().get(); }

    /**
     * The label names the next action: "Disable camera" while the camera is on, "Enable camera"
     * while it is off.
     */
    String txt(StartActivity a) { return ((TextView) a.findViewById(R.id.txt_)).getText().toString(); }

    String tap(StartActivity a) {
        a.findViewById(R.id.ll_disable).performClick();
        return txt(a);
    }

    String pw(StartActivity a, String p) {
        a.findViewById(R.id.ll_disable).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).setText(p);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted work so the label has been updated before it is read.
        ShadowLooper.idleMainLooper();
        return txt(a);
    }

    QuickCameraToggleTile tile() {
        // Turns on the notification setting before creating the service, so enabling the camera
        // also shows the ongoing notification.
        prefs.edit().putBoolean(app.getString(R.string.settings_key_show_notification_when_camera_enabled), true).commit();
        return Robolectric.buildService(QuickCameraToggleTile.class).create().get();
    }

    // Job 1, admin active, no password: the switch flips "Click", sets manual mode, sets the policy, names the next action
    @Test
    public void switchWithAdmin() {
        admin(false);
        StartActivity a = start();
        assertEquals("Disable camera", txt(a));
        assertEquals("Enable camera", tap(a));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(click());
        assertTrue(prefs.getBoolean("manually", false));
        assertTrue(off());
        // With admin present, no permission screen is opened.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Disable camera", tap(a));
        assertTrue(click());
        assertFalse(off());
    }

    // Without device admin the switch flips "Click" and asks for device admin
    @Test
    public void switchWithoutAdmin() {
        StartActivity a = start();
        assertEquals("Enable camera", tap(a));
        assertFalse(click());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, i.getAction());
        // The request names CameraAdminReceiver as the admin to add.
        assertEquals(cn, i.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
    }

    // A set password is asked for: a wrong one changes nothing, the right one flips the camera
    @Test
    public void switchPassword() {
        // The password lives in a separate preference file, MySharedPref, not in the default
        // preferences.
        app.getSharedPreferences("MySharedPref", 0).edit().putString("password", "pw").commit();
        admin(false);
        StartActivity a = start();
        assertEquals("Disable camera", pw(a, "x"));
        assertEquals("Password was wrong!", toast());
        assertTrue(click());
        assertFalse(off());
        assertEquals("Enable camera", pw(a, "pw"));
        assertFalse(click());
        assertTrue(off());
    }

    // Job 2: the tile toggles, toasts, refreshes; the ongoing notification exists only while the camera is on
    @Test
    public void tileWithAdmin() {
        // The camera starts disabled, so the first tile click enables it.
        admin(true);
        QuickCameraToggleTile t = tile();
        t.onClick();
        assertFalse(off());
        assertEquals("Camera enabled", toast());
        assertEquals(Tile.STATE_ACTIVE, t.getQsTile().getState());
        // 2654 is the id under which the tile's ongoing notification is posted.
        Notification n = shadowOf(nm).getNotification(2654);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Disable camera", n.actions[0].title.toString());
        t.onClick();
        assertTrue(off());
        assertEquals("Camera disabled", toast());
        assertEquals(Tile.STATE_INACTIVE, t.getQsTile().getState());
        // Turning the camera off removes the notification and also clears the static builder.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertNull(NotificationHelper.notificationBuilder);
    }

    // Without device admin the tile only says so and is unavailable
    @Test
    public void tileWithoutAdmin() {
        QuickCameraToggleTile t = tile();
        t.onClick();
        assertEquals("Device admin permission not granted", toast());
        assertEquals(Tile.STATE_UNAVAILABLE, t.getQsTile().getState());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    // Job 3: the notification's action reports the state and removes it; without admin only a message
    @Test
    public void notificationAction() {
        admin(true);
        tile().onClick();
        // Takes the intent saved in the action's PendingIntent and delivers it to the receiver
        // directly, as the system would on a tap.
        Intent i = shadowOf(shadowOf(nm).getNotification(2654).actions[0].actionIntent).getSavedIntent();
        new DisableCameraReceiver().onReceive(app, i);
        assertEquals("Camera enabled", toast());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertNull(NotificationHelper.notificationBuilder);
        // Removing admin shows that the same intent then only produces the permission message.
        dpm.removeActiveAdmin(cn);
        new DisableCameraReceiver().onReceive(app, i);
        assertEquals("Device admin permission not granted", toast());
    }

    // Job 4: giving up device admin enables the camera again
    @Test
    public void adminDisabled() {
        admin(true);
        // Sends the admin-disabled broadcast straight to the receiver; the camera policy set just
        // before must be cleared.
        new CameraAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertFalse(off());
    }
}
