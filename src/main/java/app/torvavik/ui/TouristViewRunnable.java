/*
 * When run, sets up the tourist guide on the held view, using the activity that the refresh task
 * holds.
 */
package app.torvavik.ui;

import android.view.View;

public final class TouristViewRunnable implements Runnable {
    public final TouristRefreshTask holder;
    public final View view;

    public TouristViewRunnable(TouristRefreshTask holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void run() {
        TouristMainActivity.setupGuide(holder.activity, view);
    }
}
