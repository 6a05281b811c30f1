/*
 * Response code 0 is success, and then the in-memory REMOVE_ADS flag is set; any other code
 * changes nothing.
 */
package o;

import android.app.Activity;

/**
 * A consumed remove-ads purchase removes the ads.
 */
public class ConsumeListener implements ConsumeResponseListener {

    public ConsumeListener(Activity activity) {
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        if (result.responseCode == 0) {
            FeatureFlags.getInstance().setFlag("REMOVE_ADS", true);
        }
    }
}
