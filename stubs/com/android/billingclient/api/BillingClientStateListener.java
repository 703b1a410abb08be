// Stand-in for the Play Billing client's BillingClientStateListener (a billing service that is not
// rebuilt here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
