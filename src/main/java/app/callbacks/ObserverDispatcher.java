package app.callbacks;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.torvavik.ui.MainActivity;
import app.torvavik.ui.MessageActivity;

/**
 * LiveData observer shared by several hosts.
 *
 * <p>The target is stored as a generic {@link Object} so that
 * the same slot can hold a
 * {@link app.torvavik.ui.MainActivity}, {@link app.torvavik.ui.MainActivity.UnreadCountViewModel},
 * {@link app.torvavik.ui.MessageActivity}, or
 * {@link app.torvavik.ui.MessageActivity} instance. The handler
 * branch is selected by the {@link #kind} flag in {@link #onChanged(Object)}.
 */
public final class ObserverDispatcher implements Observer {

    public final int kind;
    public final Object target;

    public ObserverDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object obj) {
        // kind and target must match: 0 MainActivity, 1 UnreadCountViewModel, 2 MessageActivity,
        // else MessageActivity. Kinds 0 to 2 expect a Cursor and the default an Integer; a
        // mismatch throws ClassCastException.
        switch (this.kind) {
            case 0: {
                MainActivity.onPendingLikes((MainActivity) target, (Cursor) obj);
                return;
            }
            case 1: {
                MainActivity.UnreadCountViewModel.onMessagesCursor((MainActivity.UnreadCountViewModel) target, (Cursor) obj);
                return;
            }
            case 2: {
                MessageActivity.updateChatBadge((MessageActivity) target, (Cursor) obj);
                return;
            }
            default: {
                MessageActivity.updateReadAllVisibility((MessageActivity) target, (Integer) obj);
                return;
            }
        }
    }
}
