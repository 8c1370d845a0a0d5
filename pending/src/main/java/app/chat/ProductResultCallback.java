package app.chat;

import p4.ResultCallback;

/**
 * Forwards a result, together with the stored product, to PurchaseManager.
 */
public final class ProductResultCallback implements ResultCallback {
    public final PurchaseManager owner;
    public final com.android.billingclient.api.j_2 product;
    public final boolean flag;

    public ProductResultCallback(PurchaseManager manager, com.android.billingclient.api.j_2 productDetails, boolean isPurchase) {
        this.owner   = manager;
        this.product = productDetails;
        this.flag    = isPurchase;
    }

    @Override
    public final void onResult(int resultCode, Object obj) {
        com.android.billingclient.api.j_2 productDetails = this.product;
        boolean acknowledged = this.flag;

        // The argument order differs from the constructor: the result code comes first and the
        // manager third. obj is ignored.
        PurchaseManager.postPurchaseResult(resultCode, productDetails, this.owner, acknowledged);
    }
}
