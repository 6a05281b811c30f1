/*
 * Handles the broadcast sent by the notification action. With active admin rights, it disables the
 * camera before Android 10, shows a toast with the resulting camera state, and removes
 * notification 2654. It also clears NotificationHelper's shared builder so the tile builds a new
 * one next time. Without admin rights it shows a message instead.
 */
package com.jalmevan.mobilecam.camerablock.vs.Receivers;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalmevan.mobilecam.camerablock.vs.R;

import o.AdsUtils;
import o.NotificationHelper;

public class DisableCameraReceiver extends BroadcastReceiver {



    public static final int requestCode = 0;

    /**
     * This receiver is started when user taps on the notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName receiver = new ComponentName(context, CameraAdminReceiver.class);
        final boolean admin = policyManager != null && policyManager.isAdminActive(receiver);
        if (admin) {
            // From Android 10 (Q) onward the policy is left unchanged here, so the toast reports
            // the state that was already set.
            if (policyManager != null && policyManager.isAdminActive(receiver) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                policyManager.setCameraDisabled(receiver, true);
            }
            boolean cameraDisabled = policyManager != null && policyManager.isAdminActive(receiver) && policyManager.getCameraDisabled(receiver);
            String toastText = String.valueOf(context.getText(cameraDisabled ? R.string.camera_disabled_toast : R.string.camera_enabled_toast));
            AdsUtils.showToast(context, toastText);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(2654);
            // A null builder tells QuickCameraToggleTile that no notification is currently posted.
            NotificationHelper.notificationBuilder=null;
        } else {
            NotificationHelper.showMessage(context, R.string.device_admin_not_granted);
        }
    }
}
