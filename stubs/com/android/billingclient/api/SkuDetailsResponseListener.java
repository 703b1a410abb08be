// Stand-in for the Play Billing client's SkuDetailsResponseListener (a billing service that is not
// rebuilt here).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
