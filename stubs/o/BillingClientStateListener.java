// Stand-in for Play Billing's BillingClientStateListener.
package o;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
