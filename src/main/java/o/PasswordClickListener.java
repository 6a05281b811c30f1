/*
 * Password button: plays StartActivity's press animation, then opens SetPasswordActivity on top of
 * it; the new password is handled there, not here.
 */
package o;

import android.content.Intent;
import android.view.View;

import com.jalmevan.mobilecam.camerablock.vs.Activities.StartActivity;
import com.jalmevan.mobilecam.camerablock.vs.Activities.SetPasswordActivity;

public class PasswordClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public PasswordClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(activity.pushAnimation);
        activity.startActivity(new Intent(activity, SetPasswordActivity.class));
    }
}
