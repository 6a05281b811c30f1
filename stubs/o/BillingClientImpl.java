// Stand-in for Play Billing's client: no store here, so nothing is paid; all answers come at once.
package o;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClientImpl extends BillingClient {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    // Owned purchases; empty unless a test adds one.
    public static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    /**
     * All arguments but listener are ignored.
     */
    public BillingClientImpl(String version, boolean enablePendingPurchases, Context context,
            PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(OK));
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(OK), new ArrayList<>(owned));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = ITEM_NOT_OWNED;
        Iterator<Purchase> it = owned.iterator();
        while (it.hasNext()) {
            String token = it.next().getPurchaseToken();
            if (token != null && token.equals(params.purchaseToken)) {
                it.remove();
                code = OK;
                break;
            }
        }
        responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        if (params.skusList != null) {
            for (String sku : params.skusList) {
                details.add(new SkuDetails(sku));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(OK), details);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Play Billing would open its purchase screen; here every call fails at once with code 3
        // and a null purchase list.
        BillingResult result = new BillingResult(BILLING_UNAVAILABLE);
        if (listener != null) {
            listener.onPurchasesUpdated(result, null);
        }
        return result;
    }
}
