/*
 * Routes a MainActivity result by kind. Kind 0 posts g_2 with 11 to the UI thread, but only for
 * response code 0. Any other kind passes the code straight to MainActivity.onAdResult on the
 * calling thread.
 */
package app.callbacks;

import app.torvavik.ui.MainActivity;
import app.ads.ResultCallback;

public final class MainAlertCallback implements ResultCallback {

    public final int kind;
    public final MainActivity activity;

    public MainAlertCallback(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(int responseCode, Object result) {
        final MainActivity a = activity;
        switch (this.kind) {
            case 0: {
                if (responseCode == 0) {
                    a.runOnUiThread(new androidx.profileinstaller.g_2(a, 11));
                }
                return;
            }
            default: {
                MainActivity.onAdResult(a, responseCode);
                return;
            }
        }
    }
}
