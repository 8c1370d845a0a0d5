/*
 * Turns the result of an edit task into UI work: onResult ignores the result object and posts an
 * EditResultRunnable with the code and the stored text onto the task's activity UI thread.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;

final class EditResultCallback implements ResultCallback {
    final EditActivityInstant.EditTask task;
    final String text;

    EditResultCallback(
            final EditActivityInstant.EditTask task,
            final String text
        ) {
        this.task = task;
        this.text = text;
    }

    @Override
    public final void onResult(final int rc, final Object object) {
        task.activity.runOnUiThread(new EditResultRunnable(
                this,
                rc,
                text
        ));
    }
}
