/*
 * Shows the outcome of an abuse report on MainActivity. Result 0 gives the abuse-submitted toast;
 * any other code gives the send-failed toast. ReportTask posts it to the UI thread.
 */
package app.torvavik.ui;

import app.chat.AppUtils;

public final class ReportResultToast implements Runnable {
    public final MainActivityCallback owner;
    public final int result;

    public ReportResultToast(MainActivityCallback owner, int result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        MainActivity activity = this.owner.activity;
        if (this.result == 0) {
            AppUtils.showShortToastRes(activity, R.string.abuse_submitted);
        } else {
            AppUtils.showShortToastRes(activity, R.string.send_failed);
        }
    }
}
