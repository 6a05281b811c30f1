// Stand-in for Play Billing's SkuDetails: only the SKU id.
package o;

public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
