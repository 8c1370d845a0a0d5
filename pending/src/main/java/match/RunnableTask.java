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
                androidx.lifecycle.u_2 liveData = (androidx.lifecycle.u_2) argument;
                // Any exception during the count is only logged, and then nothing is published.
                try {
                    // count rows per title
                    s.f_2 badges = new s.f_2<>();
                    long title;

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        title = cursor.getLong(cursor.getColumnIndex("title"));
                        if (badges.d(title)) {
                            badges.i(((Integer) badges.f(title, null)).intValue() + 1, title);
                        } else {
                            badges.i(1, title);
                        }
                        cursor.moveToNext();
                    }
                    liveData.m(badges);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return;

            default: {
                MessageListFragment2.MessageAdapter messageAdapter = (MessageListFragment2.MessageAdapter) target;
                s.f_2 arr = (s.f_2) argument;
                MessageListFragment2.MessageAdapter.setBadges(messageAdapter, arr);

            }
        }

    }
}
