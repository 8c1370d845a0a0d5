/*
 * Reports a stored referrer to a server. make reads it from the "rxs" preferences and sends it on
 * a background executor, while sendReferrer sends a given value on the caller's thread. A zero
 * result clears the stored value, so a failed send leaves it for a later make call.
 */
package com.melrabex.chatroulette.request;

import android.content.Context;

import api.BaseRequest;
import api.EncryptedRequest;
import api.SimpleRequest;
import app.ads.ChatPrefs;
import app.ads.ChatStore;
import app.chat.AppUtils;
import common.StringConcat;

public class ReferrerAcceptReq extends SimpleRequest {

    public static void make(Context context) {
        int i3 = ChatPrefs.defaultMode;
        String string = context.getSharedPreferences("rxs", 0).getString("referer", "");
        // An empty stored value means nothing to report, so no request is queued.
        if (string == null || string.length() <= 0) {
            return;
        }
        ChatStore.executor.execute(() -> sendNow(context, string));
    }

    public static void sendReferrer(Context context, String str) {
        sendNow(context, str);
    }

    @Override
    protected String getEndpoint() {
        return "https://rs.service.example/aha/ainv";
    }

    private ReferrerAcceptReq(Context context, String str) {
        super(false, true);
        StringBuilder a3 = StringConcat.builderOf("s=");
        a3.append(BaseRequest.sessionToken);
        a3.append("&");
        // A digit-only referrer such as "12345" goes out as f=12345.
        if (AppUtils.isAllDigits(str)) {
            a3.append("f=");
            a3.append(str);
            a3.append("&");
        } else {
            // Unqualified referrers get the app prefix
            a3.append("f=app.torvavik.hi_");
            a3.append(str);
            a3.append("&");
        }
        AppUtils.appendDeviceParams(context, a3);
        // The whole query string is encoded into the single ed parameter.
        this.http.addStringParam("ed", EncryptedRequest.encodeWithKey(a3.toString()));
    }

    private static void sendNow(Context context, String str) {
        try {
            // Exceptions are printed and swallowed, and the stored referrer is kept.
            if (new ReferrerAcceptReq(context, str).execute() == 0) {
                int i3 = ChatPrefs.defaultMode;
                context.getSharedPreferences("rxs", 0).edit().remove("referer").apply();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
