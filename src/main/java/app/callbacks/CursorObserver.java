/*
 * One LiveData Observer class that serves three targets: kind picks the handler and the cast
 * applied to both the target and the emitted value. Kinds 0 and 1 expect a Cursor and forward it
 * to a chat-cursor or unread-badge handler. Any other kind expects a HashSet and submits it to the
 * message list adapter.
 */
package app.callbacks;

import android.database.Cursor;

import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.MessageActivity;

import java.util.HashSet;

import match.MessageListFragment;

public final class CursorObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final Object target;

    public CursorObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object arg) {
        switch (this.kind) {
            case 0:
                MainActivityInstant.UnreadCountViewModel
                        .onChatCursorChanged(
                                (MainActivityInstant.UnreadCountViewModel)
                                        this.target,
                                (Cursor) arg);
                break;
            case 1:
                MessageActivity.updateUnreadBadge(
                        (MessageActivity) this.target,
                        (Cursor) arg);
                break;
            // Every kind other than 0 and 1 lands here. A target or value of the wrong type for
            // the kind fails with ClassCastException when the observer fires, not when it is
            // constructed.
            default:
                ((MessageListFragment.MessageAdapter)
                        this.target)
                        .submitSuperLikes((HashSet) arg);
                break;
        }
    }
}
