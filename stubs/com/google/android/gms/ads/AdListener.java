// Stand-in for the Google Mobile Ads SDK's AdListener: only the load failure is reported here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
