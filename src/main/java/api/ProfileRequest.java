package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ads.ChatStore;
import app.ads.ResultCallback;
import app.ads.ServerUrls;
import app.ads.SessionManager;
import app.chat.AppUtils;
import app.torvavik.ui.TrackingInstant;
import promo.Group;
import strings.ConcatBuilder;

/**
 * The other user's full profile (with hobbies), fetched for a chat screen: the same "gp" request
 * OthersProfileRequest makes for the profile screen, run on SessionManager.executor. The
 * callback gets the request's result code and the Group, or null when the request failed.
 */
public final class ProfileRequest extends SimpleRequest {
    private ProfileRequest(Context c, String key) {
        super(false, true);
        StringBuilder builder = new StringBuilder("d");
        builder.append("=");
        builder.append(key);
        builder.append("&s=");
        builder.append(BaseRequest.sessionToken);
        builder.append("&");
        AppUtils.appendDeviceParams(c, builder);
        http.addParam("ed", EncryptedRequest.encodeWithKey(builder.toString()));
    }

    public static void fetch(final Context context, final String userId, final ResultCallback callback) {
        SessionManager.executor.execute(() -> {
            try {
                final ProfileRequest request = new ProfileRequest(context, userId);
                final int code = request.execute();
                Group netUser = null;
                if (code == 0) {
                    netUser = Group.fromJson(request.response);
                    TrackingInstant.buddyCache.put(netUser.getUser().id, netUser.getUser());
                    ChatStore.upsertUser(context.getContentResolver(), netUser.getUser());
                }
                callback.onResult(code, netUser);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(-1, null);
            }
        });
    }

    @Override
    @NonNull
    protected final String getEndpoint() {
        return ConcatBuilder.buildUrl(new StringBuilder(), ServerUrls.rjMatchUrl, "gp");
    }
}
