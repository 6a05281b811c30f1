// Stand-in for Play Billing's SkuDetailsParams: callers set the fields directly.
package o;

import java.util.ArrayList;

public class SkuDetailsParams {
    public String skuType;
    public ArrayList<String> skusList;
}
