/*
 * Sends an "unlink" request built from the session token, the key and the device parameters. The
 * query is encoded with RegisterRequest.encodeParams, not EncryptedRequest.encodeWithKey, and
 * added through addStringParam. startUnlink checks preconditions and queues a TaskRunner with a
 * last argument of 1 on SessionManager2.executor.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ads.ServerUrls;
import app.ads.SessionManager2;
import app.ads.TaskRunner;
import app.chat.AppUtils;

import strings.ConcatBuilder;
import text.Builders;

import app.ads.ResultCallback;

public final class UnlinkRequest extends SimpleRequest {
    public UnlinkRequest(Context context, String key) {
        super(false, true);

        StringBuilder builder = Builders.startWith("s=");
        builder.append(BaseRequest.sessionToken).append("&d=").append(key).append("&");
        AppUtils.appendDeviceParams(context, builder);

        http.addStringParam("ed", RegisterRequest.encodeParams(builder.toString()));

    }

    public static void startUnlink(
            @NonNull final Context activity,
            final String key,
            @NonNull final ResultCallback callback
    ) {
        // If the precondition check fails, nothing is queued.
        if (!BaseRequest.checkPreconditions(activity, callback))
            return;

        SessionManager2.executor.execute(
                new TaskRunner(activity, key, callback, 1));
    }

    @Override
    @NonNull
    protected final String getEndpoint() {
        return ConcatBuilder.buildUrl(new StringBuilder(), ServerUrls.rjMatchUrl, "unlink");
    }

}
