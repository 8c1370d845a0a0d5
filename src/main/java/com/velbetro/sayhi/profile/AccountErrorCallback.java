/*
 * Long-toasts the result body, cast to String, on the account screen whatever the status;
 * confirmDeleteAccount uses it for the deletion request.
 */
package com.velbetro.sayhi.profile;

import app.ads.ResultCallback;

import app.chat.AppUtils;

final class AccountErrorCallback implements ResultCallback {

    final AccountActivity activity;

    AccountErrorCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, Object responseBody) {
        AppUtils.showLongToast(activity, (String) responseBody);
    }
}
