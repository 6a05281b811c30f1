// Stand-in for Play Billing's BillingFlowParams: the SKU to buy.
package o;

public class BillingFlowParams {
    public SkuDetails skuDetails;
}
