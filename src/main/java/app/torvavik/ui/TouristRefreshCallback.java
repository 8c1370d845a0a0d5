/*
 * On state 0, posts a TouristRefreshTask with the activity, card adapter, friends list and refresh
 * flag to the UI thread. Any other state is ignored, and the callback's result object is never
 * used.
 */
package app.torvavik.ui;

import java.util.List;

import app.ads.ResultCallback;

public final class TouristRefreshCallback implements ResultCallback {

    @Override
    public final void onResult(int state, Object result) {
        final int stateOk = 0;
        final var readyActivity = activity;
        if (state == stateOk) {
            readyActivity.runOnUiThread(new TouristRefreshTask(readyActivity, listener, friends, refresh));
        }
    }
    
    public TouristRefreshCallback(TouristMainActivity a, TouristMainActivity.CardAdapter c, List f, boolean r) {
    	activity = a;
    	listener = c;
    	friends = f;
    	refresh = r;
    }
    
    public final TouristMainActivity activity;
    public final TouristMainActivity.CardAdapter listener;
    public final List friends;
    public final boolean refresh;
}
