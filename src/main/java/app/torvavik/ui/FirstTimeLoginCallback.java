/*
 * Handles the server answer to a first-time login. Status 0 saves the profile and posts a
 * follow-up task on the UI thread. Status 160 hands the stored type, token and payload to the
 * activity's Facebook handler, and any other status shows a try-later toast.
 */
package app.torvavik.ui;

import app.ads.ChatPrefs;
import app.ads.ResultHandler;
import app.ads.SessionManager;
import app.chat.AppUtils;
import app.dispatch.ShowMessageTask;

final class FirstTimeLoginCallback implements ResultHandler {
    final FirstTimeLoginActivity activity;
    final int type;
    final String phone;
    final String nickname;
    final String token;
    final Object payload;

    FirstTimeLoginCallback(FirstTimeLoginActivity a, int t, String p, String n, String tk, Object pl) {
        this.activity = a;
        this.type = t;
        this.phone = p;
        this.nickname = n;
        this.token = tk;
        this.payload = pl;
    }

    @Override
    public final void onResult(int status, Object result) {
        // The cast runs before the status check, so result must be a String or null for every
        // status.
        String message = (String) result;
        ShowMessageTask messageTask = new ShowMessageTask(3);
        // This task is posted before branching, so it runs for every status.
        activity.runOnUiThread(messageTask);

        int t = this.type;
        if (status == 0) {
            int n = FirstTimeLoginActivity.NONE;
            int gen = SessionManager.grade;
            // The profile is stored with the session's current grade and the returned string as
            // its last argument.
            ChatPrefs.saveProfile(activity, t, phone, nickname, gen, message);
            activity.runOnUiThread(new androidx.lifecycle.x_2(activity, 6));
        } else if (status == 160) {
            try {
                FirstTimeLoginActivity.handleFacebookResult(activity, t, token, payload);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            AppUtils.showShortToastRes(activity, R.string.error_try_later);
        }
    }
}
