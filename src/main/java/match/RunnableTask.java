package match;

import android.database.Cursor;

import java.util.List;

import promo.ContactEntry;

/**
 * Posted work chosen by type. target and argument must match the casts for that type, or run
 * throws ClassCastException.
 */
public final class RunnableTask implements Runnable {

    public final int type;
    public final Object target;
    public final Object argument;

    public RunnableTask(Object targetList, int i, Object any) {
        this.type = i;
        target = targetList;
        argument = any;
    }

    @Override
    public final void run()

    {
        switch (type) {
            case 0: {
                MatchFragment matchFragment = (MatchFragment) target;

                List<ContactEntry> list = (List<ContactEntry>) argument;

                // An empty page sets -2, which stops paging. Otherwise the state returns to -1, so
                // the next last-row bind may fetch.
                MatchFragment.setLoadingState(matchFragment, list.isEmpty() ? -2 : -1);

            }
            return;

            case 1: {
                Cursor cursor = (Cursor) target;
                androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) argument;
                // Any exception during the count is only logged, and then nothing is published.
                try {
                    // count rows per title
                    androidx.collection.LongSparseArray<Integer> badges = new androidx.collection.LongSparseArray<>();
                    long title;

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        title = cursor.getLong(cursor.getColumnIndex("title"));
                        if (badges.containsKey(title)) {
                            badges.put(title, ((Integer) badges.get(title, null)).intValue() + 1);
                        } else {
                            badges.put(title, 1);
                        }
                        cursor.moveToNext();
                    }
                    liveData.postValue(badges);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return;

            default: {
                MessageListFragment2.MessageAdapter messageAdapter = (MessageListFragment2.MessageAdapter) target;
                androidx.collection.LongSparseArray arr = (androidx.collection.LongSparseArray) argument;
                MessageListFragment2.MessageAdapter.setBadges(messageAdapter, arr);

            }
        }

    }
}
