/*
 * Load callback shared by the time, password and whitelist screens: the loaded ad goes into the
 * field of whichever screen type matches, and that screen decides when to show it.
 */
package o;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalmevan.mobilecam.camerablock.vs.Activities.CustomTimeActivity;
import com.jalmevan.mobilecam.camerablock.vs.Activities.SetPasswordActivity;
import com.jalmevan.mobilecam.camerablock.vs.Activities.WhitelistActivity;
import com.jalmevan.mobilecam.camerablock.vs.EUGeneralHelper;

/**
 * A loaded interstitial becomes the screen's interstitialAd, shown when the screen is left.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final Activity activity;

    public InterstitialLoadCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        // Any other activity type drops the loaded ad.
        if (activity instanceof CustomTimeActivity) {
            ((CustomTimeActivity) activity).interstitialAd = ad;
        } else if (activity instanceof SetPasswordActivity) {
            ((SetPasswordActivity) activity).interstitialAd = ad;
        } else if (activity instanceof WhitelistActivity) {
            ((WhitelistActivity) activity).interstitialAd = ad;
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // A failure is only logged; the screen's field is left untouched, so the screen gets no
        // new ad.
        Log.d(EUGeneralHelper.tag, "Interstitial not loaded: " + error.getMessage());
    }
}
