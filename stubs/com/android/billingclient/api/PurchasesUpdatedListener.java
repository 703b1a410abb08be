// Stand-in for the Play Billing client's PurchasesUpdatedListener (a billing service that is not
// rebuilt here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
