/*
 * Quick Settings tile that toggles the device-admin camera policy and shows it in the tile.
 * refreshTile reads the policy: the tile is unavailable without admin rights, inactive when the
 * camera is disabled, and active when it is enabled. onClick toggles through CameraController and
 * shows a toast with the new state. If the notification setting is on, it keeps an ongoing
 * notification with id 2654 while the camera is enabled; that notification's action broadcasts to
 * DisableCameraReceiver. NotificationHelper.notificationBuilder is shared with that receiver: it
 * is set when the notification is posted and cleared on each cancel.
 */
package com.jalmevan.mobilecam.camerablock.vs.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import androidx.core.app.NotificationCompat;

import com.jalmevan.mobilecam.camerablock.vs.R;
import com.jalmevan.mobilecam.camerablock.vs.Receivers.CameraAdminReceiver;
import com.jalmevan.mobilecam.camerablock.vs.Receivers.DisableCameraReceiver;

import o.CameraController;
import o.NotificationHelper;
import o.AdsUtils;

/**
 * This service is used for being able to use the quick toggle tile in notification bar/quick settings.
 */
public class QuickCameraToggleTile extends TileService {

    /**
     * Updates the tile's state on the notification bar/quick settings panel.
     */
    public void refreshTile() {
        final Tile tile = this.getQsTile();

        Context context = getApplicationContext();
        final DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminReceiver = new ComponentName(context, CameraAdminReceiver.class);
        // Without admin rights the tile cannot be used, but it still shows the disable-camera
        // label.
        if (!(policyManager != null && policyManager.isAdminActive(adminReceiver))) {
            tile.setState(Tile.STATE_UNAVAILABLE);
            tile.setLabel(getApplicationContext().getText(R.string.disable_camera));
        } else {
            boolean cameraDisabled = policyManager != null && policyManager.isAdminActive(adminReceiver) && policyManager.getCameraDisabled(adminReceiver);
            // The label names the action a tap would take: ACTIVE means the camera works and a tap
            // disables it.
            if (cameraDisabled) {
                tile.setState(Tile.STATE_INACTIVE);
                tile.setLabel(getApplicationContext().getText(R.string.enable_camera));
            } else {
                tile.setState(Tile.STATE_ACTIVE);
                tile.setLabel(getApplicationContext().getText(R.string.disable_camera));
            }
        }

        // Changes to state and label appear only after updateTile.
        tile.updateTile();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        // The tile reflects the current policy as soon as it is placed in the panel.
        refreshTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        Context context = getApplicationContext();
        CameraController cameraController = new CameraController(context);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Without an active admin nothing is toggled and only a message is shown; the tile is
        // still refreshed at the end.
        boolean permit = cameraController.isAdminActive();

        if (permit) {
            cameraController.toggleCamera();
            // The state is read after the toggle, so the toast names the new state.
            String toastText = String.valueOf(getApplicationContext().getText(cameraController.isCameraDisabled() ? R.string.camera_disabled_toast : R.string.camera_enabled_toast));
            AdsUtils.showToast(getApplicationContext(), toastText);

            // Notification
            boolean showNotification = preferences.getBoolean(context.getString(R.string.settings_key_show_notification_when_camera_enabled), false);
            // The setting defaults to false, so the notification appears only after the user turns
            // it on.
            if (showNotification) {
                CharSequence name = getText(R.string.disable_camera);
                int requestCode = DisableCameraReceiver.requestCode;
                Intent intent = new Intent(QuickCameraToggleTile.this, DisableCameraReceiver.class);
                // Request code 0 with an identical intent and flags 0 returns the same pending
                // intent on each tap.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(QuickCameraToggleTile.this, requestCode, intent, 0);
                NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ic_camera, name, pendingIntent);

                // Once the camera has just been disabled, the notification offering to disable it
                // is removed.
                if (cameraController.isCameraDisabled()) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(2654);
                    NotificationHelper.notificationBuilder=null;
                } else {
                    String text = getText(R.string.camera_enabled_toast).toString();
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Any earlier notification is cancelled before a new builder replaces it, so
                    // only one notification with id 2654 exists.
                    if (!(NotificationHelper.notificationBuilder==null)) {
                        notificationManager.cancel(2654);
                        NotificationHelper.notificationBuilder=null;
                    }
                    NotificationHelper.notificationBuilder = NotificationHelper.createNotification(QuickCameraToggleTile.this, R.string.app_name, text);
                    // Ongoing stops the user from swiping the notification away while the camera
                    // stays enabled.
                    NotificationHelper.notificationBuilder.setOngoing(true);
                    NotificationHelper.notificationBuilder.addAction(action);
                    notificationManager.notify(2654, NotificationHelper.notificationBuilder.build());
                }
            }
        } else {
            NotificationHelper.showMessage(getApplicationContext(), R.string.device_admin_not_granted);
        }
        // Refresh the tile to show the new state.
        refreshTile();
    }
}
