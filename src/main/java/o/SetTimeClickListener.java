/*
 * On each tap this plays the animation, opens CustomTimeActivity and starts TimeCheckerService
 * again, passing the notification text in inputExtra.
 */
package o;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalmevan.mobilecam.camerablock.vs.Activities.CustomTimeActivity;
import com.jalmevan.mobilecam.camerablock.vs.Activities.StartActivity;
import com.jalmevan.mobilecam.camerablock.vs.Services.TimeCheckerService;

/**
 * Opens the set-time screen and starts the service that enforces the schedule.
 */
public class SetTimeClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public SetTimeClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(activity.pushAnimation);
        activity.startActivity(new Intent(activity, CustomTimeActivity.class));
        Intent service = new Intent(activity, TimeCheckerService.class);
        service.putExtra("inputExtra", "Camera schedule is on");
        // startForegroundService lets the service start on Android 8 and later, where the service
        // must then call startForeground within a few seconds; repeated taps send a new start
        // request to the running service.
        ContextCompat.startForegroundService(activity, service);
    }
}
