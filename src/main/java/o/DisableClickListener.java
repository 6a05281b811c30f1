/*
 * A tap plays the press animation. With no password set it toggles at once; otherwise a password
 * prompt opens, and its OK toggles only on an exact match. toggle keeps the stored state, the
 * device policy and the status label in step.
 */
package o;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.jalmevan.mobilecam.camerablock.vs.Activities.StartActivity;
import com.jalmevan.mobilecam.camerablock.vs.R;
import com.jalmevan.mobilecam.camerablock.vs.Receivers.CameraAdminReceiver;

/**
 * The main screen's camera switch. "Click" is true while the camera is on; a tap flips it and puts
 * the blocking service in manual mode. A set password is asked for first.
 */
public class DisableClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public DisableClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(activity.pushAnimation);
        if (activity.password.isEmpty()) {
            toggle();
            return;
        }
        // Masked text input; the typed value is compared with the stored password exactly, without
        // trimming.
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setMessage("Enter your password")
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity.password.equals(input.getText().toString())) {
                            toggle();
                        } else {
                            // A wrong entry changes nothing, and Cancel only dismisses the dialog.
                            AdsUtils.showToast(activity, "Password was wrong!");
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void toggle() {
        // The new state comes from the stored value, not from the field: stored true gives false,
        // so the camera is disabled and the label offers enabling.
        activity.clickEnabled = !activity.clickPrefs.getBoolean("Click", true);
        activity.clickEditor.putBoolean("Click", activity.clickEnabled);
        activity.clickEditor.putBoolean("manually", true);
        // commit writes synchronously, so the new state and manual mode are saved before any admin
        // screen opens.
        activity.clickEditor.commit();
        // Without an active admin, the device-admin request screen opens instead and the policy is
        // left unchanged, although the stored state has already flipped.
        if (!activity.cameraController.isAdminActive()) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(activity, CameraAdminReceiver.class));
            activity.startActivity(intent);
        } else if (activity.clickEnabled) {
            activity.cameraController.enableCamera();
        } else {
            activity.cameraController.disableCamera();
        }
        activity.statusText.setText(activity.clickEnabled ? R.string.disable_camera : R.string.enable_camera);
    }
}
