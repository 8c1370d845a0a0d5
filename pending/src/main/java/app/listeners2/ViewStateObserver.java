package app.listeners2;

import android.database.Cursor;
import android.view.View;

import androidx.lifecycle.Observer;

import match.MessageListFragment2;

/**
 * Cursor observer that shows a view while the cursor is empty and hands the cursor to a list
 * adapter, by kind. Kind 3: MessageListFragment2's conversation list and its empty notice.
 */
public final class ViewStateObserver implements Observer<Object> {

    private final View view;
    private final int kind;
    private final Object target;

    public ViewStateObserver(View view, int kind, Object target) {
        this.view = view;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object o) {
        final Cursor cursor = (Cursor) o;
        switch (kind) {
            case 3:
                view.setVisibility(cursor != null && cursor.getCount() > 0 ? View.GONE : View.VISIBLE);
                ((MessageListFragment2.MessageAdapter) target).postCursor(cursor);
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
