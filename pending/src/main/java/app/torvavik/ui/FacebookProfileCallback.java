package app.torvavik.ui;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import org.json.JSONObject;

import app.chat.AppUtils;
import app.ads.ChatStore;

final class FacebookProfileCallback implements GraphRequest.d_2 {
    final FirstTimeLoginActivity activity;
    final int kind;

    FacebookProfileCallback(FirstTimeLoginActivity a, int k) {
        this.activity = a;
        this.kind = k;
    }

    @Override
    public final void a(JSONObject obj) {
        try {
            String email = null;
            obj.toString();
            // Link and email are optional. A missing link becomes an empty string, while a missing
            // email stays null.
            String link = obj.has("link") ? obj.getString("link") : "";
            if (obj.has("email")) {
                email = obj.getString("email");
            }
            FirstTimeNewUsrActivity.NewUserFlow.Builder nb = new FirstTimeNewUsrActivity.NewUserFlow.Builder(activity);
            // Any gender other than "male" maps to 1. With no gender field, none is set.
            if (obj.has("gender")) {
                if (obj.getString("gender").equals("male")) {
                    nb.setGender(0);
                } else {
                    nb.setGender(1);
                }
            }
            // getString throws when name is absent, which skips submitLogin. The wait dialog is
            // still dismissed afterwards.
            nb.setName(obj.getString("name"));
            obj.getString("name");
            AccessToken at = AccessToken.b_2.b();
            FirstTimeLoginActivity.submitLogin(activity, kind, obj.optString("name", null), at.m(), AppUtils.md5OfString(at.l()), email, link, at.l(), nb);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ChatStore.dismissWaitDialog();
    }
}
