/*
 * Remove-ads button handler: plays StartActivity's press animation, then starts StartActivity's
 * product-details query for the remove-ads purchase.
 */
package o;

import android.view.View;

import com.jalmevan.mobilecam.camerablock.vs.Activities.StartActivity;

public class AdFreeClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public AdFreeClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.startAnimation(activity.pushAnimation);
        StartActivity.querySkuDetails(activity);
    }
}
