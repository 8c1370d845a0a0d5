/*
 * Saves profile fields to the server and mirrors them into SessionManager. updateProfile
 * URL-encodes each map value and appends it under its raw key, sends the result as the ed
 * parameter, and on result 0 copies the known keys into the session's cached fields.
 * sendProfileUpdate checks the preconditions and runs updateProfile on SessionManager.executor,
 * and updateProfileFromLists first zips parallel key and value lists into a map. updateProfile
 * itself blocks, so it must not run on the UI thread.
 */
package app.net.request;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.ads.ServerUrls;
import app.ads.SessionManager;
import app.chat.AppUtils;

import strings.ConcatBuilder;

import api.BaseRequest;
import api.EncryptedRequest;
import api.SimpleRequest;

import app.ads.ResultCallback;

public final class ProfileUpdateRequest extends SimpleRequest {
    public ProfileUpdateRequest(boolean withSession, boolean useGet) {
        super(withSession, useGet);
    }

    public static void updateProfile(Context context, Map hashMap, ResultCallback resultCallback) {
        ProfileUpdateRequest profileUpdateRequest = new ProfileUpdateRequest(false, true);
        StringBuilder sb = new StringBuilder();
        sb.append("s=");
        sb.append(BaseRequest.sessionToken);
        sb.append("&");
        // Parameter order follows the map's iteration order. Keys are not encoded, so they must
        // already be safe in a query string.
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            try {
                sb.append((String) entry.getKey());
                sb.append("=");
                sb.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
                sb.append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        AppUtils.appendDeviceParams(context, sb);
        profileUpdateRequest.http.addParam("ed", EncryptedRequest.encodeWithKey(sb.toString()));
        int execute = profileUpdateRequest.execute();
        // The cache is updated only after a successful send, never on failure.
        if (execute == 0) {
            // Keep the session's cached profile in step with what was saved
            if (hashMap.containsKey("hob")) {
                SessionManager.hobby = (String) hashMap.get("hob");
            }
            if (hashMap.containsKey("bir")) {
                // bir and ii are parsed from strings. A non-numeric value throws here, after the
                // server has accepted it and before the callback runs.
                SessionManager.birthday = Long.parseLong((String) hashMap.get("bir"));
            }
            if (hashMap.containsKey("n")) {
                SessionManager.nickname = (String) hashMap.get("n");
            }
            if (hashMap.containsKey("uv")) {
                SessionManager.userVersion = (String) hashMap.get("uv");
            }
            if (hashMap.containsKey("ii")) {
                SessionManager.iiLevel = Integer.parseInt((String) hashMap.get("ii"));
            }
        }
        resultCallback.onResult(execute, null);
    }

    public static void updateProfileFromLists(Context context, ArrayList arrayList, ArrayList arrayList2, ResultCallback resultCallback) {
        // Keys and values are paired by index, for example ["n","bir"] with ["x","0"] gives n=x
        // and bir=0. arrayList2 must be at least as long as arrayList, and a repeated key keeps
        // its last value.
        HashMap hashMap = new HashMap(arrayList.size() + 1);
        for (int i = 0; i < arrayList.size(); i++) {
            hashMap.put((String) arrayList.get(i), (String) arrayList2.get(i));
        }
        sendProfileUpdate(context, hashMap, resultCallback);
    }

    public static void sendProfileUpdate(final Context context, final Map hashMap, final ResultCallback resultCallback) {
        if (BaseRequest.checkPreconditions(context, resultCallback)) {
            SessionManager.executor.execute(new Runnable() {
                public void run() {
                    ProfileUpdateRequest.updateProfile(context, hashMap, resultCallback);
                }
            });
        }
    }

    @Override
    protected final String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rjMatchUrl, "updateprofile");
    }
}
