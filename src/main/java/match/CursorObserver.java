/*
 * Observes cursor LiveData in one of two modes, chosen by which constructor is used. The
 * (MatchFragment2, View) constructor sets kind 0, and each cursor is handed to
 * MatchFragment2.bindCursor. The (View, MessageAdapter) constructor sets kind 1: it toggles the
 * empty view and submits the cursor to the adapter.
 */
package match;

import android.database.Cursor;
import android.view.View;

import androidx.lifecycle.Observer;

public final class CursorObserver implements Observer
{
    public final int kind;
    public final View view;
    public final Object target;

    public CursorObserver(final View view, final MessageListFragment.MessageAdapter mMessageAdapter) {
        this.kind = 1;
        this.view = view;
        this.target = mMessageAdapter;
    }

    @Override
    public final void onChanged(final Object o) {
        final int kind = this.kind;
        final Cursor mCursor = (Cursor)o;
        // Any kind other than 0 takes the adapter branch and casts target to MessageAdapter.
        switch (kind) {
            case 0:
                MatchFragment2.bindCursor((MatchFragment2)this.target, this.view, mCursor);
                return;
            default: {
                // Show the empty view only when there is nothing to list
                if (mCursor != null && mCursor.getCount() > 0) {
                    this.view.setVisibility(8);
                }
                else {
                    this.view.setVisibility(0);
                }
                ((MessageListFragment.MessageAdapter)this.target).submitCursor(mCursor);
                return;
            }
        }
    }

    public CursorObserver(final MatchFragment2 matchFragment2, final View view) {
        this.kind = 0;
        this.target = matchFragment2;
        this.view = view;
    }
}
