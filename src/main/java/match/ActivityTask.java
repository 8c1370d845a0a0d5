package match;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import app.chat.ActivityNavigator;

/**
 * UI-thread work chosen by type: 0 starts a chat, 1 updates unread counts, anything else swaps an
 * adapter cursor. The casts must match the type.
 */
public final class ActivityTask implements Runnable {

    public final int type;
    public final Object target;
    public final Object argument;

    public ActivityTask(Object target, int i, Object argument) {
        this.type = i;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                ChatClickListener cCL = (ChatClickListener) target;
                Intent intent = (Intent) argument;
                final Activity activity = MessageListFragment.MessageAdapter.getActivity3(cCL.adapter);
                // Reached through runOnUiThread from ResultDispatcher after the user has loaded.
                activity.startActivity(intent);
                ActivityNavigator.animateOpen(MessageListFragment.MessageAdapter.getActivity3(
                        cCL.adapter));
            }
            return;
            case 1: {
                MessageListFragment.MessageAdapter maTCHaDAPTER = (MessageListFragment.MessageAdapter) target;
                androidx.collection.LongSparseArray list = (androidx.collection.LongSparseArray) argument;
                MessageListFragment.MessageAdapter.updateUnreadCounts(maTCHaDAPTER, list);
            }
            return;

            default: {
                MessageListFragment2.MessageAdapter maTCHaDAPTER = (MessageListFragment2.MessageAdapter) target;
                Cursor newCursor = (Cursor) argument;

                MessageListFragment2.MessageAdapter.setCursor(maTCHaDAPTER, newCursor);
            }
        }
    }
}
