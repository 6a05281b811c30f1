/*
 * Picks the remove-ads product out of a details query and starts its purchase on StartActivity's
 * billing client.
 */
package o;

import com.jalmevan.mobilecam.camerablock.vs.Activities.StartActivity;
import com.jalmevan.mobilecam.camerablock.vs.EUGeneralHelper;

import java.util.List;

/**
 * Launches the billing flow for the remove-ads product.
 */
public class SkuDetailsListener implements SkuDetailsResponseListener {
    public final StartActivity activity;

    public SkuDetailsListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        // A non-zero response code or a missing list ends here, with no purchase flow.
        if (result.responseCode != 0 || skuDetailsList == null) {
            return;
        }
        // Only removeAdsSku entries are used, and each matching entry launches its own flow: a
        // list with one match starts one flow.
        for (SkuDetails details : skuDetailsList) {
            if (EUGeneralHelper.removeAdsSku.equals(details.getSku())) {
                BillingFlowParams params = new BillingFlowParams();
                params.skuDetails = details;
                activity.billingClient.launchBillingFlow(activity, params);
            }
        }
    }
}
