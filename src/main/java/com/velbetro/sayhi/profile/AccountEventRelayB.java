/*
 * Adapts the ResultCallback interface to the account debug dialog by passing each error code, with
 * the dialog given at construction, to showError; the data object is not passed on.
 */
package com.velbetro.sayhi.profile;

/**
 * Relays an event to the AccountDebugDialog.showError method.
 */
public final class AccountEventRelayB implements app.ads.ResultCallback {

    public final AccountActivity.AccountDebugDialog target;

    public AccountEventRelayB(AccountActivity.AccountDebugDialog accountDebugDialog) {
        this.target = accountDebugDialog;
    }

    @Override
    public final void onResult(int errorCode, Object data) {
        AccountActivity.AccountDebugDialog.showError(target, errorCode);
    }
}
