/*
 * Lifecycle observer that routes each new cursor to one of two static fragment binders, chosen by
 * the type fixed at construction.
 */
package app.ads;

import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.velbetro.sayhi.BubbleChatActivity.BubbleChatFragment;
import com.velbetro.sayhi.HistoryActivity.HistoryListFragment;

public final class CursorObserver implements Observer {
    public final Fragment fragment;
    public final int type;

    public CursorObserver(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object cursor) {
        // Type 0 requires a BubbleChatFragment; every other value casts to HistoryListFragment, so
        // a mismatched pair throws ClassCastException on the first change.
        switch (type) {
            case 0:
                BubbleChatFragment.bindMessages((BubbleChatFragment) fragment, (Cursor) cursor);
                return;
            default:
                HistoryListFragment.bindCursor((HistoryListFragment) fragment, (Cursor) cursor);
        }
    }
}
