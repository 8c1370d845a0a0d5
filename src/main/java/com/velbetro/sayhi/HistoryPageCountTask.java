/*
 * Counts the stored history rows for the current chat off the UI thread, converts the count into
 * pages of 100 and then refreshes the page label on the UI thread.
 */
package com.velbetro.sayhi;

import android.database.Cursor;

import provider.ChatHistoryUris;

final class HistoryPageCountTask implements Runnable {
    final HistoryActivity activity;

    HistoryPageCountTask(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final HistoryActivity activity = this.activity;
        final Cursor c;
        // A non-empty chat key is matched by its hashCode in the title column. With an empty key,
        // the peer id is used instead.
        if (HistoryActivity.getChatInfo(activity).key.length() > 0) {
            c = activity.getContentResolver().query(ChatHistoryUris.CONTENT_URI, null,
                    "title=" + HistoryActivity.getChatInfo(activity).key.hashCode(),
                    null, null);
        } else {
            c = activity.getContentResolver().query(ChatHistoryUris.CONTENT_URI, null,
                    "title=" + HistoryActivity.getPeerId(activity), null, null);
        }
        int record_count = c.getCount();
        // This is ceiling division. For example, 250 rows give 2 full pages plus a remainder of
        // 50, which makes 3 pages. 200 rows give exactly 2 pages, and 0 rows give 0 pages.
        int page_count = record_count / 100;
        if ((record_count % 100) != 0) {
            ++page_count;
        }
        // The count is stored before the UI post, so updatePageLabel reads the new value.
        HistoryActivity.setPageCount(activity, page_count);
        c.close();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HistoryActivity.updatePageLabel(activity);
            }
        });
    }
}
