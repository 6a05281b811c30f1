// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: only the dismissal is reported.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
