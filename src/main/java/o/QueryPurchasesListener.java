/*
 * Adapter that lets one onPurchasesUpdated handle both the result of a purchase query and live
 * purchase updates, passing the result and the list on unchanged, null included.
 */
package o;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Hands the owned purchases to the screen's onPurchasesUpdated.
 */
public class QueryPurchasesListener implements PurchasesResponseListener {
    public final PurchasesUpdatedListener listener;

    public QueryPurchasesListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        listener.onPurchasesUpdated(result, purchases);
    }
}
