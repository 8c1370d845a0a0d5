/*
 * Both kinds cast the listener to MessageActivity's read-all listener and update rows through that
 * activity's content resolver. Kind 0 sets the myself column to 2 in chat history and session rows
 * where it is below 2; any other kind sets dur to 0 on item rows where dur is -1, the same update
 * DurationResetRunnable performs.
 */
package app.torvavik.ui;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;

/**
 * Runs a content resolver update, meant for a background thread. Kind 0 expects MessageActivity's
 * read-all listener too.
 */
public final class ContentResetRunnable implements Runnable {

    public final int kind;
    public final View.OnClickListener listener;

    public ContentResetRunnable(int kind, View.OnClickListener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0:
            {
                MessageActivity.ReadAllClickListener local = (MessageActivity.ReadAllClickListener) listener;
                // getClass() throws NullPointerException on a null listener before any update is
                // issued.
                local.getClass();
                ContentValues values = new ContentValues();
                values.put("myself", (short) 2);
                Context ctx = local.activity;
                ctx.getContentResolver().update(provider.ChatHistoryUris.CONTENT_URI, values, "myself<2", null);

                ContentValues values1 = new ContentValues();
                values1.put("myself", (short) 2);
                // The two updates are separate calls, not one transaction, so if this one throws,
                // the chat history rows are already changed.
                ctx.getContentResolver().update(provider.SessionContract.CONTENT_URI, values1, "myself<2", null);
                break;
            }
        default:
            {
                MessageActivity.ReadAllClickListener local2 = (MessageActivity.ReadAllClickListener) listener;
                local2.getClass();
                ContentValues contentvalues2 = new ContentValues();
                contentvalues2.put("dur", Integer.valueOf(0));
                local2.activity.getContentResolver().update(provider.ItemContract.CONTENT_URI, contentvalues2, "dur=-1", null);
            }
        }
    }
}
