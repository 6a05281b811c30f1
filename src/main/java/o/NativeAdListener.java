/*
 * Stores each loaded native ad in SetPasswordActivity.nativeAd, replacing any earlier one;
 * displaying it is left to the screen.
 */
package o;

import com.google.android.gms.ads.nativead.NativeAd;
import com.jalmevan.mobilecam.camerablock.vs.Activities.SetPasswordActivity;

public class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final SetPasswordActivity activity;

    public NativeAdListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        activity.nativeAd = ad;
    }
}
