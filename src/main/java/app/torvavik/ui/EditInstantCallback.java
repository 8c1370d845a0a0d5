/*
 * Forwards a result to the UI thread as an EditLoadRunnable with this callback, the result code,
 * the stored request code and kind 1; the result object is ignored.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;

final class EditInstantCallback implements ResultCallback {

    @Override
    public final void onResult(final int resultCode, final Object object) {
        activity.runOnUiThread(new EditLoadRunnable(this, resultCode,requestCode, 1));
    }

    final EditActivityInstant activity;
    final int requestCode;
    EditInstantCallback(EditActivityInstant e, int r) {
        activity = e;
        requestCode = r;
    }
}
