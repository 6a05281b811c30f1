// Stand-in for the Google Mobile Ads SDK's NativeAd: holds no content.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public NativeAd() {
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
