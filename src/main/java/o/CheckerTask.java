package o;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Enforces the schedule: with "settime" set and not in manual mode, the camera is disabled while
 * today is a selected day and the time lies within startTime..endTime, and enabled otherwise.
 */
public class CheckerTask extends TimerTask {
    public final SettingsStore settings;
    public final CameraController cameraController;

    public CheckerTask(Context context) {
        settings = new SettingsStore(context);
        cameraController = new CameraController(context);
    }

    @Override
    public void run() {
        if (!settings.getBoolean("settime", false) || settings.getBoolean("manually", false)) {
            return;
        }
        Calendar now = Calendar.getInstance();
        String day = now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        // The hour digits followed by two minute digits, as CustomTimeActivity stores the window.
        int time = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
        boolean inWindow = time >= settings.getInt("startTime", 0) && time <= settings.getInt("endTime", 10);
        if (settings.getBoolean(day, false) && inWindow) {
            cameraController.disableCamera();
        } else {
            cameraController.enableCamera();
        }
    }
}
