// Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (Play Billing library, not served).
package com.android.billingclient.api;

import java.util.List;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
