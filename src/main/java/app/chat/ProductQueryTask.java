package app.chat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Arrays;

import app.ads.ResultCallback;

/**
 * Runs once the billing client is connected, off the main thread. It loads the products of the
 * billing screen's kind (t 1 = the vip subscriptions, 2 = the vip2 subscriptions, 3 = the super-like
 * packs) into PurchaseManager, which answers uiCallback with them, and passes the purchases the
 * user already owns of that type to the update path, so an earlier purchase that the server has not
 * validated yet is sent again.
 */
final class ProductQueryTask implements Runnable {
    private final PurchaseManager purchaseManager;
    private final BillingClient billingClient;
    private final ResultCallback uiCallback;

    ProductQueryTask(PurchaseManager purchaseManager, BillingClient billingClient, ResultCallback uiCallback) {
        this.purchaseManager = purchaseManager;
        this.billingClient = billingClient;
        this.uiCallback = uiCallback;
    }

    @Override
    public final void run() {
        final String[] skus;
        final String type;
        switch (PurchaseManager.getSourceType(purchaseManager)) {
            case 1:
                skus = PurchaseManager.vipSkus;
                type = BillingClient.ProductType.SUBS;
                break;
            case 2:
                skus = PurchaseManager.vip2Skus;
                type = BillingClient.ProductType.SUBS;
                break;
            case 3:
                skus = PurchaseManager.superLikeSkus;
                type = BillingClient.ProductType.INAPP;
                break;
            default:
                return;
        }
        PurchaseManager.queryProductDetails(purchaseManager, billingClient, Arrays.asList(skus), type, uiCallback);
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(type).build(),
                (billingResult, purchases) -> PurchaseManager.handlePurchasesUpdated(purchaseManager, billingResult, purchases));
    }
}
