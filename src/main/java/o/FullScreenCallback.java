/*
 * Each supported screen gets its own follow-up: the time, password and whitelist screens close,
 * and the splash opens StartActivity. The instanceof chain is checked in order and an activity of
 * any other type is ignored, so a new screen must be added here to continue after its ad.
 */
package o;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalmevan.mobilecam.camerablock.vs.Activities.CustomTimeActivity;
import com.jalmevan.mobilecam.camerablock.vs.Activities.SetPasswordActivity;
import com.jalmevan.mobilecam.camerablock.vs.Activities.SplashActivity;
import com.jalmevan.mobilecam.camerablock.vs.Activities.WhitelistActivity;

/**
 * When a screen's interstitial is dismissed, the screen goes on as it would have without the ad.
 */
public class FullScreenCallback extends FullScreenContentCallback {
    public final Activity activity;

    public FullScreenCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (activity instanceof CustomTimeActivity) {
            ((CustomTimeActivity) activity).closeScreen();
        } else if (activity instanceof SetPasswordActivity) {
            ((SetPasswordActivity) activity).closeActivity();
        } else if (activity instanceof WhitelistActivity) {
            ((WhitelistActivity) activity).closeActivity();
        } else if (activity instanceof SplashActivity) {
            SplashActivity.openStartActivity((SplashActivity) activity);
        }
    }
}
