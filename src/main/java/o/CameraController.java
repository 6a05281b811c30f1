/*
 * Each query and change first checks that CameraAdminReceiver is an active admin, so callers need
 * no guard of their own.
 */
package o;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.jalmevan.mobilecam.camerablock.vs.Receivers.CameraAdminReceiver;

/**
 * The camera policy, set through CameraAdminReceiver; without device admin nothing changes.
 */
public class CameraController {
    public final DevicePolicyManager policyManager;
    public final ComponentName adminReceiver;

    public CameraController(Context context) {
        policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminReceiver = new ComponentName(context, CameraAdminReceiver.class);
    }

    public boolean isAdminActive() {
        return policyManager != null && policyManager.isAdminActive(adminReceiver);
    }

    /**
     * Reports only this admin's setting, and reads false while the admin is inactive.
     */
    public boolean isCameraDisabled() {
        return isAdminActive() && policyManager.getCameraDisabled(adminReceiver);
    }

    /**
     * Reads the state, then writes its opposite: disabled true sets false. With no admin the read
     * gives false, so it tries to disable and the admin guard drops the call.
     */
    public void toggleCamera() {
        setCameraDisabled(!isCameraDisabled());
    }

    public void enableCamera() {
        setCameraDisabled(false);
    }

    public void disableCamera() {
        setCameraDisabled(true);
    }

    private void setCameraDisabled(boolean disabled) {
        if (isAdminActive()) {
            policyManager.setCameraDisabled(adminReceiver, disabled);
        }
    }
}
