package com.velbetro.sayhi.profile;

import core.ResultCallback;

import app.chat.AppUtils;

/**
 * Shows the server's response body as a long toast for every status, success included.
 */
final class AccountErrorCallback implements ResultCallback {

    final AccountActivity activity;

    AccountErrorCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, String responseBody) {
        AppUtils.showLongToast(activity, responseBody);
    }
}
