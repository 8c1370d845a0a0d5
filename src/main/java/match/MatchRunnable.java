/*
 * Runnable whose kind field picks the work. Kind 0 sets a MatchFragment2's syncState from a
 * SyncCallback's result list; kind 1 hands a cursor to
 * MessageListFragment.MessageAdapter.updateCursor. Any other kind counts rows per "title" into a
 * LongSparseArray posted to a MutableLiveData.
 */
package match;

import android.database.Cursor;

import java.util.List;

public final class MatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public MatchRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MatchFragment2.SyncCallback callback = (MatchFragment2.SyncCallback) target;
                // An empty list gives -2, so syncMatches starts no more requests until syncState
                // is -1 again; any other list gives -1, ready for the next page.
                MatchFragment2.setSyncState(callback.owner(), ((List) this.payload).isEmpty() ? -2L : -1L);
                break;
            case 1:
                MessageListFragment.MessageAdapter.updateCursor((MessageListFragment.MessageAdapter) target, (Cursor) payload);
                break;
            default:
                Cursor cursorX = (Cursor) target;
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) payload;
                try {
                    androidx.collection.LongSparseArray<Integer> cardCount = new androidx.collection.LongSparseArray<>();
                    // On an empty cursor the loop is skipped and an empty array is posted. Titles
                    // 7, 7 and 9 give {7: 2, 9: 1}. Any exception is printed, and nothing is
                    // posted.
                    cursorX.moveToFirst();

                    // count rows per "title" value
                    while (!cursorX.isAfterLast()) {
                        long cardId = cursorX.getLong(cursorX.getColumnIndex("title"));
                        if (cardCount.containsKey(cardId)) {
                            Integer count = cardCount.get(cardId, null);
                            cardCount.put(cardId, 1 + count);
                        } else {
                            cardCount.put(cardId, 1);
                        }

                        cursorX.moveToNext();
                    }

                    liveData.postValue(cardCount);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
        }
    }
}
