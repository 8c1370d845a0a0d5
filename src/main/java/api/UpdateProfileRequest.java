/*
 * Posts profile field changes to "updateprofile". updateProfile pairs the key and value lists into
 * a map and passes it to postProfile. postProfile checks preconditions and queues a ResponseTask
 * of kind 0 on SessionManager2.executor, and that task builds and sends the request.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ads.ServerUrls;
import app.ads.SessionManager2;

import strings.ConcatBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import app.ads.ResultCallback;

public final class UpdateProfileRequest extends SimpleRequest {

    public UpdateProfileRequest(boolean withSession, boolean useGet) {
        super(withSession, useGet);

    }


    public static void updateProfile(Context activity,
                                     @NonNull ArrayList<String> keys, @NonNull ArrayList<String> values, ResultCallback callback) {

        final HashMap<String, String> map = new HashMap<>(keys.size() + 1);

        // Keys and values are paired by index, so values must have at least as many items as keys.
        // A repeated key keeps its last value.
        for (int i = 0; i < keys.size(); i++) {
            map.put(keys.get(i), values.get(i));
        }
        postProfile(activity, map, callback);
    }

    public static void postProfile(Context activity,
                                   @NonNull final HashMap<String, String> hashMap, ResultCallback callback) {
        if (!BaseRequest.checkPreconditions(activity, callback))
            return;

        SessionManager2.executor.execute(
                new ResponseTask(activity, hashMap, callback, 0));

    }

    @Override
    @NonNull
    protected final String getEndpoint() {
        return ConcatBuilder.buildUrl(
                new StringBuilder(), ServerUrls.rjMatchUrl, "updateprofile");
    }
}
