/*
 * Handles the reply of the first registration step. On result 0 with Intent data, it reads the
 * returned extras and starts SessionManager2.login with them and this handler's name, email,
 * password, country and locale. A wait dialog opens before the call, and LoginRequestCallback
 * receives the login reply. Any other result or data type is ignored.
 */
package app.torvavik.ui;

import android.content.Intent;
import android.net.Uri;

import app.ads.ResultCallback;
import app.ads.ChatProfileCache;
import app.ads.ChatStore;
import app.ads.SessionManager2;
import app.chat.AppUtils;

public final class LoginResultHandler implements ResultCallback {
    public final FirstTimeLoginActivityInstant activity;
    public final String name;
    public final String email;
    public final String password;
    public final String country;
    public final String locale;

    public LoginResultHandler(FirstTimeLoginActivityInstant activity, String name, String email, String password, String country, String locale) {
        this.activity=activity;
        this.name = name;
        this.email = email;
        this.password = password;
        this.country = country;
        this.locale = locale;
    }
    @Override
    public final void onResult(int result, Object data) {
        if (result==0 && data instanceof Intent) {
            final Intent i = (Intent) data;
            // The extras read are: n as the id, g as a status defaulting to 0, ii defaulting to 2,
            // o parsed as a URI, and b as a long defaulting to 0.
            final String id = i.getStringExtra("n");
            final int status = i.getIntExtra("g", 0);
            final int ii = i.getIntExtra("ii", 2);
            // If o is absent, Uri.parse receives null and throws NullPointerException here,
            // outside the try block.
            final Uri uri = Uri.parse(i.getStringExtra("o"));
            final long bExtra = i.getLongExtra("b", 0L);

            ChatStore.showWaitDialog(activity, R.string.please_wait);
            ChatProfileCache.getInstance();
            String packageName = activity.getPackageName();
            // The callback gets ii as its status, email in its name slot and name in its phone
            // slot. LoginSuccessCallback later sees these values in the same order.
            LoginRequestCallback callback = new LoginRequestCallback(activity, ii, uri, email, name);
            String pendingToken = activity.pendingToken;
            String languageCode = AppUtils.getLanguageCode();
            try {
                SessionManager2.getInstance(activity).login(
                        4,
                        name,
                        email,
                        true,
                        callback,
                        packageName,
                        password,
                        id,
                        status,
                        pendingToken,
                        "",
                        email,
                        country,
                        languageCode,
                        locale,
                        bExtra
                        );
            } catch (Exception e) {
                // A failure to start the login is only printed; the user sees no message from this
                // path.
                e.printStackTrace();
            }
        }
    }
}
