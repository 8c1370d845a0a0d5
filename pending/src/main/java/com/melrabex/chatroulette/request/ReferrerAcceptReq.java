package com.melrabex.chatroulette.request;

import android.content.Context;

public class ReferrerAcceptReq extends JsonRequest {

    /**
     * Sends a stored referrer in the background; does nothing when none is stored or it is empty.
     */
    public static void make(Context context) {
        int i3 = core.Prefs.mode;
        String string = context.getSharedPreferences("rxs", 0).getString("referer", "");
        if (string == null || string.length() <= 0) {
            return;
        }
        core.CallLogWriter.executor.execute(() -> sendNow(context, string));
    }

    /**
     * Runs the request on the calling thread.
     */
    public static void sendReferrer(Context context, String str) {
        sendNow(context, str);
    }

    @Override
    protected String getRequestURL() {
        return "https://rs.service.example/aha/ainv";
    }

    private ReferrerAcceptReq(Context context, String str) {
        super(false, true);
        StringBuilder a3 = text.StringBuilders.create("s=");
        a3.append(SessionState.sSessionId);
        a3.append("&");
        if (misc.Utils.isQualified(str)) {
            a3.append("f=");
            a3.append(str);
            a3.append("&");
        } else {
            // Unqualified referrers get the app prefix
            a3.append("f=app.torvavik.hi_");
            a3.append(str);
            a3.append("&");
        }
        misc.Utils.appendDeviceParams(context, a3);
        // The whole query goes out encoded in the single "ed" field.
        this.request.put("ed", RequestEncoder.encode(a3.toString()));
    }

    private static void sendNow(Context context, String str) {
        try {
            // The stored referrer is removed only on a 0 result, so other results or exceptions
            // leave it for the next make() call.
            if (new ReferrerAcceptReq(context, str).getJSONResult() == 0) {
                int i3 = core.Prefs.mode;
                context.getSharedPreferences("rxs", 0).edit().remove("referer").apply();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
