/*
 * Relays a name-change result to the UI thread as an EditTextUpdater in mode 0. That updater sets
 * the name field on result 0 or shows an error toast. The data argument is ignored.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;

final class EditResultHandler implements ResultCallback {
    final EditActivity editActivity;
    final String text;

    EditResultHandler(EditActivity editActivity, String text) {
        this.editActivity = editActivity;
        this.text = text;
    }

    @Override
    public final void onResult(int result, Object data) {
        editActivity.runOnUiThread(new EditTextUpdater(this, result, text,0));
    }
}
