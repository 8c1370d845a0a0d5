/*
 * Continues registration on the UI thread. On code 0 it sends the invite id as parameter ii in a
 * profile update, then, if BaseRequest preconditions pass, runs a SaveGifTask with the uri and
 * file on the session executor, whose result reaches a LoginResultCallback through a ResultRelay.
 * Any other code closes the wait dialog and shows the send-failed toast.
 */
package app.torvavik.ui;

import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.ads.ResultCallback;

public final class RegisterResultRunnable implements Runnable {


    public final int resultCode;
    public final File file;
    public final Uri uri;
    public final String nickname;
    public final String birthday;
    public final String location;
    public final RegisterCallback callback;
    public final int inviteId;
    public final int gender;

    public RegisterResultRunnable(RegisterCallback r, int resultCode, int inviteId, File file, Uri uri, int gender, String nickname, String birthday, String location) {
        this.resultCode = resultCode;
        this.file = file;
        this.uri = uri;
        this.nickname = nickname;
        this.birthday = birthday;
        this.location = location;
        this.callback = r;
        this.inviteId = inviteId;
        this.gender = gender;

    }

    @Override
    public final void run() {

        FirstTimeLoginActivity activity = callback.activity;
        if (resultCode == 0) {
            HashMap params = new HashMap();
            // The invite id is sent as a decimal string; for example 42 becomes "42".
            params.put("ii", String.valueOf(inviteId));

            app.net.request.ProfileUpdateRequest.sendProfileUpdate(activity, params, new android.support.v4.media.session.e_2(19));

            ResultCallback loginCallback = new LoginResultCallback(callback, gender, nickname, birthday, location);

            activity.getClass();

            relay.ResultRelay relayCallback = new relay.ResultRelay(activity, 7, loginCallback);


            // When the preconditions fail, no upload starts and LoginResultCallback is not reached
            // through this relay.
            if (api.BaseRequest.checkPreconditions(activity, relayCallback)) {
                app.ads.SessionManager.executor.execute(new api.SaveGifTask(activity, uri, file, relayCallback, 1));
            }
        } else {
            app.ads.ChatStore.dismissWaitDialog();
            app.chat.AppUtils.showLongToastRes(activity, R.string.msg_status_send_failed);
        }
    }
}
