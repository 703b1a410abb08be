/*
 * Sells in-app products through Play Billing and tracks which ones the store reports as owned.
 * onCreate shows the subclass's layout and then connects to the store. Once connected,
 * queryPurchases fetches the owned items, and handlePurchases records each purchased product in
 * ownedSkus and in MySharedPreferences before asking the subclass to refresh its UI. A purchase
 * goes from the product dialog to a product details query and then to the store's purchase flow.
 * Its outcome arrives in onPurchasesUpdated, which also handles a failed details query and hides
 * the wait screen shown when the purchase started.
 */
package GoogleBilling;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.cydevex.pro.BaseActivity;
import com.cydevex.pro.R;
import com.cydevex.pro.model.MySharedPreferences;
import com.cydevex.pro.utils.Utilitys;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A screen that sells the app's products through Play Billing: remove ads, share my location and
 * the pro version. A product counts as bought only when the store reports it owned; the purchase
 * is then also stored in MySharedPreferences.
 */
public abstract class BaseBillingActivity extends BaseActivity implements PurchasesUpdatedListener {
    public static final String SKU_REMOVE_AD = "remove_ad";
    public static final String SKU_SHARE_MY_LOCATION = "share_my_location";
    public static final String SKU_PRO_VERSION = "pro_version";
    // In the order of R.array.purchase_products.
    private static final String[] SKUS = {SKU_REMOVE_AD, SKU_SHARE_MY_LOCATION, SKU_PRO_VERSION};

    /**
     * Set by the subclass in initScreenWait. It may stay null, and then showWaitScreen does
     * nothing.
     */
    protected View mScreenWait;
    private BillingClient billingClient;
    /**
     * Holds the product ids the store reported as purchased during this activity's life. Entries
     * are only added, never removed, and the is...Purchased checks read this set rather than the
     * stored preferences.
     */
    private final Set<String> ownedSkus = new HashSet<>();

    public abstract int getLayoutResId();

    public abstract void initScreenWait();

    public abstract void updateUiAfterPurchased();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initScreenWait so the subclass can find its wait view in it.
        setContentView(getLayoutResId());
        initScreenWait();
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Owned purchases are read only after a successful setup; on any other code the
                // set stays empty.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handlePurchases(purchases);
            }
        });
    }

    private void handlePurchases(List<Purchase> purchases) {
        MySharedPreferences preferences = MySharedPreferences.getInstance(this);
        for (Purchase purchase : purchases) {
            // Pending and other non-purchased states are skipped, so a payment still awaiting
            // settlement unlocks nothing.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            for (String sku : purchase.getSkus()) {
                ownedSkus.add(sku);
                // Preference flags are only ever set to true here. A product missing from the list
                // leaves its stored flag as it was.
                if (SKU_REMOVE_AD.equals(sku)) preferences.putRemoveAd(true);
                if (SKU_SHARE_MY_LOCATION.equals(sku)) preferences.putOpenShareMyLocation(true);
                if (SKU_PRO_VERSION.equals(sku)) preferences.putProVersion(true);
            }
        }
        updateUiAfterPurchased();
    }

    public boolean isRemoveAdPurchased() {
        return ownedSkus.contains(SKU_REMOVE_AD);
    }

    public boolean isUpgradeProVersionPurchased() {
        return ownedSkus.contains(SKU_PRO_VERSION);
    }

    public boolean isShareMyLocationPurchased() {
        return ownedSkus.contains(SKU_SHARE_MY_LOCATION);
    }

    public void showWaitScreen(boolean isShow) {
        if (mScreenWait != null) {
            mScreenWait.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Offers the products; a pick starts its purchase.
     */
    public void onPurchaseButtonClicked() {
        new AlertDialog.Builder(this, R.style.AlertDialogCustomize)
                .setTitle(R.string.purchase_title)
                .setItems(R.array.purchase_products, (dialog, which) -> purchase(SKUS[which]))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void purchase(String sku) {
        showWaitScreen(true);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku)).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            // A failed or empty details reply goes through onPurchasesUpdated so the wait screen
            // is hidden. With an OK code and no details, purchases is null there, so the user sees
            // the unavailable toast.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                onPurchasesUpdated(result, null);
                return;
            }
            // Only the first details entry is used, because exactly one product id was requested.
            billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        showWaitScreen(false);
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchases();
        } else if (code != BillingClient.BillingResponseCode.USER_CANCELED) {
            Utilitys.showToast(this, getString(R.string.purchase_unavailable));
        }
    }

    @Override
    protected void onDestroy() {
        billingClient.endConnection();
        super.onDestroy();
    }
}
