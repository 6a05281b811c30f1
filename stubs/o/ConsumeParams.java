// Stand-in for Play Billing's ConsumeParams: callers set the token field directly.
package o;

public class ConsumeParams {
    public String purchaseToken;
}
