// Stand-in for Play Billing's BillingResult: just the response code.
package o;

public class BillingResult {
    public int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
