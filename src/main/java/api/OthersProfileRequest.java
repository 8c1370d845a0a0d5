/*
 * ActionTask2 with code 0 calls fetchOthersProfile on a worker thread. On code 0 the response is
 * parsed with Group.fromJson. The user is then put in TrackingInstant.buddyCache, keyed by id, and
 * written through ChatStore.upsertUser before the callback runs. Any other code reaches the
 * callback with null data.
 */
package api;

import androidx.annotation.NonNull;
import androidx.fragment.app.c_2;

import app.ads.ChatStore;
import app.ads.ServerUrls;
import app.chat.AppUtils;
import app.torvavik.ui.OthersProfileActivityInstant;
import app.torvavik.ui.TrackingInstant;

import strings.ConcatBuilder;

import promo.Group;

/**
 * Loads another user's profile from "gp". It encodes with EncryptedRequest.encodeWithKey and reports through a c_2
 * callback.
 */
public final class OthersProfileRequest extends SimpleRequest {
    private OthersProfileRequest(OthersProfileActivityInstant c, String key) {
        super(false, true);

        // The plain query is d=<key>&s=<session token>& followed by the device parameters. The key
        // is appended without URL encoding.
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

    public static void fetchOthersProfile(
            final OthersProfileActivityInstant context, final String key,
            final c_2 callback) {
        try {
            final OthersProfileRequest request = new OthersProfileRequest(context, key);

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
            // If the request or the cache updates throw, the exception is printed and the callback
            // is not called.
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    protected final String getEndpoint() {
        return ConcatBuilder.buildUrl(new StringBuilder(), ServerUrls.rjMatchUrl, "gp");
    }

}
