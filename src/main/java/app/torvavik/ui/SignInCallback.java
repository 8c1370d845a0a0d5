/*
 * Handles the sign-in reply. It always posts ShowMessageTask 1 first. On code 0, it saves the
 * profile with the returned id and posts m_2 with 10 and that id. On code 160, it hands the
 * password and Google credential to FirstTimeLoginActivityInstant.handleCredential. Any other code
 * shows a try-later toast.
 */
package app.torvavik.ui;

import app.ads.ChatPrefs;
import app.ads.SessionManager2;
import app.ads.ResultCallback;
import app.dispatch.ShowMessageTask;
import app.chat.AppUtils;

final class SignInCallback implements ResultCallback {
    final FirstTimeLoginActivityInstant activity;
    final String password;
    final String email;
    final FirstTimeLoginActivityInstant.GoogleCredentialInfo credential;
    final String phone;

    SignInCallback(FirstTimeLoginActivityInstant activity, String email, String phone, String password, FirstTimeLoginActivityInstant.GoogleCredentialInfo credential) {
        this.activity = activity;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.credential = credential;
    }

    @Override
    public final void onResult(int errorCode, Object value) {
        // value is cast before the code is checked, so a non-String value throws even on failure;
        // null passes.
        String id = (String) value;
        activity.runOnUiThread(new ShowMessageTask(1));
        if (errorCode == 0) {
            // The returned id is stored as the profile's last field, and the same id is passed to
            // the posted m_2 task.
            ChatPrefs.saveProfile(activity, 4, email, phone, SessionManager2.accessLevel, id);
            activity.runOnUiThread(new androidx.work.impl.m_2(activity, 10, id));
        } else if (errorCode == 160) {
            try {
                // Exceptions from handleCredential are printed and go no further.
                FirstTimeLoginActivityInstant.handleCredential(
                    activity,
                    password,
                    credential
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.showShortToastRes(activity, R.string.error_try_later);
        }
    }
}
