package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import app.ads.ResultCallback;
import app.chat.PurchaseManager;

/**
 * Hands the answer of a product-details query (the newer query path) to PurchaseManager, which
 * caches the products and answers uiCallback for the SKUs asked.
 */
public final class ProductDetailsListener implements ProductDetailsResponseListener {
    private final PurchaseManager purchaseManager;
    private final List<String> skuIds;
    private final ResultCallback uiCallback;

    public ProductDetailsListener(PurchaseManager purchaseManager, List<String> skuIds, ResultCallback uiCallback) {
        this.purchaseManager = purchaseManager;
        this.skuIds = skuIds;
        this.uiCallback = uiCallback;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        PurchaseManager.onSkuDetailsLoaded(purchaseManager, skuIds, uiCallback, billingResult,
                productDetailsList == null ? new ArrayList<>() : new ArrayList<>(productDetailsList));
    }
}
