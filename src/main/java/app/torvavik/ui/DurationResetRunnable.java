/*
 * Background task that sets dur to 0 on each item row whose dur is -1, through the content
 * resolver of the activity held by the read-all listener; getClass() makes a null listener fail
 * before the update.
 */
package app.torvavik.ui;

import android.content.ContentValues;

public final class DurationResetRunnable implements Runnable {

    public final MessageActivity.ReadAllClickListener activity;

    public DurationResetRunnable(MessageActivity.ReadAllClickListener local) {
        activity = local;
    }

    @Override
    public final void run() {
        MessageActivity.ReadAllClickListener local = activity;
        local.getClass();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("dur", Integer.valueOf(0));
        local.activity.getContentResolver().update(provider.ItemContract.CONTENT_URI, contentvalues, "dur=-1", null);
    }
}
