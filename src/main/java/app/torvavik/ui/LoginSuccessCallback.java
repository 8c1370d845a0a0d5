/*
 * Last step of the login chain. Whatever the result, it posts ShowMessageTask 4 to the UI thread
 * and saves the profile with name, phone, SessionManager2.accessLevel and region. It then posts an
 * m_2 task with 10 and the region.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;
import app.ads.ChatPrefs;
import app.ads.SessionManager2;
import app.dispatch.ShowMessageTask;

public final class LoginSuccessCallback implements ResultCallback {
    public final LoginRequestCallback callback;
    public final String name;
    public final String phone;
    public final String region;

    public LoginSuccessCallback(LoginRequestCallback callback, String name, String phone, String region) {
        this.callback = callback;
        this.name = name;
        this.phone = phone;
        this.region = region;
    }

    @Override
    public final void onResult(int result, Object data) {
        LoginRequestCallback callback = this.callback;
        FirstTimeLoginActivityInstant activity = callback.activity;
        if (result == 0) {
            // Score notify is turned on only for result 0; every later step runs whatever the
            // result.
            ChatPrefs.setScoreNotify(activity, true);
        }
        activity.runOnUiThread(new ShowMessageTask(4));
        ChatPrefs.saveProfile(activity, 4, this.name, this.phone, SessionManager2.accessLevel, this.region);
        activity.runOnUiThread(new androidx.work.impl.m_2(activity, 10, this.region));
    }
}
