/*
 * Runnable that, each time it runs, starts the splash screen's interstitial load through
 * SplashActivity.loadInterstitialAd.
 */
package o;

import com.jalmevan.mobilecam.camerablock.vs.Activities.SplashActivity;

public class SplashNavigateTask implements Runnable {
    public final SplashActivity activity;

    public SplashNavigateTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SplashActivity.loadInterstitialAd(activity);
    }
}
