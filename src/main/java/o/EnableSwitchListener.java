package o;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.jalmevan.mobilecam.camerablock.vs.Activities.StartActivity;

/**
 * The accessibility switch: stores "enabled", then asks for the overlay permission when it is
 * missing, else opens the accessibility settings; StartActivity.onActivityResult handles the return.
 */
public class EnableSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final StartActivity activity;

    public EnableSwitchListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.settingsEditor.putBoolean("enabled", checked);
        activity.settingsEditor.commit();
        if (!Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 5469);
        } else {
            activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 654);
        }
    }
}
