/*
 * Foreground service that runs a CheckerTask every second on a Timer for as long as it lives.
 * onCreate starts the timer with no initial delay. onStartCommand makes the service foreground
 * with a notification that shows the "inputExtra" text and opens StartActivity. onDestroy cancels
 * the timer.
 */
package com.jalmevan.mobilecam.camerablock.vs.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalmevan.mobilecam.camerablock.vs.Activities.StartActivity;
import com.jalmevan.mobilecam.camerablock.vs.R;

import java.util.Timer;

import o.CheckerTask;
import o.SettingsStore;

public class TimeCheckerService extends Service {

    public Timer checkTimer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new SettingsStore(this);
        checkTimer = new Timer();
        CheckerTask checkerTask = new CheckerTask(this);
        // At a fixed rate, runs that were delayed catch up, keeping an average of one run per 1000
        // ms.
        checkTimer.scheduleAtFixedRate(checkerTask, 0, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new CheckerTask(this);
        // Cancel discards scheduled runs, so no check runs after the service is destroyed, apart
        // from one already in progress.
        checkTimer.cancel();
        checkTimer=null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String input = intent.getStringExtra("inputExtra");

        // Notification channels exist only from Android 8 (O); creating a channel with the same id
        // again keeps the existing one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "ForegroundServiceChannel", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ForegroundServiceChannel");
        builder.setContentText(input);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        Intent OpenActivityIntent = new Intent(this, StartActivity.class);
        PendingIntent MyPendingIntent = PendingIntent.getActivity(this, 0,
                OpenActivityIntent, 0);

        builder.setContentIntent(MyPendingIntent);

        Notification notification = builder.build();
        // The notification id passed to startForeground must not be 0.
        startForeground(1, notification);

        // NOT_STICKY means the service is not recreated if the system kills the process, so the
        // checks stop until it is started again.
        return START_NOT_STICKY;
    }
}
