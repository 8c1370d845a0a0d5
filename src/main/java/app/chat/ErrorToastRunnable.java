/*
 * Runnable that shows the error_invalid string as a long toast; animation loading posts it after a
 * failure.
 */
package app.chat;

import android.app.Activity;

import app.torvavik.ui.R;

final class ErrorToastRunnable implements Runnable {
    final Activity activity;

    ErrorToastRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppUtils.showLongToastRes(this.activity, R.string.error_invalid);
    }
}
