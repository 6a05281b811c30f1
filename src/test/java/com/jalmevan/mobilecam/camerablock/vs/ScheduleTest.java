/*
 * Robolectric tests for the scheduled block. They cover the set-time screen's pickers, tabs, day
 * toggles and saved window, and the refusal of a start time that is not before the end. They also
 * check that TimeCheckerService is started along with its timer, and CheckerTask's decision for
 * each preference case. The window is stored as hour*100+minute in startTime and endTime, next to
 * "settime", "manually" and a boolean per English day name. The default preferences are cleared
 * before each test.
 */
package com.jalmevan.mobilecam.camerablock.vs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.preference.PreferenceManager;
import android.view.View;
import com.jalmevan.mobilecam.camerablock.vs.Activities.*;
import com.jalmevan.mobilecam.camerablock.vs.Receivers.CameraAdminReceiver;
import com.jalmevan.mobilecam.camerablock.vs.Services.TimeCheckerService;
import java.util.*;
import java.util.concurrent.*;
import o.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    Context c = RuntimeEnvironment.getApplication();
    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
    DevicePolicyManager dpm = c.getSystemService(DevicePolicyManager.class);
    ComponentName admin = new ComponentName(c, CameraAdminReceiver.class);
    Calendar now = Calendar.getInstance();
    String today = now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
    /**
     * Example: at hour 14, in is 1300 and to is 1559, so the current time is inside the window. At
     * hour 0, in is 0; at hour 23, to is 2359.
     */
    int h = now.get(Calendar.HOUR_OF_DAY), in = Math.max(h - 1, 0) * 100, to = Math.min(h + 1, 23) * 100 + 59;

    @Before public void setUp() { FeatureFlags.instance = null; BillingClientImpl.owned.clear(); p.edit().clear().commit(); }

    StartActivity start() { return Robolectric.buildActivity(StartActivity.class).setup().get(); }

    CustomTimeActivity open() {
        var s = start();
        s.findViewById(R.id.ll_settime).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        // Starts the set-time screen from the intent the main screen really sent.
        return Robolectric.buildActivity(CustomTimeActivity.class, i).setup().get();
    }

    void done(CustomTimeActivity a, int sh, int sm, int eh, int em) {
        a.startTimePicker.setHour(sh); a.startTimePicker.setMinute(sm);
        a.endTimePicker.setHour(eh); a.endTimePicker.setMinute(em);
        a.findViewById(R.id.btn_done).performClick();
    }

    /**
     * Compares drawable constant states, since two loads of one resource give different Drawable
     * objects that share a state.
     */
    boolean bg(View v, int id) { return v.getBackground().getConstantState() == c.getDrawable(id).getConstantState(); }

    void w(int from, int to, boolean day, boolean manual) {
        p.edit().putBoolean("settime", true).putBoolean("manually", manual).putBoolean(today, day)
                .putInt("startTime", from).putInt("endTime", to).commit();
    }

    // Job 1+3: set-time screen: pickers, tabs, day toggles (row or name), done 9:30-10:00, revisit, back
    @Test public void setTimeScreen() {
        var a = open();
        assertEquals(R.anim.activity_slide_from_right, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        // A fresh screen with nothing stored shows 12:00 in the pickers.
        assertEquals(12, a.startTimePicker.getHour()); assertEquals(0, a.endTimePicker.getMinute());
        a.findViewById(R.id.btn_end_time).performClick();
        assertEquals(View.GONE, a.startTimePicker.getVisibility()); assertEquals(View.VISIBLE, a.endTimePicker.getVisibility());
        assertEquals(c.getColor(R.color.white), a.endTimeButton.getCurrentTextColor());
        assertTrue(bg(a.endTimeButton, R.drawable.btn_end_selected) && bg(a.startTimeButton, R.drawable.btn_start_unselected));
        a.findViewById(R.id.btn_start_time).performClick();
        assertEquals(View.VISIBLE, a.startTimePicker.getVisibility()); assertEquals(View.GONE, a.endTimePicker.getVisibility());
        assertTrue(bg(a.startTimeButton, R.drawable.btn_start_selected));
        a.findViewById(R.id.ll_monday).performClick();
        assertTrue(p.getBoolean("Monday", false));
        a.findViewById(R.id.ll_friday).performClick();
        // Friday is toggled twice, by its row and then by its name, so it ends false. Either
        // target must toggle it.
        a.findViewById(R.id.tv_friday).performClick();
        assertFalse(p.getBoolean("Friday", true));
        done(a, 9, 30, 10, 0);
        assertEquals(c.getString(R.string.time_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(p.getBoolean("settime", false)); assertFalse(p.getBoolean("manually", true));
        // 9:30 is stored as 930 and 10:00 as 1000.
        assertEquals(930, p.getInt("startTime", 0)); assertEquals(1000, p.getInt("endTime", 0));
        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(R.anim.activity_slide_to_right, shadowOf(a).getPendingTransitionExitAnimationResourceId());
        var b = open();
        assertEquals(9, b.startTimePicker.getHour()); assertEquals(30, b.startTimePicker.getMinute());
        // Monday, chosen earlier, shows in the selected text colour when the screen is opened
        // again.
        assertEquals(c.getColor(R.color.selected_text_color), b.tvMonday.getCurrentTextColor());
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    // Equal and reversed times refused, nothing stored
    @Test public void doneRefusesStartNotBeforeEnd() {
        var a = open();
        done(a, 10, 0, 10, 0);
        assertEquals(c.getString(R.string.start_should_less), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        done(a, 10, 0, 9, 30);
        assertEquals(c.getString(R.string.start_should_less), ShadowToast.getTextOfLatestToast());
        // No key is written when the times are refused.
        assertFalse(p.contains("startTime") || p.contains("startHour") || p.contains("endTime"));
        // "settime" is already true, so something other than a successful Done sets it.
        assertTrue(p.getBoolean("settime", false));
    }

    // Job 2: set-time starts TimeCheckerService; its timer disables the camera in the window
    @Test public void serviceEnforcesSchedule() throws Exception {
        shadowOf(dpm).setActiveAdmin(admin);
        w(in, to, true, false);
        var s = start();
        s.findViewById(R.id.ll_settime).performClick();
        Intent i = shadowOf(s).getNextStartedService();
        assertEquals(TimeCheckerService.class.getName(), i.getComponent().getClassName());
        var t = Robolectric.buildService(TimeCheckerService.class, i).create().startCommand(0, 1).get();
        var n = shadowOf(t).getLastForegroundNotification();
        // The foreground notification's text is the inputExtra the activity passed to the service.
        assertEquals(i.getStringExtra("inputExtra"), n.extras.getString("android.text"));
        assertEquals(StartActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        var ran = new CountDownLatch(1);
        // A java.util.Timer runs its tasks one at a time, earliest due first. Once this marker has
        // run, any checker task due earlier has run too.
        t.checkTimer.schedule(new TimerTask() { public void run() { ran.countDown(); } }, 50);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(dpm.getCameraDisabled(admin));
        t.onDestroy();
    }

    // CheckerTask: inside / outside the window, unselected day, manual mode, no device admin
    @Test public void checkerTaskRules() {
        var task = new CheckerTask(c);
        // Two hours ahead, wrapping past midnight. Example: at hour 14, out is 1600, giving a
        // window of 1600 to 1659 that excludes now.
        int out = (h + 2) % 24 * 100;
        w(in, to, true, false); task.run();
        shadowOf(dpm).setActiveAdmin(admin);
        // The run before admin was granted changed nothing.
        assertFalse(dpm.getCameraDisabled(admin));
        task.run();
        assertTrue(dpm.getCameraDisabled(admin));
        // Today not selected: the camera is enabled again.
        w(in, to, false, false); task.run();
        assertFalse(dpm.getCameraDisabled(admin));
        // Disables the camera again, so the out-of-window run below has something to undo.
        w(in, to, true, false); task.run();
        w(out, out + 59, true, false); task.run();
        assertFalse(dpm.getCameraDisabled(admin));
        // Manual mode set: the schedule does not keep the camera disabled.
        w(in, to, true, true); task.run();
        assertFalse(dpm.getCameraDisabled(admin));
    }
}
