// Stand-in for Play Billing's BillingClient: the calls the app makes.
package o;

import android.app.Activity;

/**
 * Unlike Play Billing's BillingClient, this declares no newBuilder, isReady or endConnection.
 */
public abstract class BillingClient {

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);
}
