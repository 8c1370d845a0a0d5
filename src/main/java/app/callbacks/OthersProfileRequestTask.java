package app.callbacks;

import api.ReportRequest;

import app.torvavik.ui.OthersProfileActivityInstant;

import promo.Group;

/**
 * Runs a {@link ReportRequest} built from the {@code String[]}
 * arguments on the calling thread, then posts the result code back
 * to the UI thread through a {@link DeferredActionRunnable}.
 */
public final class OthersProfileRequestTask implements Runnable {

    public final OthersProfileActivityInstant activity;
    public final Object args;
    public final Group callback;

    public OthersProfileRequestTask(final OthersProfileActivityInstant activity,
                                    final Object args,
                                    final Group callback) {
        this.activity = activity;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
        final OthersProfileActivityInstant a = activity;
        // args must be a String[] with at least three entries and a decimal integer at index 1.
        // Otherwise a cast, index or NumberFormatException is thrown before any request runs.
        final String[] params = (String[]) args;
        final int status = new ReportRequest(a, params[0],
                Integer.parseInt(params[1]), params[2]).execute();
        // The status is passed on unread.
        a.runOnUiThread(new DeferredActionRunnable(a, status, callback, 1));
    }
}
