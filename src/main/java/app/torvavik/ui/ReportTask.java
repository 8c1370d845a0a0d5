/*
 * Background half of reporting a card. It reads a reason code and a message from the data array,
 * sends a ChatReportRequest for the reported id, then posts ReportResultToast with the request's
 * result.
 */
package app.torvavik.ui;

import android.app.Activity;

import api.ChatReportRequest;

public final class ReportTask implements Runnable {
    public final MainActivityCallback owner;
    public final Object args;
    public final String id;

    public ReportTask(MainActivityCallback owner, Object args, String id) {
        this.owner = owner;
        this.args = args;
        this.id = id;
    }

    @Override
    public final void run() {
        MainActivityCallback owner = this.owner;
        // args must be a String array with at least three entries; index 0 is not read. For
        // example, {"x","3","spam"} gives code 3 and message "spam". A non-number at index 1
        // throws NumberFormatException.
        String[] array = (String[]) this.args;
        int code = Integer.parseInt(array[1]);
        String message = array[2];
        String reportedId = this.id;
        Activity activity = owner.activity;
        // execute runs on this background thread, so the toast is posted back to the UI thread
        // afterwards.
        int result = new ChatReportRequest(activity, reportedId, code, message).execute();
        activity.runOnUiThread(new ReportResultToast(owner, result));
    }
}
