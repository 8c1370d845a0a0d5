/*
 * Holds the registration inputs and, when the result arrives, casts the result object to a String
 * location and reposts it with the result code and inputs to the UI thread as a
 * RegisterResultRunnable. A non-String result throws ClassCastException before anything is posted.
 */
package app.torvavik.ui;

import android.net.Uri;

import java.io.File;

final class RegisterCallback  implements app.ads.ResultHandler {

    final FirstTimeLoginActivity activity;
    final int inviteId;
    final File file;
    final Uri uri;
    final int gender;
    final String nickname;
    final String birthday;

    RegisterCallback(FirstTimeLoginActivity a, int inviteId, File file, Uri uri, int gender, String nickname, String birthday) {
        this.activity = a;
        this.inviteId = inviteId;
        this.file = file;
        this.uri = uri;
        this.gender = gender;
        this.nickname = nickname;
        this.birthday = birthday;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        String location = (String) result;
        activity.runOnUiThread(new RegisterResultRunnable(this, resultCode, inviteId, file, uri, gender, nickname, birthday, location));
    }

}
