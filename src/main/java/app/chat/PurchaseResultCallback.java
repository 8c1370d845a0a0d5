/*
 * Captures a purchase, its token and four booleans so that, once a validation result arrives,
 * PurchaseManager.showPurchaseOutcome receives them together with that result code; the object
 * argument is unused.
 */
package app.chat;

import com.android.billingclient.api.Purchase;

import app.ads.ResultCallback;

/**
 * Forwards a result, together with the stored purchase state, to PurchaseManager.
 */
public final class PurchaseResultCallback implements ResultCallback {
    public final PurchaseManager owner;
    public final boolean flagOne;
    public final Purchase product;
    public final boolean flagTwo;
    public final boolean flagThree;
    public final boolean flagFour;
    public final String token;

    /**
     * Arguments are stored and later forwarded to showPurchaseOutcome in this same order, with the
     * validation result appended last.
     */
    public PurchaseResultCallback(PurchaseManager manager, boolean isPurchase, Purchase productDetails, boolean acknowledged, boolean billingResultOk, boolean savedInPrefs, String purchaseToken) {
        this.owner           = manager;
        this.flagOne         = isPurchase;
        this.product         = productDetails;
        this.flagTwo         = acknowledged;
        this.flagThree       = billingResultOk;
        this.flagFour        = savedInPrefs;
        this.token           = purchaseToken;
    }

    /**
     * Every stored field is passed on unchanged on each call, so repeated results reuse the same
     * purchase state.
     */
    @Override
    public final void onResult(int validationResult, Object obj) {
        Purchase productDetails = this.product;
        boolean acknowledged = this.flagTwo;
        boolean billingOk    = this.flagThree;

        PurchaseManager.showPurchaseOutcome(this.owner, this.flagOne, productDetails, acknowledged, billingOk, this.flagFour, this.token, validationResult);
    }
}
