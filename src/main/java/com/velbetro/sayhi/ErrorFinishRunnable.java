/*
 * Shows a short "try later" error toast and closes the verification info screen. As a Runnable, it
 * can be posted to the UI thread by background work that failed.
 */
package com.velbetro.sayhi;

import app.torvavik.ui.R;

import app.chat.AppUtils;

public final class ErrorFinishRunnable implements Runnable {
    public final VerificationPhotoInfoActivity holder;

    public ErrorFinishRunnable(VerificationPhotoInfoActivity holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        final VerificationPhotoInfoActivity activity = holder;
        // The toast is shown before finish, so it still appears after the activity closes.
        AppUtils.showShortToastRes(activity, R.string.error_try_later);
        activity.finish();
    }
}
