package app.torvavik.ui;

import android.content.ContentValues;
import android.content.Context;

import provider.ChatHistoryUris;
import provider.SessionContract;

public final class ResetStatusRunnable implements Runnable {

    @Override
    public final void run() {
        // kind 0 only clears the cards. Every other kind resets the flag and needs a
        // MessageActivity read-all listener target.
        switch (kind) {
        default:
            // Each table gets its own ContentValues. Rows already at 2 or above are excluded by
            // the where clause.
            final ContentValues v = new ContentValues();
            v.put("myself", (short) 2);
            // set "myself" to 2 on every row where it is below 2, in both tables
            final var o = (MessageActivity.ReadAllClickListener)target;
            final Context context = o.activity;
            context.getContentResolver().update(ChatHistoryUris.CONTENT_URI, v, "myself<2", null);
            final ContentValues sv = new ContentValues();
            sv.put("myself", (short)2);
            context.getContentResolver().update(SessionContract.CONTENT_URI, sv, "myself<2", null);
            break;
        case 0:
            ((MainActivity.CardListUpdater)target).clearCards();
        }
    }

    public final int kind;
    public final Object target;
    public ResetStatusRunnable(Object t, int k) {
        kind = k;
        target = t;
    }
}
