/*
 * Result callback for a hobby load that keeps the item id and reposts the result code to the edit
 * activity's UI thread as an EditLoadRunnable of kind 0; the extra result object is ignored.
 */
package app.torvavik.ui;

final class EditLoadCallback  implements app.ads.ResultCallback {

    final EditActivity activity;
    final int itemId;

    EditLoadCallback(EditActivity local, int itemId) {
        activity=local;
        this.itemId=itemId;
    }

    @Override
    public final void onResult(int resultCode, Object ext) {
        EditLoadRunnable editLoadRunnable = new EditLoadRunnable(this, resultCode, itemId, 0);
        activity.runOnUiThread(editLoadRunnable);
    }
}
