package o;

import com.jalmevan.mobilecam.camerablock.vs.Activities.SplashActivity;

/**
 * Opens StartActivity when the interstitial is still loading after the timeout.
 */
public class SplashTimeoutTask implements Runnable {
    public final SplashActivity activity;

    public SplashTimeoutTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isLoadingAd) {
            SplashActivity.openStartActivity(activity);
        }
    }
}
