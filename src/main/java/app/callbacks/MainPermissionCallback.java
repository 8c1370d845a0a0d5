/*
 * Starts an app-info request for MainActivity with the current SessionManager.grade. Kind 0 always
 * sends argument 1 with MainAlertCallback kind 0, whatever the response. Any other kind sends
 * argument 2 with MainActivityListener kind 2, and only on response 0. MainLocationCallback passes
 * kind 1 to the ad helper.
 */
package app.callbacks;

import app.ads.SessionManager;
import api.AppInfoRequest;
import app.torvavik.ui.MainActivity;
import app.ads.ResultCallback;

public final class MainPermissionCallback implements ResultCallback {

    public final int kind;
    public final MainActivity activity;

    public MainPermissionCallback(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResult(int responseCode, Object result) {
        final MainActivity a = activity;
        switch (this.kind) {
            case 0: {
                AppInfoRequest.start(a, 1, SessionManager.grade, new MainAlertCallback(a, 0));
                return;
            }
            default: {
                if (responseCode == 0) {
                    AppInfoRequest.start(a, 2,
                            SessionManager.grade,
                            new MainActivityListener(a, 2));
                }
                return;
            }
        }
    }
}
