/*
 * Applies a school search result on the UI thread. A non-null, non-String result is taken as the
 * suggestion list and passed to updateSchools, and the search guard is cleared only when that list
 * is non-empty. A null or String result refreshes the adapter and hides the save item. Exceptions,
 * including a failed cast, are logged.
 */
package app.torvavik.ui;

import java.util.ArrayList;

final class ResultRunnable implements Runnable {
    final SchoolResultListener listener;
    final Object result;

    ResultRunnable(final SchoolResultListener listener, final Object result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        AddSchoolActivity activity = null;
        try {
            final Object result = this.result;
            final SchoolResultListener listener = this.listener;
            if (result != null && !(result instanceof String)) {
                final ArrayList<String> list = (ArrayList<String>)result;
                listener.activity.updateSchools(list);
                if (list.size() > 0) {
                    AddSchoolActivity.resetSearching(listener.activity);
                }
            }
            else {
                activity = listener.activity;
                final AddSchoolActivity addSchoolActivity = listener.activity;
                try {
                    AddSchoolActivity.getAdapter(activity).notifyDataSetChanged();
                    // Clearing saveEnabled and invalidating the menu hides the save item until a
                    // later bind enables it again.
                    AddSchoolActivity.setSaveEnabled(addSchoolActivity, false);
                    addSchoolActivity.invalidateOptionsMenu();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
