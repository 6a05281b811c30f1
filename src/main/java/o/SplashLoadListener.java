package o;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalmevan.mobilecam.camerablock.vs.Activities.SplashActivity;

/**
 * Shows the splash's interstitial once loaded (StartActivity opens when it is dismissed), or goes on
 * to StartActivity when it fails to load.
 */
public class SplashLoadListener extends InterstitialAdLoadCallback {
    public final SplashActivity activity;

    public SplashLoadListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.isLoadingAd = false;
        activity.interstitialAd = ad;
        ad.setFullScreenContentCallback(new FullScreenCallback(activity));
        ad.show(activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        activity.isLoadingAd = false;
        activity.proceedToStart();
    }
}
