/*
 * UI-thread continuation of the login chain. With status 0, it posts ii equal to count through
 * UpdateProfileRequest and builds LoginSuccessCallback. If BaseRequest.checkPreconditions passes,
 * it then runs a ResponseTask for the photo URI on SessionManager2.executor. Any other status
 * closes the wait dialog and shows a send-failed toast.
 */
package app.torvavik.ui;

import android.net.Uri;

import java.util.HashMap;

import api.BaseRequest;
import api.ResponseTask;
import api.UpdateProfileRequest;
import app.ads.ChatStore;
import app.ads.SessionManager2;
import app.chat.AppUtils;

public final class RequestRunnable implements Runnable {
    public final LoginRequestCallback callback;
    public final int status;
    public final int count;
    public final Uri uri;
    public final String gender;
    public final String hobby;
    public final String region;

    public RequestRunnable(LoginRequestCallback callback, int status, int count, Uri uri, String gender, String hobby, String region) {
        this.callback = callback;
        this.status = status;
        this.count = count;
        this.uri = uri;
        this.gender = gender;
        this.hobby = hobby;
        this.region = region;
    }

    @Override
    public final void run() {
        LoginRequestCallback callback = this.callback;
        FirstTimeLoginActivityInstant activity = callback.activity;
        // status is the login result code; count is the ii value from the earlier step. For
        // example, count 2 is sent as the string "2".
        if (status == 0) {
            HashMap map = new HashMap<>();
            map.put("ii", String.valueOf(this.count));
            UpdateProfileRequest.postProfile(activity, map, new android.support.v4.media.session.e_2(19));
            String hobby = this.hobby;
            String region = this.region;
            String gender = this.gender;
            // The arguments are passed as gender, hobby and region. They fill
            // LoginSuccessCallback's name, phone and region slots, which in turn come from
            // LoginRequestCallback's name, phone and token.
            LoginSuccessCallback successCallback = new LoginSuccessCallback(callback, gender, hobby, region);
            int code = FirstTimeLoginActivityInstant.DEFAULT_CODE;
            com.facebook.login.m_2 uploadCallback = new com.facebook.login.m_2(activity, 5, successCallback);
            // The upload starts only when checkPreconditions returns true for this activity and
            // upload callback.
            if (BaseRequest.checkPreconditions(activity, uploadCallback)) {
                SessionManager2.executor.execute(new ResponseTask(activity, uri, uploadCallback, 4));
            }
        } else {
            ChatStore.dismissWaitDialog();
            AppUtils.showLongToastRes(activity, R.string.msg_status_send_failed);
        }
    }
}
