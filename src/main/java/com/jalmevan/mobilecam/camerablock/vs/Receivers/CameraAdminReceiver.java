/*
 * Device admin receiver that turns the camera policy back off in onDisabled, while the admin is
 * still active, so the camera is usable once the app's admin rights go.
 */
package com.jalmevan.mobilecam.camerablock.vs.Receivers;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CameraAdminReceiver extends DeviceAdminReceiver {

    public DevicePolicyManager devicePolicyManager;


    /**
     * Turns the camera back on when the admin rights are given up.
     */
    @Override
    public void onDisabled(Context context, Intent intent) {
        try {
            devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName devAdminReceiver = new ComponentName(context, CameraAdminReceiver.class);
            // The null check covers a missing policy service. setCameraDisabled needs this
            // receiver to be an active admin.
            if (devicePolicyManager != null && devicePolicyManager.isAdminActive(devAdminReceiver)) {
                devicePolicyManager.setCameraDisabled(devAdminReceiver, false);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
