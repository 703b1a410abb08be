// Stand-in for the Play Billing client's PurchasesResponseListener (a billing service that is not
// rebuilt here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
