/*
 * Result callback for a profile save that keeps the age text and the birthday timestamp and
 * reposts the result code to the UI thread as an EditTextUpdateRunnable of kind 0; the extra
 * result object is dropped.
 */
package app.torvavik.ui;

final class EditProfileCallback  implements app.ads.ResultCallback {

    final EditActivity activity;
    final String text;
    final long timestamp;

    EditProfileCallback(EditActivity a, String text, long timestamp) {
        activity = a;
        this.text = text;
        this.timestamp = timestamp;
    }

    @Override
    public final void onResult(int resultCode, Object s6) {
        EditTextUpdateRunnable editTextUpdateRunnable = new EditTextUpdateRunnable(this, resultCode, text, timestamp, 0);
        activity.runOnUiThread(editTextUpdateRunnable);
    }
}
