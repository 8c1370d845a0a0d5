/*
 * Completes first-time registration once the new-user form returns. For result code 0 with Intent
 * data, it reads name, gender, image mode, photo path, original image URI and birth time from
 * extras and shows a wait dialog. It then calls performLogin with these values plus the login
 * type, phone, email, nickname, birthday, location and token captured at construction. A
 * RegisterCallback built from the image details and contact fields receives the login answer. Any
 * other code, or non-Intent data, does nothing.
 */
package app.torvavik.ui;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.ads.ChatStore;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;
import app.chat.AppUtils;
import app.chat.ChatSyncer;
import app.ads.ResultCallback;

public final class FirstTimeLoginResultCallback implements ResultCallback {
    public final FirstTimeLoginActivity activity;
    public final int loginType;
    public final String phone;
    public final String email;
    public final String nickname;
    public final String birthday;
    public final String location;
    public final String token;

    public FirstTimeLoginResultCallback(FirstTimeLoginActivity activity, int loginType,
                                        String phone, String email, String nickname,
                                        String birthday, String location, String token) {
        this.activity = activity;
        this.loginType = loginType;
        this.phone = phone;
        this.email = email;
        this.nickname = nickname;
        this.birthday = birthday;
        this.location = location;
        this.token = token;
    }

    @Override
    public final void onResult(int resultCode, Object data) {
        int n = FirstTimeLoginActivity.NONE;
        FirstTimeLoginActivity activity = this.activity;
        if (resultCode == 0 && (data instanceof Intent)) {
            Intent intent = (Intent) data;
            String name = intent.getStringExtra("n");
            // Missing extras fall back to gender 0, image mode 2 and birth time 0.
            int gender = intent.getIntExtra("g", 0);
            int imageMode = intent.getIntExtra("ii", 2);
            String photoPath = intent.getStringExtra("ph");
            // These reads sit outside the try, so a null photo path or original-URI string throws
            // to the caller before the wait dialog appears.
            File face = new File(photoPath);
            Uri original = Uri.parse(intent.getStringExtra("o"));
            long dob = intent.getLongExtra("b", 0L);
            ChatStore.showWaitDialog(activity, R.string.please_wait);
            UserProfileLoader.getInstance();
            String syncId = ChatSyncer.getSyncId(activity);
            RegisterCallback callback = new RegisterCallback(activity, imageMode, face, original,
                    loginType, email, phone);
            // The activity's pending token is set elsewhere from a chosen location's name.
            String pendingToken = activity.pendingToken;
            String languageCode = AppUtils.getLanguageCode();
            try {
                SessionManager.getInstance(activity).performLogin(loginType, phone, email, true, callback, syncId,
                        nickname, name, gender, pendingToken, birthday, email, location, languageCode,
                        token, dob);
            } catch (Exception ex) {
                // An exception from performLogin is only printed, and the wait dialog shown above
                // is not dismissed here.
                ex.printStackTrace();
            }
        }
    }
}
