/*
 * Fetches a user record from the "gp" endpoint and stores it both in TrackingInstant.buddyCache
 * and through ChatStore.upsertUser. requestGooglePlay checks preconditions and queues a
 * ResponseTask of kind 3 on ChatStore.executor. That task calls fetchGooglePlay, which builds and
 * runs the request and passes the Group parsed by Group.fromJson to the callback. The query
 * carries the key, the session token and the device parameters, and it is sent only in encoded
 * form as "ed".
 */
package api;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.ads.ChatStore;
import app.ads.ServerUrls;
import app.chat.AppUtils;
import app.torvavik.ui.TrackingInstant;

import strings.ConcatBuilder;

import app.ads.ResultCallback;

import promo.Group;

public final class GooglePlayRequest extends SimpleRequest {
    private GooglePlayRequest(Activity c, String key) {
        super(false, true);

        // The plain string reads d=<key>&s=<session token>& before the device parameters are
        // appended. The key is added without URL encoding.
        StringBuilder builder = new StringBuilder("d");
        builder.append("=");
        builder.append(key);
        builder.append("&s=");
        builder.append(BaseRequest.sessionToken);
        builder.append("&");

        AppUtils.appendDeviceParams(c, builder);

        final String encrypted = EncryptedRequest.encodeWithKey(builder.toString());

        http.addParam("ed", encrypted);
    }

    public static void fetchGooglePlay(
            final Activity context, final String key,
            final ResultCallback callback) {
        try {
            final GooglePlayRequest request = new GooglePlayRequest(context, key);

            final int code = request.execute();
            Group netUser = null;
            if (code == 0) {
                try {
                    netUser = Group.fromJson(request.response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TrackingInstant.buddyCache.put(netUser.getUser().id, netUser.getUser());
                ChatStore.upsertUser(
                        context.getContentResolver(),
                        netUser.getUser()
                );

                callback.onResult(code, netUser);
            } else
                callback.onResult(code, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void requestGooglePlay(
            final Activity activity, final String key,
            @NonNull final ResultCallback callback) {
        // When BaseRequest.checkPreconditions rejects the call, no task is queued.
        if (!BaseRequest.checkPreconditions(activity, callback))
            return;

        ChatStore.executor.execute(
                new ResponseTask(activity, key, callback, 3));
    }


    @Override
    @NonNull
    protected final String getEndpoint() {
        return ConcatBuilder.buildUrl(new StringBuilder(), ServerUrls.rjMatchUrl, "gp");
    }

}
