package query;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import app.ads.ResultCallback;
import app.chat.PurchaseManager;

/**
 * Hands the answer of a SKU-details query (the older query path) to PurchaseManager, which caches
 * the SKUs and answers uiCallback for the SKUs asked. A null list stays null.
 */
public final class SkuDetailsListener implements SkuDetailsResponseListener {
    private final PurchaseManager purchaseManager;
    private final List<String> skuIds;
    private final ResultCallback uiCallback;

    public SkuDetailsListener(PurchaseManager purchaseManager, List<String> skuIds, ResultCallback uiCallback) {
        this.purchaseManager = purchaseManager;
        this.skuIds = skuIds;
        this.uiCallback = uiCallback;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        PurchaseManager.onProductDetailsLoaded(purchaseManager, skuIds, uiCallback, billingResult,
                skuDetailsList == null ? null : new ArrayList<>(skuDetailsList));
    }
}
