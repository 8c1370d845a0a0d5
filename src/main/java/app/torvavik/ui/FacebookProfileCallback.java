/*
 * Turns the Facebook Graph profile answer on the first-login screen into a login submission. Link,
 * email, gender and name are read from the JSON, and gender and name go into a starter-intent
 * builder. All of these go to submitLogin together with the current access token's user id, an MD5
 * of that token and the raw token.
 */
package app.torvavik.ui;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

import app.chat.AppUtils;
import app.torvavik.hi.FirstTimeNewUsrActivity.PendingActivityResult;
import app.ads.ChatStore;

final class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    final FirstTimeLoginActivity activity;
    final int kind;

    FacebookProfileCallback(FirstTimeLoginActivity a, int k) {
        this.activity = a;
        this.kind = k;
    }

    @Override
    public final void onCompleted(JSONObject obj, GraphResponse response) {
        try {
            String email = null;
            obj.toString();
            // A missing link becomes an empty string, while a missing email stays null.
            String link = obj.has("link") ? obj.getString("link") : "";
            if (obj.has("email")) {
                email = obj.getString("email");
            }
            PendingActivityResult.StarterIntentBuilder nb = new PendingActivityResult.StarterIntentBuilder(activity);
            if (obj.has("gender")) {
                // Any gender other than exactly "male" maps to 1. With no gender key, the builder
                // gets no gender.
                if (obj.getString("gender").equals("male")) {
                    nb.putGender(0);
                } else {
                    nb.putGender(1);
                }
            }
            // getString throws when name is absent, which skips submitLogin and goes to the catch.
            nb.putName(obj.getString("name"));
            obj.getString("name");
            AccessToken at = AccessToken.getCurrentAccessToken();
            FirstTimeLoginActivity.submitLogin(activity, kind, obj.optString("name", null), at.getUserId(), AppUtils.md5OfString(at.getToken()), email, link, at.getToken(), nb);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This sits after the try, so the wait dialog closes whether submission succeeded or
        // threw.
        ChatStore.dismissWaitDialog();
    }
}
