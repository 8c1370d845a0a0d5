/*
 * Relay for the school field: the result code and pending text go to an EditErrorUpdater posted on
 * the owning activity's UI thread. The data argument is ignored.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;

final class EditResultPoster implements ResultCallback {
    final EditActivity.SchoolResultCallback owner;
    final String text;

    EditResultPoster(EditActivity.SchoolResultCallback owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onResult(int result, Object data) {
        owner.activity.runOnUiThread(new EditErrorUpdater(this, result, text));
    }
}
