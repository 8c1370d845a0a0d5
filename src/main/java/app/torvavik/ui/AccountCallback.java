/*
 * Adapts the generic result callback to the account debug dialog by passing on only the numeric
 * result and dropping the payload object.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;

public final class AccountCallback implements ResultCallback {
    public final AccountActivityInstant.DebugDialog callback;

    public AccountCallback(AccountActivityInstant.DebugDialog d) {
        this.callback = d;
    }

    @Override
    public final void onResult(int n, Object obj) {
        AccountActivityInstant.DebugDialog.showLikeResult(this.callback, n);
    }
}
