/*
 * Holds a purchase and a flag so an asynchronous ResultCallback can pass its result code to
 * PurchaseManager.postPurchaseResult together with them; the object argument is ignored.
 */
package app.chat;

import com.android.billingclient.api.Purchase;

import app.ads.ResultCallback;

/**
 * Forwards a result, together with the stored product, to PurchaseManager.
 */
public final class ProductResultCallback implements ResultCallback {
    public final PurchaseManager owner;
    public final Purchase product;
    /**
     * Forwarded unchanged as the last argument of postPurchaseResult.
     */
    public final boolean flag;

    public ProductResultCallback(PurchaseManager manager, Purchase productDetails, boolean isPurchase) {
        this.owner   = manager;
        this.product = productDetails;
        this.flag    = isPurchase;
    }

    @Override
    public final void onResult(int resultCode, Object obj) {
        Purchase productDetails = this.product;
        boolean acknowledged = this.flag;

        PurchaseManager.postPurchaseResult(resultCode, productDetails, this.owner, acknowledged);
    }
}
