/*
 * Forwards a result to the UI thread as an EditTextUpdater with this callback, the result code,
 * the stored path and kind 1; the result object is ignored.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;

final class EditInstantStringCallback implements ResultCallback {

    EditInstantStringCallback(EditActivityInstant e, String path) {
        activity = e;
        this.path = path;
    }

    @Override
    public final void onResult(int resultCode, Object object) {
        activity.runOnUiThread(new EditTextUpdater(this, resultCode,path, 1));
    }

    final EditActivityInstant activity;
    final String path;
}
