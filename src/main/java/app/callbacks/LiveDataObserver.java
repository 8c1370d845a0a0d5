/*
 * Single LiveData Observer class that routes each emitted value to one of three screen handlers,
 * chosen by kind. The target and the value are cast per kind, so a mismatched pairing throws
 * ClassCastException only when a value arrives. LiveData calls onChanged on the main thread, so
 * each handler runs there.
 */
package app.callbacks;

import android.database.Cursor;

import app.torvavik.ui.MainActivity;
import app.torvavik.ui.MainActivityInstant;
import app.torvavik.ui.MessageActivity;

/**
 * kind values:
 *   0 – MainActivity.UnreadCountViewModel.onRequestsCursor(Cursor)
 *   1 – MainActivityInstant.UnreadCountViewModel.onLikeCursorChanged(Cursor)
 *   other – MessageActivity.updateReadAllVisibility(Integer)
 */
public final class LiveDataObserver implements androidx.lifecycle.Observer {

    public final int kind;
    public final Object target;

    public LiveDataObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object arg) {
        switch (kind) {
            case 0:
                MainActivity.UnreadCountViewModel.onRequestsCursor(
                        (MainActivity.UnreadCountViewModel) target, (Cursor) arg);
                break;
            case 1:
                MainActivityInstant.UnreadCountViewModel.onLikeCursorChanged(
                        (MainActivityInstant.UnreadCountViewModel) target, (Cursor) arg);
                break;
            // This branch expects an Integer value. A Cursor-emitting source wired to an unknown
            // kind would fail at this cast.
            default:
                MessageActivity.updateReadAllVisibility(
                        (MessageActivity) target, (Integer) arg);
                break;
        }
    }
}
