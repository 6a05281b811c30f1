/*
 * Watches window changes through the accessibility framework and, on Android 11 and later, opens
 * BlockScreenActivity when an app that can take pictures comes to the front. For each activity
 * that answers an image-capture intent, it compares that activity's package with the package in
 * the event. In manual mode (the "manually" preference), blocking depends on the "Click"
 * preference being false; otherwise it depends on the current time lying inside a stored window,
 * and outside that window enableCamera is called on the camera controller. Each window change with
 * both a package and a class name is then posted to EventBus as a PackageEvent.
 */
package com.jalmevan.mobilecam.camerablock.vs.CreateActivity;

import android.accessibilityservice.AccessibilityService;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.jalmevan.mobilecam.camerablock.vs.Activities.BlockScreenActivity;
import com.jalmevan.mobilecam.camerablock.vs.Activities.StartActivity;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import o.CameraController;
import o.OverlayController;
import o.SettingsStore;

/**
 * Three fields are set in onCreate and read on every event, so onCreate has to run before any
 * event arrives. The preference fields are read again on each window change.
 */
public class CurrentActivityService extends AccessibilityService {
    public PackageManager packageManager;
    public SettingsStore timeSettings;
    public SharedPreferences appPrefs;
    public boolean manualMode;
    public CameraController cameraController;
    public Intent startIntent;
    public TaskStackBuilder stackBuilder;
    public SharedPreferences defaultPrefs;
    public OverlayController blockController;

    public boolean clickEnabled;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window state changes, such as a new activity coming to the front, are handled;
        // other event types do nothing.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {

            CharSequence packageName = event.getPackageName();
            CharSequence className = event.getClassName();
            Log.d("packageName", " " + event.getPackageName());
            Log.d("className", " " + event.getClassName());
            // Both reads return the app's default preferences file, which the service and
            // application contexts share.
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            appPrefs = PreferenceManager.getDefaultSharedPreferences(this);

            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Click defaults to true, so when no value is stored, manual mode never blocks.
            clickEnabled = defaultPrefs.getBoolean("Click", true);
            manualMode = appPrefs.getBoolean("manually", false);
            defaultPrefs.getBoolean("isDone", true);
            // The camera-app check runs only on Android 11 (R) and later; on older versions only
            // the EventBus post below takes place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Lists every activity that can handle ACTION_IMAGE_CAPTURE; the loop compares the
                // foreground package with each one.
                List<ResolveInfo> infos = packageManager.queryIntentActivities(i, 0);
                for (ResolveInfo info : infos) {
                    Log.e("Package Name", info.activityInfo.packageName);
                    // In manual mode the time window is ignored, and Click alone decides.
                    if (manualMode) {
                        if (!clickEnabled) {
                            if (info.activityInfo.packageName.equals(event.getPackageName())) {
                                Intent intent = new Intent(this, BlockScreenActivity.class);
                                // NEW_TASK is needed because a service has no task to start an
                                // activity into.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this.startActivity(intent);
                            }

                        }

                    } else {
                        // Current time as the hour digits followed by two minute digits
                        int timeToCheck = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 100 + Calendar.getInstance().get(Calendar.MINUTE);
                        // Both ends are inclusive, so 14:30 gives 1430 and 9:05 gives 905.
                        // Without stored values the window is 0 to 10.
                        if (timeToCheck >= timeSettings.getInt("startTime", 0) && timeToCheck <= timeSettings.getInt("endTime", 10)) {
                            if (info.activityInfo.packageName.equals(event.getPackageName())) {
                                Intent intent = new Intent(this, BlockScreenActivity.class);

                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this.startActivity(intent);

                            }
                        }else {
                            // Outside the window this runs once per capture activity in the list,
                            // whatever app is in front.
                            cameraController.enableCamera();
                            Log.e("aaa", "Unblock Cam and Mic");
                        }

                    }
                }
            }

            // The empty check comes after the blocking step, so it only decides whether the event
            // is posted.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                return;
            }

            EventBus.getDefault().post(new PackageEvent(event.getPackageName().toString(), event.getClassName().toString()));
        }
    }

    @Override
    public void onInterrupt() {

    }

    /**
     * Event type posted once for each window change that has both names.
     */
    public static class PackageEvent {
        public PackageEvent(String packageName, String className) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept here so that onAccessibilityEvent can query it on every window change.
        packageManager = getApplicationContext().getPackageManager();

        timeSettings = new SettingsStore(getApplicationContext());
        cameraController = new CameraController(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The overlay controller is created on the first start command and reused after that;
            // if creation fails, the error is only printed.
            if (blockController == null) {
                blockController = new OverlayController(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String input = intent.getStringExtra("COMMAND");
            if (input != null) {

                if (input.equals("COMMAND_OPEN")) {
                    // COMMAND_OPEN sends message 1 to the overlay controller's handler, which
                    // depends on blockController having been created above.
                    this.blockController.handler.sendEmptyMessage(1);
                } else if (input.equals("COMMAND_CLOSE")) {
                    // Closing needs no action here
                }

            }

            startIntent = new Intent(this, StartActivity.class);

            // Places StartActivity's declared parent activities under StartActivity. Request code
            // 100 with FLAG_UPDATE_CURRENT updates the extras of an existing matching pending
            // intent.
            stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(StartActivity.class);
            stackBuilder.addNextIntent(startIntent);


            stackBuilder.getPendingIntent(100, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return super.onStartCommand(intent, flags, startId);
    }
}
