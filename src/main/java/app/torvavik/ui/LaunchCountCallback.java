/*
 * Handles the result of a startup request. On code 0 it raises the launch counter in the rxp
 * preferences, capped at 3, then runs onLaunchReady on the UI thread; any other code posts a
 * PositionScrollTask carrying that code instead.
 */
package app.torvavik.ui;

import android.content.SharedPreferences;

final class LaunchCountCallback implements app.ads.ResultHandler {

    final MainActivity activity;

    LaunchCountCallback(MainActivity a) {
        this.activity = a;
    }

    @Override
    public final void onResult(int resultCode, Object s6) {
        final MainActivity a = activity;
        if (resultCode == 0) {
            try {
                int defaultMode = app.ads.ChatPrefs.defaultMode;
                SharedPreferences prefs = a.getSharedPreferences("rxp", 0);
                int launchCount = prefs.getInt("launch", 0);
                // The counter stops at 3: a stored 2 becomes 3, and a stored 3 or more is left as
                // it is.
                if (launchCount < 3) {
                    prefs.edit().putInt("launch", launchCount+1).apply();
                }
            } catch (Exception e) {
                // A preferences failure is only printed, so onLaunchReady still runs.
                e.printStackTrace();
            }
            a.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    MainActivity aa = a;
                    try {
                        aa.onLaunchReady();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            a.getClass();
            a.runOnUiThread(new com.velbetro.sayhi.crop.PositionScrollTask(a, resultCode, 4));
        }
    }
}
