/*
 * Last step after a registration upload: on code 0 it turns on score notifications, and for every
 * code it posts a message task, saves the profile fields with the session's grade through
 * ChatPrefs, and posts a follow-up task to the activity's UI thread.
 */
package app.torvavik.ui;

import app.ads.ResultCallback;
import app.ads.ChatPrefs;
import app.ads.SessionManager;

public final class LoginResultCallback  implements ResultCallback {

    public final RegisterCallback callback;
    public final int gender;
    public final String nickname;
    public final String birthday;
    public final String location;

    public LoginResultCallback(RegisterCallback r, int gender, String nickname, String birthday, String location) {
        this.callback = r;
        this.gender = gender;
        this.nickname = nickname;
        this.birthday = birthday;
        this.location = location;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        FirstTimeLoginActivity a = callback.activity;
        if (resultCode == 0) {
            ChatPrefs.setScoreNotify(a, true);
        }

        a.runOnUiThread(new app.dispatch.ShowMessageTask(3));
        int grade = FirstTimeLoginActivity.NONE;
        // The NONE default is overwritten at once, so the saved grade always comes from
        // SessionManager.grade.
        grade = SessionManager.grade;

        ChatPrefs.saveProfile(a, gender, nickname, birthday, grade, location);

        a.runOnUiThread(new androidx.lifecycle.x_2(a, 6));
    }
}
