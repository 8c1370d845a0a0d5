// Stand-in for com.android.billingclient.api.BillingClient (Play Billing library, not served).
// There is no Play store here: the client connects, knows only the products a test has set
// (setTestProductDetails / setTestSkuDetails; none by default, so queries answer an empty list),
// and the purchase flow answers USER_CANCELED unless a test has set the purchases it ends with
// (setTestPurchases). Only purchases made that way are owned: listed by queryPurchasesAsync (by the type of
// the products a test set), consumed or acknowledged.
// Listeners are called on the main thread, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String PRODUCT_DETAILS = "fff";

        private FeatureType() {}
    }

    private static final Map<String, ProductDetails> testProducts = new HashMap<>();
    private static final Map<String, SkuDetails> testSkus = new HashMap<>();
    private static List<Purchase> testPurchases = null;
    /** Purchases delivered by a purchase flow and not yet consumed, by token. */
    private static final Map<String, Purchase> owned = new HashMap<>();

    /** Test hook: the products Play would know. */
    public static synchronized void setTestProductDetails(List<ProductDetails> products) {
        testProducts.clear();
        for (ProductDetails p : products) {
            testProducts.put(p.getProductId(), p);
        }
    }

    /** Test hook: the SKUs Play would know (older query path). */
    public static synchronized void setTestSkuDetails(List<SkuDetails> skus) {
        testSkus.clear();
        for (SkuDetails s : skus) {
            testSkus.put(s.getSku(), s);
        }
    }

    /** Test hook: the purchases the next purchase flow ends with (null: the user cancels). */
    public static synchronized void setTestPurchases(List<Purchase> purchases) {
        testPurchases = purchases == null ? null : new ArrayList<>(purchases);
    }

    /** Test hook: forgets products, SKUs and purchases. */
    public static synchronized void clearTestState() {
        testProducts.clear();
        testSkus.clear();
        testPurchases = null;
        owned.clear();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(final BillingClientStateListener listener) {
        connected = true;
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        return result(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product p : params.productList) {
                ProductDetails d = testProducts.get(p.productId);
                if (d != null && d.getProductType().equals(p.productType)) {
                    found.add(d);
                }
            }
        }
        final BillingResult r = connected ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        main.post(() -> listener.onProductDetailsResponse(r, connected ? found : new ArrayList<>()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.skusList) {
                SkuDetails d = testSkus.get(sku);
                if (d != null && d.getType().equals(params.skuType)) {
                    found.add(d);
                }
            }
        }
        if (!connected) {
            main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null));
            return;
        }
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** Starts the purchase flow; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = testPurchases;
            testPurchases = null;
            if (purchases != null) {
                for (Purchase p : purchases) {
                    owned.put(p.getPurchaseToken(), p);
                }
            }
        }
        if (purchases == null) {
            main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        } else {
            main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    /** The purchases owned (made through a purchase flow and not consumed) whose products are of the type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : owned.values()) {
                for (String id : p.getProducts()) {
                    if (typeOf(id).equals(params.productType)) {
                        found.add(p);
                        break;
                    }
                }
            }
        }
        final BillingResult r = connected ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        main.post(() -> listener.onQueryPurchasesResponse(r, connected ? found : new ArrayList<>()));
    }

    private static String typeOf(String productId) {
        ProductDetails d = testProducts.get(productId);
        if (d != null) {
            return d.getProductType();
        }
        SkuDetails s = testSkus.get(productId);
        return s != null ? s.getType() : "";
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final boolean ok;
        synchronized (BillingClient.class) {
            ok = connected && owned.remove(params.purchaseToken) != null;
        }
        final BillingResult r = ok ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        main.post(() -> listener.onConsumeResponse(r, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final boolean ok;
        synchronized (BillingClient.class) {
            ok = connected && owned.containsKey(params.purchaseToken);
        }
        final BillingResult r = ok ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        main.post(() -> listener.onAcknowledgePurchaseResponse(r));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            return new BillingClient(listener);
        }
    }
}
