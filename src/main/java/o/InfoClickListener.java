/*
 * About button: plays the press animation, then shows a dialog with the app name and a one-line
 * description; OK only dismisses it and nothing is stored.
 */
package o;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jalmevan.mobilecam.camerablock.vs.Activities.StartActivity;
import com.jalmevan.mobilecam.camerablock.vs.R;

public class InfoClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public InfoClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(activity.pushAnimation);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Turns the camera off with one tap, on a schedule, or whenever a camera app opens.")
                .setPositiveButton("OK", null)
                .show();
    }
}
