// Stand-in for Play Billing's ConsumeResponseListener.
package o;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
