/*
 * Routes the school search result by code. Code 0 posts a ResultRunnable with the payload to the
 * UI thread, 103 and 19235 each show a connection-error toast, and any other code is ignored.
 */
package app.torvavik.ui;

import android.app.Activity;

import app.ads.ResultCallback;
import app.chat.AppUtils;

final class SchoolResultListener implements ResultCallback {
    final AddSchoolActivity activity;

    SchoolResultListener(final AddSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final int n, final Object o) {
        final Activity activity = this.activity;
        if (n == 0) {
            activity.runOnUiThread((Runnable)new ResultRunnable(this, o));
        }
        else if (n == 103) {
            AppUtils.showShortToastRes(activity, R.string.error_not_connected);
        }
        else if (n == 19235) {
            AppUtils.showShortToastRes(activity, R.string.error_network_not_available);
        }
    }
}
