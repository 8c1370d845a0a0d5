// Stand-in for com.android.billingclient.api.ConsumeResponseListener (Play Billing library, not served).
package com.android.billingclient.api;

import java.util.List;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
