/*
 * Forwards a result to the UI thread as an EditTextUpdateRunnable with this callback, the result
 * code, the stored path and milliseconds, and kind 1; the result object is ignored.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;

final class EditInstantPathCallback implements ResultCallback {
    EditInstantPathCallback(EditActivityInstant e, String path, long ms) {
        activity = e;
        this.path = path;
        this.ms = ms;
    }

    @Override
    public final void onResult(final int resultCode, final Object object) {
        activity.runOnUiThread(new EditTextUpdateRunnable(this, resultCode,path,ms, 1));
    }
    final EditActivityInstant activity;
    final String path;
    final long ms;
}
